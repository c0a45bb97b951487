/*
 * Binds the two tab headers, the SMS notification icon and the pager of a
 * DashBoardEasyBillFragment, and routes debounced clicks. Both headers call onHistoryTypeClicked
 * with the clicked view, so the fragment picks the tab by view id. The add button calls
 * onAddReminderButtonClick. unbind nulls the four stored fields; the add button is never stored.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class DashBoardEasyBillFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.DashBoardEasyBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each header is a stored field and also a click source, and the clicked view is passed on so
    // one handler can serve both headers.
    view = finder.findRequiredView(source, R.id.linearLayoutLateAndDue, "field 'linearLayoutLateAndDue' and method 'onHistoryTypeClicked'");
    target.linearLayoutLateAndDue = finder.castView(view, R.id.linearLayoutLateAndDue, "field 'linearLayoutLateAndDue'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHistoryTypeClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linearLayoutSmsFound, "field 'linearLayoutSmsFound' and method 'onHistoryTypeClicked'");
    target.linearLayoutSmsFound = finder.castView(view, R.id.linearLayoutSmsFound, "field 'linearLayoutSmsFound'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHistoryTypeClicked(p0);
        }
      });
    // The icon only gets a field and no listener; the fragment switches its visibility itself.
    view = finder.findRequiredView(source, R.id.imageViewSmsFoundNotification, "field 'imageViewSmsFoundNotification'");
    target.imageViewSmsFoundNotification = finder.castView(view, R.id.imageViewSmsFoundNotification, "field 'imageViewSmsFoundNotification'");
    view = finder.findRequiredView(source, R.id.viewPagerEasyBills, "field 'viewPagerEasyBills'");
    target.viewPagerEasyBills = finder.castView(view, R.id.viewPagerEasyBills, "field 'viewPagerEasyBills'");
    // The add button is looked up only to attach its listener.
    view = finder.findRequiredView(source, R.id.buttonEasyBillAddReminder, "method 'onAddReminderButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAddReminderButtonClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.linearLayoutLateAndDue = null;
    target.linearLayoutSmsFound = null;
    target.imageViewSmsFoundNotification = null;
    target.viewPagerEasyBills = null;
  }
}
