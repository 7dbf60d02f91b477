/*
 * Drives sharing from the grid's context menu and from the pager's menu and context menu. Each
 * time it takes the stream URI from the chooser the activity started and reads it back through the
 * ContentResolver. The URI must resolve to the FileAssetProvider, which must return the bundled
 * photo's bytes, type and metadata columns. The tests rely on position 1 showing green and
 * position 3 showing amber.
 */
package com.mivorio.dev755211.app980507;

import static com.mivorio.dev755211.app980507.TestSupport.asset;
import static com.mivorio.dev755211.app980507.TestSupport.context;
import static com.mivorio.dev755211.app980507.TestSupport.contextItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Base of every shared URI: the provider's authority, then the asset folder from
     * TestSupport.PHOTOS, then the file name.
     */
    private static final String SHARED = "content://com.mivorio.dev755211.app980507.provider.FileAssetProvider/"
            + TestSupport.PHOTOS;

    private static Uri sharedUri(Activity activity) {
        // Each call consumes the next started activity, so it must follow exactly one share
        // action.
        Intent send = TestSupport.chosen(activity, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void aSharedPhotoIsReadBackByteForByte() throws Exception {
        Gallery203720 grid = TestSupport.launchGrid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Group 3 of the context menu holds the share item; child 1 is the second photo.
        grid.onContextItemSelected(contextItem(recycler.getChildAt(1), 3));
        Uri uri = sharedUri(grid);
        assertEquals(Uri.parse(SHARED + "green.jpg"), uri);

        ContentResolver resolver = context().getContentResolver();
        assertArrayEquals(asset("green.jpg"), TestSupport.read(resolver.openInputStream(uri)));
        // Reading through a typed asset descriptor must give the same bytes as openInputStream.
        assertArrayEquals(asset("green.jpg"), TestSupport.read(
                resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));
        // A query with no projection must still offer the display-name, size and mime-type columns
        // that receiving apps read.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset("green.jpg").length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }

        Gallery203720_Content pager = TestSupport.openPager(3).get();
        shadowOf(pager).clickMenuItem(R.id.share);
        assertEquals(Uri.parse(SHARED + "amber.jpg"), sharedUri(pager));
        // A long press on the pager's photo must share the same photo as the menu item.
        pager.onContextItemSelected(contextItem(pager.findViewById(R.id.photo), 3));
        assertEquals(Uri.parse(SHARED + "amber.jpg"), sharedUri(pager));
    }

    @Test
    public void aUriThatNamesNoPhotoIsNotFound() {
        Uri missing = Uri.parse(SHARED + "missing.jpg");
        try {
            context().getContentResolver().openInputStream(missing);
            // Only a FileNotFoundException passes; a returned stream reaches fail(), and any other
            // exception fails the test.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
