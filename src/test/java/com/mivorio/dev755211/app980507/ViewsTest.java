/*
 * Tests the app's custom views, each built from a Robolectric attribute set inside a plain
 * activity. AspectRatioImageView must size itself from its drawable and a named ancestor, and
 * TintableImageView must tint by drawable state. SlidingPanel must show at once and hide when its
 * slide ends, and DetachingRecyclerView must release its adapter. ColumnGridLayoutManager must
 * recount its spans after layout, and SelectiveDividerItemDecoration must set offsets and draw its
 * divider. The Cells adapter feeds the RecyclerView cases.
 */
package com.mivorio.dev755211.app980507;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.mivorio.dev755211.app980507.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A started, resumed empty activity gives the views a window, resources and a theme; tests
        // that need an attached view set it as the content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Three 50 px cells; only the last one says it is selectable. */
    static final class Cells extends RecyclerView.Adapter<Cells.Cell> {
        /**
         * The divider decoration checks for Selectable; only adapter position 2 answers true.
         */
        static final class Cell extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.Selectable {
            Cell(View view) {
                super(view);
            }

            @Override
            public boolean isSelectable() {
                // getAdapterPosition is -1 before binding, so an unbound cell is never selectable.
                return getAdapterPosition() == 2;
            }
        }

        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int type) {
            View view = new View(parent.getContext());
            // Fixed 50 x 50 px layout params keep the cell sizes known to the offset and bounds
            // checks.
            view.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
            return new Cell(view);
        }

        @Override
        public void onBindViewHolder(Cell cell, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    private BitmapDrawable drawable(int width, int height) {
        // The bitmap's size becomes the drawable's intrinsic size, which the aspect ratio is taken
        // from.
        return new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void aspectRatioImageViewFollowsItsDrawableWithinTheNamedAncestor() {
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        AspectRatioImageView held = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchDimension, "width|height")
                .addAttribute(R.attr.heightRatio, "0.5")
                .addAttribute(R.attr.relativeTo, "@id/pager").build());
        // Traced: heightRatio 0.5 of the ancestor's 400 px caps the height at 200 px. The square
        // 100 x 100 drawable then makes the width 200 px too, although 300 px were offered
        // exactly.
        ancestor.addView(held);
        held.setImageDrawable(drawable(100, 100));
        held.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, EXACTLY));
        assertEquals(200, held.getMeasuredWidth());
        assertEquals(200, held.getMeasuredHeight());

        AspectRatioImageView byWidth = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchDimension, "width").build());
        // A 100 x 50 drawable is twice as wide as it is high, so matching the 300 px width gives a
        // height of 150 px, inside the 1000 px limit.
        byWidth.setImageDrawable(drawable(100, 50));
        byWidth.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        assertEquals(300, byWidth.getMeasuredWidth());
        assertEquals(150, byWidth.getMeasuredHeight());

        // Half the named ancestor's 400 px narrows the width, and the height follows it.
        AspectRatioImageView halfWidth = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchDimension, "width")
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.relativeTo, "@id/pager").build());
        ancestor.addView(halfWidth);
        halfWidth.setImageDrawable(drawable(100, 50));
        halfWidth.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        assertEquals(200, halfWidth.getMeasuredWidth());
        assertEquals(100, halfWidth.getMeasuredHeight());

        // No ancestor has the id: the search ends at the window's root and the width stays.
        ancestor.removeView(halfWidth);
        activity.setContentView(halfWidth);
        halfWidth.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        assertEquals(300, halfWidth.getMeasuredWidth());
        assertEquals(150, halfWidth.getMeasuredHeight());
    }

    @Test
    public void tintableImageViewTintsByItsDrawableState() {
        TintableImageView view = new TintableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tintColor, "#ff00ff00").build());
        // With only tintColor set, the tint is a plain green SRC_IN filter, present from
        // construction.
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), view.getColorFilter());

        // The second state set is empty, so blue is the default colour and red applies only while
        // pressed.
        view.setTint(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {Color.RED, Color.BLUE}), PorterDuff.Mode.MULTIPLY);
        // setTint applies at once for the current, unpressed state.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
        // Pressing changes the drawable state, and the tint must follow the list.
        view.setPressed(true);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
    }

    @Test
    public void slidingPanelShowsAtOnceAndIsGoneWhenItsSlideOutEnds() {
        RelativeLayout parent = new RelativeLayout(activity);
        SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slideDuration, "100").build());
        TextView caption = new TextView(activity);
        caption.setText("caption");
        panel.addView(caption);
        // The panel starts hidden, so the first call has to make it visible.
        panel.setVisibility(View.GONE);
        parent.addView(panel);
        activity.setContentView(parent);

        panel.setShownAnimated(true, false);
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Showing the panel also pins it to the parent's bottom through its RelativeLayout rules.
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        panel.setShownAnimated(false, true);
        // An animated hide keeps the panel visible while it slides; only the end of the slide sets
        // GONE.
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void detachingRecyclerViewLetsGoOfItsAdapter() {
        DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
        recycler.setAdapter(new Cells());
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler);
        activity.setContentView(root);
        // idle lets the pending layout pass run before the list is removed.
        idle();

        root.removeView(recycler);
        // Detaching from the window must leave the recycler with no adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void columnGridRecomputesItsSpansOnceLaidOut() {
        // The screen is 320 px wide: two columns of 160 px, so 640 px hold four.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(new Cells());
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler, new FrameLayout.LayoutParams(640, 400));
        activity.setContentView(root);
        // No layout has run right after setContentView, so the count given to the constructor
        // still holds.
        assertEquals(2, layoutManager.getSpanCount());

        // idle runs the layout pass, after which the count follows the 640 px width.
        idle();
        assertEquals(4, layoutManager.getSpanCount());
    }

    @Test
    public void dividerGoesOnlyBeforeSelectableCellsAndIsAsWideAsItsSpace() throws Exception {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new Cells());
        // A divider 24 px wide and 48 px high.
        SelectiveDividerItemDecoration decoration = new SelectiveDividerItemDecoration(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.listDivider, "@android:drawable/btn_default").build(),
                LinearLayoutManager.HORIZONTAL);
        recycler.addItemDecoration(decoration);
        activity.setContentView(recycler);
        idle();

        Rect offsets = new Rect();
        // The same Rect is used for both calls, so each call must overwrite all four sides rather
        // than add to them.
        decoration.getItemOffsets(offsets, recycler.getChildAt(1), recycler, null);
        // Child 1 is not selectable and gets only 16 px on its left.
        assertEquals(new Rect(16, 0, 0, 0), offsets);
        decoration.getItemOffsets(offsets, recycler.getChildAt(2), recycler, null);
        // Child 2 is selectable: the divider's 24 px are added to the same 16 px on its left, and
        // 16 px go on its right.
        assertEquals(new Rect(24 + 16, 0, 16, 0), offsets);

        // The divider field is private, so reflection reads it to check where onDraw last placed
        // it.
        Field field = SelectiveDividerItemDecoration.class.getDeclaredField("divider");
        field.setAccessible(true);
        Drawable divider = (Drawable) field.get(decoration);
        decoration.onDraw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)), recycler, null);
        View selectable = recycler.getChildAt(2);
        // After drawing, the divider's bounds start at the selectable child's left edge and span
        // the divider's 24 px width and the whole recycler height, not the 48 px intrinsic height.
        assertEquals(new Rect(selectable.getLeft(), 0, selectable.getLeft() + 24, recycler.getHeight()),
                divider.getBounds());
    }
}
