/*
 * Runnable that starts the given animation on the given view, so the start can be handed to a
 * Handler or View.post and run later.
 */
package com.mivorio.dev755211.app980507;

import android.view.View;
import android.view.animation.Animation;

/** Starts the animation that takes the view out of sight. */
public class AnimationHider implements Runnable {
    private final View view;
    private final Animation animation;

    public AnimationHider(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
