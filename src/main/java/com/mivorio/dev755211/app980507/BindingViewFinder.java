/*
 * Lets callers reach a binding's two main views without knowing its concrete binding class.
 */
package com.mivorio.dev755211.app980507;

import android.databinding.ViewDataBinding;
import android.view.View;

/** Finds the main views of a layout's binding. */
public interface BindingViewFinder {
    View getPrimaryView(ViewDataBinding binding);

    View getSecondaryView(ViewDataBinding binding);
}
