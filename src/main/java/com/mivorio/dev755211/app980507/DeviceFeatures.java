/*
 * Reports platform limits the app must respect.
 */
package com.mivorio.dev755211.app980507;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceFeatures {
    private DeviceFeatures() {
    }

    /** True where the platform does not let this app set the wallpaper. */
    public static boolean isWallpaperRestricted() {
        // The version check comes first because isSetWallpaperAllowed exists only from API 24;
        // below that the result is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
