package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A container layout which can be shown or hidden with a slide animation.
 */
public class SlidingPanel extends LinearLayout {

	/**
	 * Slide duration in ms. The styled attribute at index 0 overrides it, defaulting to 300.
	 */
	private int duration = 300;
	private boolean shown = false;
	private Animation fadeOut = null;
	
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.SlidingPanel, 0, 0);
		duration = a.getInt(0, 300);
		a.recycle();

		fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade);

	}

	/**
	 * Parcels only visibility after the base state. The read order in the constructor must match
	 * the write order in writeToParcel.
	 */
	static class SavedState extends View.BaseSavedState {

		int visibility;

		private SavedState(Parcel source) {
			super(source);
			visibility = source.readInt();
		}

		public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>() {
					@Override
					public SavedState createFromParcel(Parcel in) {
						return new SavedState(in);
					}

					@Override
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(visibility);
		}
	}

	/**
	 * Sets the panel to GONE once the slide-out finishes, so it stops taking layout space.
	 */
	Animation.AnimationListener hideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			setVisibility(GONE);
		}
	};
	
	/**
	 * Hide or show the content view with an animation.
	 * @param shown If true, show the content of the panel else hide it.
	 * @param animate If true, animate it, else change it instantly.
	 */
	public final void setShownAnimated(boolean shown, boolean animate) {
		// Repeated calls with the current state do nothing, so each transition attaches at most
		// one animation.
		if (shown!=this.shown) {
			TranslateAnimation tAnim = null;
			Rect rect = new Rect();
			// Captured before any state change. Hiding animates only if part of the panel is on
			// screen right now.
			boolean visible = getLocalVisibleRect(rect);

			AnimationSet set = new AnimationSet(true);
			// Set new status
			this.shown = shown;
			if (this.shown) {
				// Change layoutparams to bind it to the bottom of the screen
				RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.
						LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Showing replaces the layout params with RelativeLayout params aligned to the
				// bottom, which assumes a RelativeLayout parent.
				setLayoutParams(newLayoutParams);

				// Make sure we are visible
				setVisibility(VISIBLE);
				// Animate
				if (animate) {
					// Create the Animation
					tAnim = new TranslateAnimation(0, 0, getHeight(), 0);
				}
			}
			else {
				if (animate && visible) {
					// Slides down by the panel's own height. For example, at 120px tall it moves
					// from 0 to 120.
					tAnim = new TranslateAnimation(0, 0, 0, getHeight());
					tAnim.setAnimationListener(hideListener);
					// The fade animation plays together with the slide-out.
					set.addAnimation(fadeOut);
				}
				else
					setVisibility(GONE);
			}

			// No animation runs when showing without animate, or when hiding a panel that isn't on
			// screen; tAnim is null then.
			if (animate && tAnim!=null) {
				set.addAnimation(tAnim);
				// The set's duration applies to every child animation, including the fade.
				set.setDuration(duration);
				set.setInterpolator(new AccelerateInterpolator(1.0f));
				startAnimation(set);
			}
		}
	}
}
