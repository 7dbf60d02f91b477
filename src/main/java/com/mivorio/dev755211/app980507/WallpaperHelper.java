/*
 * Offers the platform's wallpaper setter as a fallback and checks first that some app handles it.
 */
package com.mivorio.dev755211.app980507;

import android.app.Activity;
import android.content.Intent;

/**
 * Where no app takes the "set as" chooser, the platform's own wallpaper picker is the fallback
 * handler.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Wallpapers are offered to "set as" apps through a chooser on every platform version. */
    public static boolean prefersChooser() {
        return true;
    }

    public static boolean hasFallbackHandler() {
        // Uses the application instance, so it must not run before MivorioApplication.onCreate;
        // the result says whether any installed app accepts ACTION_SET_WALLPAPER.
        return fallbackIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openFallbackHandler(Activity activity) {
        // Call only after hasFallbackHandler returns true, since startActivity throws
        // ActivityNotFoundException when nothing handles the intent.
        activity.startActivity(fallbackIntent());
    }

    private static Intent fallbackIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
