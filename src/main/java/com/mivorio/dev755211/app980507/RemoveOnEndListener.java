/*
 * Animation listener that detaches its view once the animation finishes, by posting the removal to
 * the parent; start and repeat events are ignored.
 */
package com.mivorio.dev755211.app980507;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/** Removes the view from its parent once its animation ends. */
public class RemoveOnEndListener implements Animation.AnimationListener {
    private final View view;

    public RemoveOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view with no parent is already detached and is left as it is.
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // Posted, since the parent may be drawing its children when the animation ends.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            });
        }
    }
}
