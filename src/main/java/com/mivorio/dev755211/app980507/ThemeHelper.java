/*
 * Reads values from the context's current theme.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme's primary colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // true resolves references, so data holds the colour itself as a packed ARGB int rather
        // than a resource id.
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
