/*
 * Works together with ImageLoader: the loader executes this task with itself as the only argument,
 * the background step decodes and caches, and the main-thread step shows the result.
 */
package com.mivorio.dev755211.app980507;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset image off the main thread into the loader's cache, then shows it on the view
 * only if the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    private final ImageView view;
    private final Resources resources;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        // Resources are taken here on the calling thread, so the background step never touches the
        // view.
        this.resources = view.getResources();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loader) {
        // A missing asset throws IOException and an undecodable one gives a null bitmap; both
        // return null, so nothing is cached or shown and a later request tries again.
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Caching comes before the tag check, so a decoded image is kept even when the view
            // has moved on to another asset.
            loader[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // With the tag cleared, a second task for the same asset that finishes later leaves
            // the view alone.
            view.setTag(null);
        }
    }
}
