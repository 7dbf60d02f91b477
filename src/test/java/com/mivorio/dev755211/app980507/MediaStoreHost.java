/*
 * Records each inserted image path in order and answers a query with that path's 1-based position
 * as its _ID, so an inserted row can be found again by its path.
 */
package com.mivorio.dev755211.app980507;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in tests: the platform's MediaStore provider, absent under Robolectric, reduced
 * to image rows looked up by their file path.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Index i holds the path of row i + 1; tests read it to find the file behind a returned URI.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // The path must come as the first selection argument; a query with no arguments throws.
        int index = paths.indexOf(args[0]);
        if (index >= 0) {
            // index + 1 matches the id that insert returned: the first path inserted is found as
            // _ID 1.
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
