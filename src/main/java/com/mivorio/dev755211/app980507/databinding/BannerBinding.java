/*
 * Holds the banner layout's two text views, found by id.
 */
package com.mivorio.dev755211.app980507.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.mivorio.dev755211.app980507.R;

/** Binding of layout banner, written as the data binding compiler gives it. */
public class BannerBinding extends ViewDataBinding {
    public final TextView primaryView;
    public final TextView secondaryView;

    /**
     * Looks up both text views once; a root lacking either id leaves that field null.
     */
    protected BannerBinding(View root) {
        primaryView = root.findViewById(R.id.primary_view);
        secondaryView = root.findViewById(R.id.secondary_view);
    }

    /**
     * Builds a binding for a banner view that is already inflated.
     */
    public static BannerBinding bind(View root) {
        return new BannerBinding(root);
    }
}
