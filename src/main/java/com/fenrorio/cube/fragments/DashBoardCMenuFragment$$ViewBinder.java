/*
 * Binds the views of a DashBoardCMenuFragment's inflated layout to its fields and gives the "ok
 * got it" control a debounced click handler. bind looks up each required view by resource id,
 * casts it to the field's type and stores it, so the fragment's fields are usable only after bind
 * has run. unbind nulls the same fields so the fragment no longer points at views from a discarded
 * layout.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class DashBoardCMenuFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.DashBoardCMenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.c_menu_promo_layout, "field 'cMenuPromoLayout'");
    target.cMenuPromoLayout = finder.castView(view, R.id.c_menu_promo_layout, "field 'cMenuPromoLayout'");
    // The target field is declared as a plain View, so the found view is stored directly without a
    // cast.
    view = finder.findRequiredView(source, R.id.linearLayoutReminders, "field 'bottomLayout'");
    target.bottomLayout = view;
    view = finder.findRequiredView(source, R.id.c_promo_layout_wrapper, "field 'cPromoLayoutWrapper'");
    target.cPromoLayoutWrapper = finder.castView(view, R.id.c_promo_layout_wrapper, "field 'cPromoLayoutWrapper'");
    view = finder.findRequiredView(source, R.id.viewPagerBanner, "field 'viewPagerBanner'");
    target.viewPagerBanner = finder.castView(view, R.id.viewPagerBanner, "field 'viewPagerBanner'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'circlePageIndicator'");
    target.circlePageIndicator = finder.castView(view, R.id.indicator, "field 'circlePageIndicator'");
    // This control is looked up only to attach its listener and is not kept in any field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.c_promo_ok_got_it, "method 'onOkGotItClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOkGotItClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.cMenuPromoLayout = null;
    target.bottomLayout = null;
    target.cPromoLayoutWrapper = null;
    target.viewPagerBanner = null;
    target.circlePageIndicator = null;
  }
}
