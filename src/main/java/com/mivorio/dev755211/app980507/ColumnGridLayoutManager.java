/*
 * A grid layout manager that, when attached, may replace its span count with one fitted to the
 * RecyclerView's actual width. This happens only when ScreenUtils enables adaptive columns. If the
 * view has not been laid out yet (width 0), a one-shot global layout listener repeats the
 * calculation after layout. The spanCount field mirrors the last value passed to setSpanCount and
 * serves as the base for each recalculation. The weak reference to the view is set on attach and
 * cleared on detach.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * Updated by the setSpanCount override, so after an adaptive change, later recalculations
     * start from the adapted count.
     */
    protected int spanCount;
    /**
     * Empty while detached, in which case computeSpanCount returns its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    /**
     * Target column width is screen width divided by the base count. Counts from base to base+8
     * are tried, keeping the one whose column width is closest to the target and stopping once the
     * distance grows. Example: screen 1080, base 3 gives a target of 360. With an available width
     * of 1600, the distances are 173, 40, 40, 94, so the loop stops at 6 and returns 4.
     */
    protected final int computeSpanCount(int spanCount)
    {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
            return spanCount;
        if (recyclerView.getWidth() == 0)
        {
            // Each call made while the width is still 0 registers another listener.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.useAdaptiveColumns(context))
        {
            int availableWidth = recyclerView.getWidth();
            int minWidth = ScreenUtils.getScreenWidth(context) / spanCount;

            // Find the best size out of a range of sizes
            int minRemainder = Integer.MAX_VALUE;
            int bestSpanCount = spanCount;
            int previousRemainder = Integer.MAX_VALUE;
            for (int i = 0; i < 9; ++i)
            {
                int size = spanCount + i;
                int remainder = Math.abs((availableWidth / size) - minWidth);
                if (remainder < minRemainder)
                {
                    minRemainder = remainder;
                    bestSpanCount = size;
                }
                else if (remainder > previousRemainder)
                {
                    break;
                }
                previousRemainder = remainder;
            }

            return bestSpanCount;
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView)
    {
        super.onAttachedToWindow(recyclerView);

        recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(recyclerView, recycler);

        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // The listener removes itself first so it runs once; the removal method was renamed in
            // API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }
}
