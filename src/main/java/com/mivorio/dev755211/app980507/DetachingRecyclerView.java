/*
 * A RecyclerView that drops its adapter each time it is detached from the window, so the view no
 * longer holds the adapter afterwards.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current item views along with clearing the
        // adapter.
        swapAdapter(null, true);
    }
}
