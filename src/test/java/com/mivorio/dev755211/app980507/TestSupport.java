/*
 * Helpers shared by the activity tests. They start the grid and pager activities through
 * Robolectric and run the paused main looper so posted work completes. They also build a view's
 * context menu to pick items by group, unwrap the intent inside a started chooser, and read asset
 * photos and streams into byte arrays for comparison. Every helper works on the one application
 * that RuntimeEnvironment provides.
 */
package com.mivorio.dev755211.app980507;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** Starts the app's screens as the platform does, and waits for what they load off the main thread. */
final class TestSupport {
    /**
     * Asset folder that holds the test photos; the share provider's URIs end with the same path.
     */
    static final String PHOTOS = "Gallery203720/gallery_980507_755211_203720/";

    private TestSupport() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task queued on the main looper; under Robolectric's paused looper these do
        // not run on their own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, so it gives up after at least 5 seconds. It idles
     * the main looper before each check so that results posted from background threads are
     * delivered.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static Gallery203720 launchGrid() {
        // Uses the manifest's launch intent, so the grid starts with the intent the launcher would
        // send.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Gallery203720 grid = Robolectric.buildActivity(Gallery203720.class, launch).setup().get();
        idle();
        return grid;
    }

    static ActivityController<Gallery203720_Content> openPager(int position) {
        // The pager reads its start position from the "index_position" extra.
        Intent intent = new Intent(context(), Gallery203720_Content.class).putExtra("index_position", position);
        ActivityController<Gallery203720_Content> pager =
                Robolectric.buildActivity(Gallery203720_Content.class, intent).setup();
        idle();
        return pager;
    }

    /** The item of the group in the context menu that a long press on the view opens. */
    static MenuItem contextItem(View view, int groupId) {
        // ContextMenuBuilder is an internal platform class; createContextMenu fills it the way a
        // long press would, including items the activity adds.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // Returns null when no item of that group was added, which WallpaperTest uses to check
        // that an entry is missing.
        return null;
    }

    /** The intent inside the chooser that the activity started last, checking the chooser's title. */
    static Intent chosen(Activity activity, String title) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity. With none started it returns null and the next line throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static int shownColour(ImageView view) {
        // Samples pixel (5, 5); the view must show a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    static byte[] asset(String name) throws IOException {
        return read(context().getAssets().open(PHOTOS + name));
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at a time until read returns -1; the try block closes the stream
            // even when reading fails.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
