/*
 * Stand-in for the ad service, which is not rebuilt here: in place of an ad it shows a plain
 * placeholder banner (layout banner) through the app's own SlideBanner.
 */
package com.mivorio.dev755211.app980507;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    /** Shows the banner in the container; CONTENT banners sit at the bottom of the screen. */
    public static void showBanner(Activity activity, LinearLayout container, Banners.AnimationPlacement placement) {
        new PlaceholderBanner().show(activity, container, BannerConfig.Position.BOTTOM);
    }

    static final class PlaceholderBanner extends SlideBanner {
        @Override
        protected boolean populateView(Activity activity, View view) {
            return true;
        }

        @Override
        protected boolean canShow() {
            return true;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.banner;
        }
    }
}
