/*
 * Picks the primary or secondary view out of a data binding; only a BannerBinding is recognised,
 * and any other binding, null included, makes both methods return null.
 */
package com.mivorio.dev755211.app980507;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.mivorio.dev755211.app980507.databinding.BannerBinding;

public final class BindingViews implements BindingViewFinder {
  @Override public View getPrimaryView(ViewDataBinding binding) {
    if (binding instanceof BannerBinding) {
      return ((BannerBinding)binding).primaryView;
    }
    return null;
  }
  
  @Override public View getSecondaryView(ViewDataBinding binding) {
    if (binding instanceof BannerBinding) {
      return ((BannerBinding)binding).secondaryView;
    }
    return null;
  }
}
