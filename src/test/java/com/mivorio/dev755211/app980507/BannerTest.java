/*
 * Checks banners end to end: both screens add one banner to their content layout, auto-hide
 * removes it after about twenty seconds unless the preference turns it off, canShow decides
 * whether a banner appears, and BindingViews reads the banner binding. Timing works by advancing
 * the paused main looper's clock instead of really waiting.
 */
package com.mivorio.dev755211.app980507;

import static com.mivorio.dev755211.app980507.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev755211.app980507.databinding.BannerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static void wait(int seconds) {
        // Runs every main-looper task due within the given time, including delayed hides and
        // animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void eachScreenShowsTheBannerWhichSlidesAwayAfterTwentySeconds() {
        ViewGroup gridAds = TestSupport.launchGrid().findViewById(R.id.contentAdLayout);
        ViewGroup pagerAds = TestSupport.openPager(0).get().findViewById(R.id.contentAdLayout);
        assertEquals(1, pagerAds.getChildCount());
        assertEquals(1, gridAds.getChildCount());
        assertEquals("Advertisement",
                ((TextView) gridAds.getChildAt(0).findViewById(R.id.primary_view)).getText().toString());

        // 19 and then 2 more seconds bracket the hide: still there at 19, gone by 21, once the
        // slide-out animation has ended and its posted removal has run.
        wait(19);
        assertEquals(1, gridAds.getChildCount());
        wait(2);
        assertEquals(0, gridAds.getChildCount());
        assertEquals(0, pagerAds.getChildCount());
    }

    @Test
    public void withAutoHideOffTheBannerStays() {
        // commit writes synchronously, so the value is in place before the activity reads it at
        // launch.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(BannerConfig.AutoHide.PREFERENCE, false).commit();
        ViewGroup ads = TestSupport.launchGrid().findViewById(R.id.contentAdLayout);
        // Well past the twenty-second hide, so a banner still present shows the hide never fired.
        wait(60);
        assertEquals(1, ads.getChildCount());
    }

    @Test
    public void aTopBannerSlidesAwayTooAndOneThatCannotShowAddsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        final boolean[] allowed = {false};
        SlideBanner banner = new SlideBanner() {
            @Override
            protected boolean populateView(Activity a, View view) {
                return true;
            }

            @Override
            protected boolean canShow() {
                return allowed[0];
            }

            @Override
            protected int getLayoutId() {
                return R.layout.banner;
            }
        };

        // With canShow false, show returns false and the container stays empty.
        assertFalse(banner.show(activity, container, BannerConfig.Position.TOP));
        assertEquals(0, container.getChildCount());
        allowed[0] = true;
        banner.show(activity, container, BannerConfig.Position.TOP);
        assertEquals(1, container.getChildCount());
        // A top banner follows the same timer as the content banners.
        wait(21);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bindingViewsFindsTheBannerViewsAndNothingElse() {
        View banner = View.inflate(context(), R.layout.banner, null);
        BindingViews finder = new BindingViews();

        BannerBinding binding = BannerBinding.bind(banner);
        assertSame(banner.findViewById(R.id.primary_view), finder.getPrimaryView(binding));
        assertSame(banner.findViewById(R.id.secondary_view), finder.getSecondaryView(binding));
        // A binding of any other type gets null from both lookups.
        ViewDataBinding other = new ViewDataBinding() { };
        assertNull(finder.getPrimaryView(other));
        assertNull(finder.getSecondaryView(other));
    }
}
