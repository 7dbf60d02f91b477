/*
 * Item decoration that gives every cell the same padding on all sides.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts a gap of the given size in dp between the cells of a list or grid. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // Each cell gets half the gap on every side, so two neighbours add up to the full gap
        // while outer edges get half; at density 2, 4 dp is 8 px, giving 4 px per side, and the
        // cast truncates, so a 5 px gap becomes 2 per side.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
