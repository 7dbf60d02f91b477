/*
 * Robolectric tests for three Glide pieces: a colour-filter image target driven with a recording
 * animated drawable, a clearing target that stores its request in a shared holder, and the module
 * declared in the manifest and read through Glide's ManifestParser. Each test builds its objects
 * directly on the application context, so no activity or image load is involved.
 */
package com.mivorio.dev755211.app980507;

import static com.mivorio.dev755211.app980507.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.ThumbnailRequestCoordinator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideTest {

    /** An animated drawable 10 x 20 px that records what is done to it. */
    static final class Animated extends GlideDrawable {
        /**
         * Set by start and cleared by stop, so the test can see whether the target keeps the
         * animation running.
         */
        boolean running;
        /**
         * Holds the last count given to setLoopCount; it starts at 0, so LOOP_FOREVER here proves
         * the target set it.
         */
        int loopCount;
        /**
         * The last filter the target applied; null until setColorFilter is called.
         */
        ColorFilter filter;

        @Override public boolean isAnimated() { return true; }
        @Override public void setLoopCount(int count) { loopCount = count; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        @Override public int getIntrinsicWidth() { return 10; }
        @Override public int getIntrinsicHeight() { return 20; }
    }

    @Test
    public void colorFilterTargetTintsWhatItShowsAndRunsAnimationsWhileStarted() {
        ImageView view = new ImageView(context());
        ColorMatrix greyscale = new ColorMatrix();
        // Saturation 0 turns the matrix greyscale; the target must wrap whatever matrix it gets in
        // a ColorMatrixColorFilter.
        greyscale.setSaturation(0);
        ColorFilterImageTarget target = new ColorFilterImageTarget(view, greyscale);

        ColorDrawable placeholder = new ColorDrawable(0xFF336699);
        // Glide's cross-fade hands placeholders to the target's setDrawable.
        target.setDrawable(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertTrue(placeholder.getColorFilter() instanceof ColorMatrixColorFilter);

        Animated animated = new Animated();
        // One call must show the ready resource, tint it, set it to loop forever and start it.
        target.onResourceReady(animated, null);
        assertSame(animated, view.getDrawable());
        assertTrue(animated.filter instanceof ColorMatrixColorFilter);
        assertEquals(GlideDrawable.LOOP_FOREVER, animated.loopCount);
        assertTrue(animated.running);
        // The target must stop and then restart the same drawable it is showing as its lifecycle
        // callbacks arrive.
        target.onStop();
        assertFalse(animated.running);
        target.onStart();
        assertTrue(animated.running);
    }

    @Test
    public void clearingTargetKeepsItsRequestInTheHolder() {
        RequestHolder holder = new RequestHolder();
        ClearingTarget<Object> target = new ClearingTarget<>(holder);
        // Any Request works here; a bare ThumbnailRequestCoordinator only serves as a distinct
        // instance to compare by identity.
        Request request = new ThumbnailRequestCoordinator();
        target.setRequest(request);
        // The holder and the target must report the very same instance, so code that keeps only
        // the holder sees the target's request.
        assertSame(request, holder.getRequest());
        assertSame(request, target.getRequest());
    }

    @Test
    public void manifestRegistersTheModuleThatDecodesArgb8888() throws Exception {
        // The parser reads the GlideModule entries declared in the merged manifest's meta-data;
        // exactly one is expected.
        List<GlideModule> modules = new ManifestParser(context()).parse();
        assertEquals(1, modules.size());
        GlideBuilder builder = new GlideBuilder(context());
        modules.get(0).applyOptions(context(), builder);

        // The chosen format sits in a private field of GlideBuilder, so the test reads it through
        // reflection after the module has applied its options.
        Field format = GlideBuilder.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(builder));
    }
}
