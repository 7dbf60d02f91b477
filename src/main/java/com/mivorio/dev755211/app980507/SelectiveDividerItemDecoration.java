/*
 * RecyclerView decoration that reserves room for the theme's listDivider plus a gap for items
 * whose view holder is Selectable and reports true, and draws the divider for them. It also pads
 * the start of the item at the leading index and the end of the last item. getItemOffsets and
 * onDraw use the same test, a layout position above 0 and shouldDivide, so reserved space and
 * drawing stay matched.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {

    public interface Selectable { boolean isSelectable(); }

	/**
	 * Never assigned in the shown code, so holders that do not implement Selectable get no
	 * divider.
	 */
	private boolean selectedByDefault;
	private Drawable divider;
	private int orientation;
	private boolean hasLeadingGap;
	private int padding;
	private int defaultPadding;

	public SelectiveDividerItemDecoration(Context context,
										  AttributeSet attrs,
										  int orientation) {

		// The divider comes from the theme's android.R.attr.listDivider, resolved through the
		// supplied attrs.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[]{ android.R.attr.listDivider });
		divider = a.getDrawable(0);
		a.recycle();

		switch (orientation) {
			case LinearLayoutManager.VERTICAL:
			case LinearLayoutManager.HORIZONTAL:
				this.orientation = orientation;
				break;
			default:
				throw new IllegalArgumentException("invalid orientation");
		}

		// enable these by default
		hasLeadingGap = true; defaultPadding =
				context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
		// The divider gap always adds defaultPadding, while only the edge items use padding.
		padding = defaultPadding;
	}

	/**
	 * checks whether or not the adapter view holder reports that its selectable
	 * the widget provides default values if the view holder doesn't implement Selectable
	 * default: false
	 */
	private boolean shouldDivide(View view, RecyclerView parent) {
		RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
		if (vh instanceof Selectable) {
			return ((Selectable) vh).isSelectable();
		}
		return selectedByDefault;
	}

	@Override
	public void getItemOffsets(Rect outRect,
							   View v, RecyclerView parent, RecyclerView.State state) {
		final int pos = parent.getChildLayoutPosition(v);
		final int last = parent.getAdapter().getItemCount() - 1;

		/*
		 * Get padding sizes: the first item gets padding before it,
		 * the last item gets padding after it
		 */
		final int first = hasLeadingGap ? 1 : 0;
		int startPad;
		int endPad;
		// With the leading gap on, position 1, not 0, gets start padding; when the last item is
		// also that position, this first branch wins and it gets no end padding.
		if (pos==first) {
			startPad = padding;
			endPad = 0;
		}
		else if (pos==last) {
			startPad = 0;
			endPad = padding;
		}
		else {
			startPad = 0;
			endPad = 0;
		}

		// Add extra space between items
		if (pos>0 && shouldDivide(v, parent)) {
			// Example, vertical, padding 16, divider 1px, five items: selectable position 1 gets
			// top 1+16+16=33, selectable position 4 gets top 17 and bottom 16, and position 0 gets
			// 0 and 0.
			final int beforeGap = startPad + defaultPadding;
			if (orientation==LinearLayoutManager.VERTICAL) {
				outRect.set(0, divider.getIntrinsicHeight() + beforeGap, 0, endPad);
			}
			else {
				outRect.set(divider.getIntrinsicWidth() + beforeGap, 0, endPad, 0);
			}
		}
		else {
			if (orientation==LinearLayoutManager.VERTICAL) {
				outRect.set(0, startPad, 0, endPad);
			}
			else {
				outRect.set(startPad, 0, endPad, 0);
			}
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (orientation==LinearLayoutManager.VERTICAL) {
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			final int height = divider.getIntrinsicHeight();
			// As in getItemOffsets, position 0 gets no divider; a child scrolled to the first index
			// still does.
			for (int i=0; i<childCount; ++i) {
				final View child = parent.getChildAt(i);
				if (parent.getChildLayoutPosition(child) > 0 && shouldDivide(child, parent)) {
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
							child.getLayoutParams();
					// The divider's top is the top of the child's margin box plus its translationY
					// rounded to nearest (2.6 gives 3), so the divider follows item animations.
					final int top = child.getTop()
							- params.topMargin
							+ (int) (child.getTranslationY() + .5f);
					divider.setBounds(left, top, right, top + height);
					divider.draw(c);
				}
			}
		}
		else {
			final int top = parent.getPaddingTop();
			final int bottom = parent.getHeight() - parent.getPaddingBottom();

			final int childCount = parent.getChildCount();
			final int width = divider.getIntrinsicWidth();
			for (int i=0; i<childCount; ++i) {
				final View child = parent.getChildAt(i);
				if (parent.getChildLayoutPosition(child) > 0 && shouldDivide(child, parent)) {
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
							child.getLayoutParams();
					// Same placement along the x axis, using the left margin and translationX.
					final int left = child.getLeft()
							- params.leftMargin
							+ (int) (child.getTranslationX() + .5f);
					divider.setBounds(left, top, left + width, bottom);
					divider.draw(c);
				}
			}
		}
	}
}
