/*
 * Constants and a lookup for banners: Position says which edge a banner sits on, and AutoHide
 * decides from shared preferences whether a banner leaves on its own.
 */
package com.mivorio.dev755211.app980507;

import android.app.Activity;
import android.preference.PreferenceManager;

public final class BannerConfig {
    private BannerConfig() {
    }

    /** Where a banner sits, and so which way it slides away. */
    public static final class Position {
        public static final int TOP = 0;
        public static final int BOTTOM = 1;

        private Position() {
        }
    }

    public static final class AutoHide {
        /** The shared preference that overrides R.bool.banner_auto_hide. */
        public static final String PREFERENCE = "banner_auto_hide";

        private AutoHide() {
        }

        /** Whether a banner slides out of sight a while after it is shown. */
        public static boolean isEnabled(Activity activity) {
            // A stored preference wins once it has been written; until then the resource value is
            // the default, so the build decides the behaviour for users who never changed it.
            return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREFERENCE,
                    activity.getResources().getBoolean(R.bool.banner_auto_hide));
        }
    }
}
