/*
 * Tests the photo pager screen: which page it opens on and what that page shows, swiping and the
 * photo's context menu, the caption toggle across pages and recreation, and Up back to the grid.
 * Pages are found by title because a ViewPager's children are not kept in page order.
 */
package com.mivorio.dev755211.app980507;

import static com.mivorio.dev755211.app980507.TestSupport.contextItem;
import static com.mivorio.dev755211.app980507.TestSupport.idle;
import static com.mivorio.dev755211.app980507.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Gallery203720_ContentTest {

    private static View page(Gallery203720_Content pager, String title) {
        PhotoViewPager viewPager = pager.findViewById(R.id.pager);
        // Only pages the pager currently holds are searched; a page not made yet gives null.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    private static int captionVisibility(Gallery203720_Content pager, String title) {
        // Throws NullPointerException when the page is absent, so callers ask only for pages next
        // to the current one.
        return page(pager, title).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensOnTheLastPhotoWithItsTitleAndCaption() throws Exception {
        // On the last page the pager also refreshes the page after it, which doesn't exist.
        Gallery203720_Content pager = TestSupport.openPager(3).get();

        // The index passed to openPager becomes the current item.
        assertEquals(3, ((PhotoViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        View page = page(pager, "Amber");
        assertEquals("A plain amber placeholder photo.",
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        assertEquals(0xFF, Color.red(TestSupport.shownColour(photo)), 8);
        assertEquals(240, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void swipingShowsTheNextPhotoWhoseLongPressOpensTheMenu() {
        Gallery203720_Content pager = TestSupport.openPager(0).get();
        PhotoViewPager viewPager = pager.findViewById(R.id.pager);

        viewPager.setCurrentItem(1);
        // setCurrentItem only schedules the change; idle lets the pager settle and make the new
        // pages.
        idle();

        assertEquals(1, viewPager.getCurrentItem());
        View page = page(pager, "Green");
        // The pager also keeps the neighbouring pages, so Blue exists after moving to Green.
        assertNotNull(page(pager, "Blue"));
        assertEquals("A plain green placeholder photo.",
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        View photo = page.findViewById(R.id.photo);
        // The long press registered in PhotoViewerFragment gives the photo a context menu in which
        // items 1 and 3 are present.
        assertNotNull(contextItem(photo, 1));
        assertNotNull(contextItem(photo, 3));
    }

    @Test
    public void captionToggleHidesAndShowsEveryPageAndSurvivesRecreation() {
        ActivityController<Gallery203720_Content> controller = TestSupport.openPager(1);
        Gallery203720_Content pager = controller.get();

        shadowOf(pager).clickMenuItem(R.id.captions);
        // The current page slides its captions away; the others hide at once.
        assertNotNull(page(pager, "Green").findViewById(R.id.caption_panel).getAnimation());
        assertEquals(View.GONE, captionVisibility(pager, "Red"));
        assertEquals(View.GONE, captionVisibility(pager, "Blue"));
        TestSupport.idle();
        // The extra second lets the slide-out finish, so Green's panel ends GONE.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captionVisibility(pager, "Green"));

        // recreate rebuilds the activity and its fragments; each page's caption state comes back
        // from its arguments.
        controller.recreate();
        pager = controller.get();
        idle();
        PhotoViewPager viewPager = pager.findViewById(R.id.pager);
        // Jumping to index 2 without smooth scrolling makes the pager build the page at index 3
        // beside it.
        viewPager.setCurrentItem(2, false);
        idle();
        // Amber's page is made only now, and starts with its captions hidden.
        assertEquals(View.GONE, captionVisibility(pager, "Amber"));
        assertEquals(View.GONE, captionVisibility(pager, "Blue"));

        // Toggling again shows captions on every live page, whether restored or newly made.
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(pager, "Blue"));
        assertEquals(View.VISIBLE, captionVisibility(pager, "Amber"));
        assertEquals(View.VISIBLE, captionVisibility(pager, "Green"));
    }

    @Test
    public void upLeadsBackToTheGrid() {
        Gallery203720_Content pager = TestSupport.openPager(2).get();
        ActionBar actionBar = pager.getSupportActionBar();
        // The pager has a reachable parent, so the Up arrow is enabled.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Home goes through MivorioActivity's Up handling, which starts the grid and finishes the
        // pager.
        shadowOf(pager).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery203720.class.getName(), up.getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }
}
