/*
 * ImageView that reads a tint ColorStateList from the first styled attribute, or takes one from
 * setTint. It applies the color for the current drawable state as a color filter and reapplies it
 * when that state changes.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {

    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void applyTint() {
        if (tintList != null) {
            // States with no matching color fall back to 0, fully transparent, which under the
            // default SRC_IN mode hides the drawable.
            int color = tintList.getColorForState(getDrawableState(), 0);
            setColorFilter(color, tintMode);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs, int style) {
        if(context != null) {
            try {
                // A missing resource stops loading without an error, leaving the view without a
                // tint.
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, AppResources.Styleable.TintableImageView, style, 0);
                // A resource id is resolved through AppCompatResources; otherwise the attribute is
                // read as an inline color list, which may be null.
                int colorResId = a.getResourceId(0, 0);
                if (colorResId != 0) {
                    this.tintList = AppCompatResources.getColorStateList(context, colorResId);
                } else {
                    this.tintList = a.getColorStateList(0);
                }
                a.recycle();
                applyTint();

            } catch (Resources.NotFoundException ignored) { }
        }
    }

    public final void setTint(ColorStateList list, PorterDuff.Mode mode) {
        this.tintList = list;
        this.tintMode = mode;
        if(this.tintList != null) {
            super.setColorFilter(this.tintList.getColorForState(
                    getDrawableState(), 0), this.tintMode);
            invalidate();
        } else {
            super.clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists can change color with state, so others are not reapplied.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }
}
