/*
 * Glide ImageView target that tints each loaded GlideDrawable, each drawable passed to setDrawable
 * and each later matrix change with a ColorMatrix filter. showResource squares near-square static
 * images, tints them and hands them to ImageViewTarget to put on the view. It then keeps the
 * drawable, so setColorMatrix can retint it and onStart and onStop can start or stop it.
 */
package com.mivorio.dev755211.app980507;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorFilterImageTarget extends ImageViewTarget {
    private GlideDrawable drawable;
    /**
     * -1 is the GlideDrawable value for looping forever; it is reapplied each time a drawable is
     * stored or retinted.
     */
    private int loopCount = -1;
    /**
     * May be null; a null matrix leaves drawables untinted.
     */
    private ColorMatrix colorMatrix;

    public ColorFilterImageTarget(ImageView imageView, ColorMatrix cm) {
        this(imageView, cm, (byte) 0);
    }
    
    private ColorFilterImageTarget(ImageView imageView, ColorMatrix cm, byte b) {
        super(imageView);
        this.colorMatrix = cm;
    }
    
    private void showDrawable(GlideDrawable d) {
        ((ImageView) view).setImageDrawable(d);
    }

    /** Tint an image with a matrix */
    public final void setColorMatrix(ColorMatrix cm) {
        this.colorMatrix = cm;

        // Before any resource has loaded, the matrix is only stored and takes effect on the next
        // showResource; mutate keeps the filter off other drawables that share this one's state.
        if (this.drawable!=null && cm!=null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            // Tint the view
            this.drawable.mutate();
            this.drawable.setColorFilter(filter);
            this.drawable.setLoopCount(loopCount);

            showDrawable(this.drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
    }

    public void showResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // square a static drawable shown in a square view
        if (!resource.isAnimated() ) {
            // A view or drawable counts as square when width over height is within 0.05 of 1: a
            // 100x98 view gives 1.02 and a 64x64 image gives 1.0, so the image is wrapped at the
            // view's width of 100; a view with zero width and height gives 0/0, which is NaN and
            // fails the test.
            float aspectRatio = (float) ((ImageView) view).getWidth() / (float) ((ImageView) view).getHeight();
            float drawableAspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();

            if (Math.abs(aspectRatio - 1f) <= 0.05f &&
                    Math.abs(drawableAspectRatio - 1f) <= 0.05f) {
                resource = new SquaringDrawable(resource,
                        ((ImageView) view).getWidth());
            }
        }

        // tint the drawable with the color matrix
        if (resource!=null && colorMatrix!=null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            // Tint the view
            resource.mutate();
            resource.setColorFilter(filter);
        }

        // The stored drawable is the tinted, possibly squared one, so later retints and onStart
        // and onStop act on what is shown.
        super.onResourceReady(resource, glideAnimation);

        // set the drawable
        this.drawable =resource;

        // apply the loop count and start the animation
        this.drawable.setLoopCount(loopCount);
        this.drawable.start();

    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
    }

    @Override
    protected final void setResource(Object resource) {
        showDrawable((GlideDrawable) resource);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        showResource((GlideDrawable) resource, glideAnimation);
    }

    @Override
    public final void onStart() {
        if (this.drawable != null) {
            this.drawable.start();
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onStop() {
        if (this.drawable != null) {
            this.drawable.stop();
        }
    }

    /**
     * Any drawable passed here is tinted with the current matrix before it is shown, so it matches
     * the tinted loaded image.
     */
    @Override
    public final void setDrawable(Drawable placeholder) {
        // tint the drawable with the color matrix
        if (placeholder!=null && colorMatrix!=null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            // Tint the view
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }

        ((ImageView) view).setImageDrawable(placeholder);
    }
}
