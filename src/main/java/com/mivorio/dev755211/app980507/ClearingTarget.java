/*
 * Glide Target with no view: every lifecycle and load callback is empty, so resources and
 * placeholders are dropped. The Request that Glide attaches is kept in the RequestHolder given to
 * the constructor, where setRequest stores it and getRequest reads it back.
 */
package com.mivorio.dev755211.app980507;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

    private RequestHolder delegate;

    public ClearingTarget(RequestHolder requestHolder) {
        delegate = requestHolder;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoadStarted(Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Both dimensions go to the callback as Integer.MIN_VALUE and the exception comes after,
        // so a caller gets the exception once its callback has already run.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);

        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public void setRequest(Request request) {
        delegate.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return delegate.getRequest();
    }
}
