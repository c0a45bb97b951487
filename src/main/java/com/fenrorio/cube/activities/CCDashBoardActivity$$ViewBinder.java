/*
 * Wires the dashboard activity's layout views into its fields and sends their clicks to its
 * handlers, for ButterKnife. bind looks up each id in the source and casts it to the field's type.
 * It also gives the four tab views and seven drawer rows debouncing listeners that call
 * onTabOptionsClicked or onNavigationDrawerOptionClicked on the target. unbind only nulls the
 * eleven view fields, and the listeners set in bind stay on the views. Every lookup is required,
 * so bind needs a fully inflated layout.
 */
package com.fenrorio.cube.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class CCDashBoardActivity$$ViewBinder<T extends CCDashBoardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an exception whose message includes the description string
   * when the id is absent from the source, so the text names the field or method that needed the
   * view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navScrollView, "field 'navScrollView'");
    target.navScrollView = finder.castView(view, R.id.navScrollView, "field 'navScrollView'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.navigationView, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.navigationView, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.navDrawer, "field 'navDrawer'");
    target.navDrawer = finder.castView(view, R.id.navDrawer, "field 'navDrawer'");
    // A single lookup serves both the field and the click handler, and the listener forwards the
    // clicked view so onTabOptionsClicked can switch on its id.
    view = finder.findRequiredView(source, R.id.cMenuOption, "field 'cMenuOption' and method 'onTabOptionsClicked'");
    target.cMenuOption = finder.castView(view, R.id.cMenuOption, "field 'cMenuOption'");
    // ButterKnife's DebouncingOnClickListener keeps one enabled flag shared by all such listeners
    // and re-enables it through a posted runnable, so a second tap that arrives before that
    // runnable runs is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onTabOptionsClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.quickPayOption, "field 'quickPayOption' and method 'onTabOptionsClicked'");
    target.quickPayOption = finder.castView(view, R.id.quickPayOption, "field 'quickPayOption'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onTabOptionsClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.easyBillOption, "field 'easyBillOption' and method 'onTabOptionsClicked'");
    target.easyBillOption = finder.castView(view, R.id.easyBillOption, "field 'easyBillOption'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onTabOptionsClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.doGoodOption, "field 'doGoodOption' and method 'onTabOptionsClicked'");
    target.doGoodOption = finder.castView(view, R.id.doGoodOption, "field 'doGoodOption'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onTabOptionsClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.userEmailTextView, "field 'userEmailTextView'");
    target.userEmailTextView = finder.castView(view, R.id.userEmailTextView, "field 'userEmailTextView'");
    view = finder.findRequiredView(source, R.id.userBalanceTextView, "field 'userBalanceTextView'");
    target.userBalanceTextView = finder.castView(view, R.id.userBalanceTextView, "field 'userBalanceTextView'");
    // The drawer rows get no fields and are looked up only to attach listeners, so the activity
    // reaches them later through ButterKnife.findById.
    view = finder.findRequiredView(source, R.id.navLayoutQuickPay, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.navLayoutEasyBill, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.navLayoutDoGood, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.navLayoutHistory, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.navLayoutProfile, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.navLayoutSupport, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.navLayoutLogout, "method 'onNavigationDrawerOptionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onNavigationDrawerOptionClicked(clickedView);
        }
      });
  }

  /**
   * Only the eleven bound fields are cleared. The drawer rows had no fields, and no listener is
   * removed, so the views keep listeners that still refer to target.
   */
  @Override public void unbind(T target) {
    target.navScrollView = null;
    target.contentLayout = null;
    target.toolBar = null;
    target.navigationView = null;
    target.navDrawer = null;
    target.cMenuOption = null;
    target.quickPayOption = null;
    target.easyBillOption = null;
    target.doGoodOption = null;
    target.userEmailTextView = null;
    target.userBalanceTextView = null;
  }
}
