/*
 * Looks up the quick-pay layout's two option rows and its pager in the inflated view and stores
 * them in the fragment's fields. Each option row also gets a debouncing click listener that calls
 * the same fragment handler, and that handler tells the rows apart by view id. findRequiredView
 * throws if an id is absent, so the layout must contain all three views.
 */
package com.fenrorio.cube.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class DashBoardQuickPayFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.DashBoardQuickPayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvQuickPay, "field 'tvQuickPay' and method 'onQuickPayOptionClicked'");
    target.tvQuickPay = finder.castView(view, R.id.tvQuickPay, "field 'tvQuickPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onQuickPayOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.mobileQuickPay, "field 'mobileQuickPay' and method 'onQuickPayOptionClicked'");
    target.mobileQuickPay = finder.castView(view, R.id.mobileQuickPay, "field 'mobileQuickPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onQuickPayOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Only the three fields are cleared here; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tvQuickPay = null;
    target.mobileQuickPay = null;
    target.viewPager = null;
  }
}
