/*
 * A read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset name. openAssetFile and openTypedAssetFile return an asset
 * descriptor or throw FileNotFoundException. query returns a one-row cursor with display name,
 * optional size, MIME type and data column. Every URI is reported as image/jpeg whatever the asset
 * is, and insert, update, delete and openFile do nothing.
 */
package com.mivorio.dev755211.app980507;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Formats the app's unable_to_open_file string with the URI, taking resources from the
     * application instance.
     */
    private static String getErrorMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate; every open and query method reads assets through it.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Deletion is not supported, so zero rows are always reported.
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Insertion is not supported and yields no URI.
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assets = this.getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Strips the leading slash, so a path of "/pics/a.jpg" opens the asset "pics/a.jpg".
        String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(getErrorMessage(uri));

        AssetFileDescriptor fd = null;
        try
        {
            fd = assets.openFd(filename);
        }
        catch (IOException e)
        {
            // Any IOException from openFd, such as a missing asset, is reported as
            // FileNotFoundException with the formatted message.
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        return fd;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException
    {
        // Same lookup as openAssetFile; the requested mode and opts are ignored.
        String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(getErrorMessage(uri));

        AssetFileDescriptor fd = null;
        try
        {
            fd = assets.openFd(filename);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        return fd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String path = uri.getPath().substring(1);

        long size = 0;
        if (path != null)
        {
            try
            {
                // The descriptor is opened only to read its length, then closed; any failure
                // leaves size at 0.
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null)
                {
                    size = fd.getLength();
                    try
                    {
                        fd.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
            catch (IOException e)
            {
            }
        }

        String[] columns;
        // A size of 0 omits the _size column, and the row below must keep its values in the same
        // order as these columns.
        if (size == 0)
            columns = new String[] { "_display_name",
                                     "mime_type",
                                     "_data" };
        else
            columns = new String[] { "_display_name",
                                     "_size",
                                     "mime_type",
                                     "_data" };

        MatrixCursor cursor = new MatrixCursor(columns);
        // Both _display_name and _data hold the last path segment of the URI, not a file system
        // path.
        cursor.addRow(size == 0 ?
           new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
           new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() });

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Updates are not supported, so zero rows are always reported.
        return 0;
    }
}
