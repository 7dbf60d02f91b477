/*
 * One process-wide image cache that hands out decoded drawables by asset path and triggers
 * decoding on a miss, with ImageLoadTask filling it through put.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps decoded asset images in memory, up to an eighth of the heap, and starts an
 * ImageLoadTask for those it doesn't hold.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    /**
     * The limit and sizeOf both count bytes; with a 256 MB heap the cache holds 32 MB, about 145
     * bitmaps of 240 by 240 at 4 bytes per pixel, evicting least recently used entries first.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader() {
    }

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task, which shows the image on its
     * view once decoded.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask runs only once, so callers must pass a new task on every call; on a hit
            // the task is dropped unused.
            task.execute(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
