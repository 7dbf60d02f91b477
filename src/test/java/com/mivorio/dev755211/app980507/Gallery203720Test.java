/*
 * Tests the photo grid screen: its action bar, its four square cells and the colours they finally
 * show, how ImageLoadTask and ImageLoader share decoded photos, and that tapping a cell opens the
 * pager at that position.
 */
package com.mivorio.dev755211.app980507;

import static com.mivorio.dev755211.app980507.TestSupport.PHOTOS;
import static com.mivorio.dev755211.app980507.TestSupport.context;
import static com.mivorio.dev755211.app980507.TestSupport.idleUntil;
import static com.mivorio.dev755211.app980507.TestSupport.shownColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery203720Test {

    @Test
    public void launchShowsPhotoGrid() throws Exception {
        Gallery203720 grid = TestSupport.launchGrid();

        ActionBar actionBar = grid.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals("Photos", actionBar.getTitle().toString());
        // The grid has no parent to go Up to.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // The 320 px wide screen fits four square 80 px cells across.
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertEquals(4, recycler.getChildCount());
        final ImageView[] thumbnails = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            thumbnails[i] = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnails[i].getWidth());
            assertEquals(80, thumbnails[i].getHeight());
        }
        // Thumbnails load in background tasks, so the test waits until all four have a drawable
        // before checking colours.
        idleUntil(() -> java.util.Arrays.stream(thumbnails).allMatch(t -> t.getDrawable() != null));
        int[] colours = {0xC62828, 0x2E7D32, 0x1565C0, 0xFFB300};
        for (int i = 0; i < 4; i++) {
            int shown = shownColour(thumbnails[i]);
            // Each channel may differ by up to 8, since JPEG decoding doesn't return exact
            // colours.
            assertEquals(Color.red(colours[i]), Color.red(shown), 8);
            assertEquals(Color.green(colours[i]), Color.green(shown), 8);
            assertEquals(Color.blue(colours[i]), Color.blue(shown), 8);
        }
    }

    @Test
    public void decodedPhotoIsCachedAndShownOnlyWhereItIsStillAwaited() throws Exception {
        String path = PHOTOS + "thumb_green.jpg";
        ImageLoader loader = ImageLoader.getInstance(context());
        ImageView awaiting = new ImageView(context());
        ImageView reused = new ImageView(context());
        // Only awaiting waits for this path; the tag on reused names another photo, as a recycled
        // cell's tag would.
        awaiting.setTag(path);
        reused.setTag(PHOTOS + "thumb_blue.jpg");

        new ImageLoadTask(awaiting, path).execute(loader);
        new ImageLoadTask(reused, path).execute(loader);
        // idleUntil returns on the first result, and idle then lets the second task finish as
        // well, so the check on reused isn't made too early.
        idleUntil(() -> awaiting.getDrawable() != null);
        TestSupport.idle();

        assertNull(awaiting.getTag());
        assertNull(reused.getDrawable());
        ImageLoadTask neverRun = new ImageLoadTask(reused, path) {
            @Override
            protected android.graphics.drawable.BitmapDrawable doInBackground(ImageLoader... l) {
                throw new AssertionError("a cached photo is decoded again");
            }
        };
        // The first task cached the photo, so this call returns it without running the task, whose
        // doInBackground would throw.
        assertNotNull(loader.getDrawable(path, neverRun));
    }

    @Test
    public void tappingACellOpensThatPhotoInThePager() {
        Gallery203720 grid = TestSupport.launchGrid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);

        recycler.getChildAt(2).performClick();

        android.content.Intent started = org.robolectric.Shadows.shadowOf(grid).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Gallery203720_Content.class.getName(), started.getComponent().getClassName());
        // The pager receives the tapped position in the index_position extra, and the grid stays
        // open beneath it.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertFalse(grid.isFinishing());
    }
}
