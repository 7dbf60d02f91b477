/*
 * Test host only, not the app's: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class, which the SDK 35 android-all jar lacks, so WallpaperManager could not load in tests.
 */
package android.app.wallpaper;

/**
 * Declares no members; the shadow needs only that this class can be loaded.
 */
public final class WallpaperDescription {
}
