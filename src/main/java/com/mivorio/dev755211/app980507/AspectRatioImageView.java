/*
 * Measures an ImageView so its drawable keeps its intrinsic aspect ratio while filling the
 * available width, the available height, or the largest box that fits both. The constructor reads
 * two match flags, an optional ancestor id and two ratios from styled attributes. onMeasure first
 * takes the content box left after padding. It then may shrink that box to a fraction of a chosen
 * ancestor's size, and finally passes fixed specs to ImageView. When there is no drawable, no flag
 * is set, or the needed intrinsic size is not positive, the incoming specs are used unchanged.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    /**
     * The two flags come from bits 1 and 2 of attribute index 0, so a value of 3 sets both and
     * selects the fit-inside branch of onMeasure.
     */
    private final boolean matchWidth;
    private final boolean matchHeight;
    /**
     * A value of -1 means no ancestor is named and the ancestor cap is skipped.
     */
    private final int relativeToId;
    /**
     * Both ratios default to 1, and when both stay 1 onMeasure skips the ancestor search even if
     * an id is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The indices read below refer to positions in the AspectRatioImageView styleable array;
        // a.recycle() must come after the last read.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.AspectRatioImageView, defStyle, 0);

        // Index 0 is a flag set: bit 1 matches width, bit 2 matches height
        matchWidth = (a.getInt(0, 0) & 1) == 1;
        matchHeight = (a.getInt(0, 0) & 2) == 2;
        relativeToId = a.getResourceId(2, -1);
        widthRatio = a.getFloat(3, 1f);
        heightRatio = a.getFloat(1, 1f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        // These are content sizes after padding and can be negative when padding exceeds the spec
        // size.
        double widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double heightConstraint = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        if (relativeToId != -1 && (widthRatio != 1 || heightRatio != 1))
        {
            ViewParent parent = getParent();
            // Walks up the parents until the first one whose id matches, stopping at the first
            // non-View parent (the view root) if none does.
            while (parent instanceof View)
            {
                View view = (View) parent;
                if (view.getId() == relativeToId)
                {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null)
                    {
                        // An explicit positive layout size wins over the measured size. Example:
                        // ancestor width 400, widthRatio 0.5, horizontal padding 20 gives a cap of
                        // 180.
                        double widthParentConstraint = params.width > 0 ? params.width : view.getMeasuredWidth();
                        widthParentConstraint *= widthRatio;
                        widthParentConstraint -= horizontalPadding;
                        double heightParentConstraint = params.height > 0 ? params.height : view.getMeasuredHeight();
                        heightParentConstraint *= heightRatio;
                        heightParentConstraint -= verticalPadding;

                        // The cap only ever shrinks the constraint, and a non-positive cap is
                        // ignored. With a cap of 180 and a spec content width of 300, the width
                        // becomes 180.
                        if (widthParentConstraint > 0 && widthConstraint > widthParentConstraint)
                            widthConstraint = widthParentConstraint;
                        if (heightParentConstraint > 0 && heightConstraint > heightParentConstraint)
                            heightConstraint = heightParentConstraint;
                    }

                    break;
                }
                else
                {
                    parent = parent.getParent();
                }
            }
        }

        Drawable d = getDrawable();
        if (d != null)
        {
            if (matchWidth && matchHeight)
            {
                double naturalWidth = d.getIntrinsicWidth();
                double naturalHeight = d.getIntrinsicHeight();
                if (naturalWidth > 0 && naturalHeight > 0)
                {
                    // The smaller scale makes the image fit inside both limits. Example: limits
                    // 300x300 and a 600x400 drawable give min(0.5, 0.75) = 0.5, so 300x200 plus
                    // padding.
                    double scale = Math.min(
                       Math.abs(widthConstraint / naturalWidth),
                       Math.abs(heightConstraint / naturalHeight));

                    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                    // values.
                    int width = horizontalPadding + (int) (naturalWidth * scale + 0.5);
                    int height = verticalPadding + (int) (naturalHeight * scale + 0.5);

                    super.onMeasure(
                       MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                       MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    return;
                }
            }
            else if (matchWidth)
            {
                double naturalWidth = d.getIntrinsicWidth();
                if (naturalWidth > 0)
                {
                    double naturalHeight = d.getIntrinsicHeight();
                    // Height follows from width by the drawable's ratio. Example: width 300 and a
                    // 600x400 drawable give a height of 200.
                    double scaledHeight = widthConstraint * naturalHeight / naturalWidth;
                    int height = verticalPadding + (int) (scaledHeight + 0.5);
                    // Width keeps the incoming spec mode, while height is forced to EXACTLY.
                    super.onMeasure(
                       MeasureSpec.makeMeasureSpec(horizontalPadding + (int) (widthConstraint + 0.5), widthSpecMode),
                       MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    return;
                }
            }
            else if (matchHeight)
            {
                double naturalHeight = d.getIntrinsicHeight();
                if (naturalHeight > 0)
                {
                    double naturalWidth = d.getIntrinsicWidth();
                    double scaledWidth = heightConstraint * naturalWidth / naturalHeight;
                    int width = horizontalPadding + (int) (scaledWidth + 0.5);
                    // Mirror of the width case: the derived width is exact, and the height keeps
                    // the incoming mode.
                    super.onMeasure(
                       MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                       MeasureSpec.makeMeasureSpec(verticalPadding + (int) (heightConstraint + 0.5), heightSpecMode));
                    return;
                }
            }
        }

        // Reached when there is no drawable, no match flag, or a zero or unknown intrinsic size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
