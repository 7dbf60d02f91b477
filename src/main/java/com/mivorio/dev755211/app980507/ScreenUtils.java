/*
 * Reads layout settings and the screen size from the context's resources.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The setting R.bool.use_adaptive_columns: fit the grid's columns to the width. */
    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.use_adaptive_columns);
    }

    public static int getScreenWidth(Context context) {
        // Physical pixels, not dp, and the value changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
