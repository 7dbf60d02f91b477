package com.mivorio.dev755211.app980507;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Inflates a banner into a container and, for top or bottom positions with auto-hide on, slides it
 * away after a delay.
 */
public abstract class SlideBanner {
    BannerHost host;

    boolean visible = false;
    boolean dismissed = false;

    protected void onAttach(Activity activity) { }

    /**
     * Hook for clients to set any contextual state of a banner before it is shown
     * @param activity The client activity
     * @param view Target view
     * @return True if the view was populated
     */
    protected abstract boolean populateView(Activity activity, View view);

    /**
     * Hook for clients to provide a custom condition of when to show a banner
     * @return True if this banner can be shown
     */
    protected abstract boolean canShow();

    protected void onResume(Activity activity) { }

    protected void onDetach(Activity activity) { }


    public boolean show(Activity activity, ViewGroup container, int position) {
        // With no activity or container, nothing is shown.
        if (activity==null || container==null) {
            return false;
        }
        final LayoutInflater inflater = activity.getLayoutInflater();

        final int layoutId = getLayoutId();

        /*
         * Create the view
         */
        View view = null;
        if (canShow() && inflater != null) {
            // Inflated without a root, so layout_* attributes on the root element are not applied
            // from XML; addView supplies default params.
            view = inflater.inflate(layoutId, null);

            if (view != null) {
                // The result of populateView is ignored; the view is added either way.
                populateView(activity, view);
            }
        }

        // When canShow() is false or nothing was inflated, returns false and leaves the container
        // untouched.
        if (view!=null) {
            container.addView(view);
        } else {
            return false;
        }

        /*
         * Slide the banner out of sight after a delay
         */
        switch (position) {
            case BannerConfig.Position.BOTTOM:
                if (BannerConfig.AutoHide.isEnabled(activity)) {
                    // The Handler is bound to the calling thread's looper, so it must be created
                    // on a thread that has one.
                    final Handler handler = new Handler();

                    // Slide to the bottom
                    TranslateAnimation slideDown = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,

                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, +1.0f
                    );
                    slideDown.setDuration(500);
                    slideDown.setInterpolator(new AccelerateInterpolator(1.0f));

                    slideDown.setAnimationListener(new RemoveOnEndListener(view));
                    // Auto-hide waits 20000 ms (20 s) before AnimationHider runs with the view and
                    // the 500 ms slide.
                    handler.postDelayed(new AnimationHider(view, slideDown), 20000);
                }

                break;

            case BannerConfig.Position.TOP:
                if (BannerConfig.AutoHide.isEnabled(activity)) {
                    final Handler handler = new Handler();

                    // Slide to the top
                    TranslateAnimation slideUp = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,

                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f
                    );
                    slideUp.setDuration(500);
                    slideUp.setInterpolator(new AccelerateInterpolator(1.0f));

                    slideUp.setAnimationListener(new RemoveOnEndListener(view));
                    handler.postDelayed(new AnimationHider(view, slideUp), 20000);
                }

                break;

            // Other positions never auto-hide.
            default:
                break;
        }

        // True means the view was added, whether or not auto-hide is enabled.
        return true;
    }

    protected abstract int getLayoutId();
}
