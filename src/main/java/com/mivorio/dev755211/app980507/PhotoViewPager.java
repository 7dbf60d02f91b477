/*
 * ViewPager exposing a public touchTarget view for other classes to set and read; the two
 * constructors serve creation from code and XML inflation.
 */
package com.mivorio.dev755211.app980507;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The pager of the photo pages; touchTarget is cleared each time a page is selected. */
public class PhotoViewPager extends ViewPager {
    public View touchTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
