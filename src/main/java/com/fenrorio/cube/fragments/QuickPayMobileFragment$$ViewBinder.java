/*
 * Connects the quick-pay mobile fragment to its layout. `bind` looks up each required view by id
 * through the Butter Knife `Finder`, casts it into the matching fragment field and, for clickable
 * views, attaches a debounced listener that calls the fragment's handler. Two pairs of views share
 * a handler: the prepaid and postpaid rows both call `onPrePostToggle`, and the provider text and
 * picker both call `onMobileProviderPicker`. `unbind` nulls the same thirteen fields, so fragment
 * code that runs after the view is destroyed can check a field for null to detect the teardown.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class QuickPayMobileFragment$$ViewBinder<T extends QuickPayMobileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses `findRequiredView`, so a layout that lacks any of these ids fails during
   * binding instead of leaving a null field. The quoted description names the field, and the
   * method where there is one, for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `view` is reused for each lookup, so a listener must be attached before the next
    // `findRequiredView` replaces it.
    view = finder.findRequiredView(source, R.id.prepaidMobile, "field 'prepaidMobile' and method 'onPrePostToggle'");
    target.prepaidMobile = finder.castView(view, R.id.prepaidMobile, "field 'prepaidMobile'");
    // The debounced listener keeps rapid repeated taps from running the handler more than once. It
    // passes the clicked view along, which `onPrePostToggle` needs in order to tell prepaid from
    // postpaid by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPrePostToggle(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.postpaidMobile, "field 'postpaidMobile' and method 'onPrePostToggle'");
    target.postpaidMobile = finder.castView(view, R.id.postpaidMobile, "field 'postpaidMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPrePostToggle(clickedView);
      }
    });
    // The text fields and their layouts get no listeners; they are only bound so the fragment can
    // read, fill and validate them.
    view = finder.findRequiredView(source, R.id.mobileContactEditText, "field 'mobileContactEditText'");
    target.mobileContactEditText = finder.castView(view, R.id.mobileContactEditText, "field 'mobileContactEditText'");
    view = finder.findRequiredView(source, R.id.mobileContactEditTextLayout, "field 'mobileContactEditTextLayout'");
    target.mobileContactEditTextLayout = finder.castView(view, R.id.mobileContactEditTextLayout, "field 'mobileContactEditTextLayout'");
    view = finder.findRequiredView(source, R.id.mobileContactPicker, "field 'mobileContactPicker' and method 'onMobileContactPicker'");
    target.mobileContactPicker = finder.castView(view, R.id.mobileContactPicker, "field 'mobileContactPicker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMobileContactPicker();
      }
    });
    // The provider label and the provider picker below both open the same provider chooser, so
    // either tap target works.
    view = finder.findRequiredView(source, R.id.mobileProviderText, "field 'mobileProviderText' and method 'onMobileProviderPicker'");
    target.mobileProviderText = finder.castView(view, R.id.mobileProviderText, "field 'mobileProviderText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMobileProviderPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.mobileProviderPicker, "field 'mobileProviderPicker' and method 'onMobileProviderPicker'");
    target.mobileProviderPicker = finder.castView(view, R.id.mobileProviderPicker, "field 'mobileProviderPicker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMobileProviderPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.mobileAmountEditText, "field 'mobileAmountEditText'");
    target.mobileAmountEditText = finder.castView(view, R.id.mobileAmountEditText, "field 'mobileAmountEditText'");
    view = finder.findRequiredView(source, R.id.mobileAmountEditTextLayout, "field 'mobileAmountEditTextLayout'");
    target.mobileAmountEditTextLayout = finder.castView(view, R.id.mobileAmountEditTextLayout, "field 'mobileAmountEditTextLayout'");
    view = finder.findRequiredView(source, R.id.mobilePlanPicker, "field 'mobilePlanPicker' and method 'onMobilePlanPicker'");
    target.mobilePlanPicker = finder.castView(view, R.id.mobilePlanPicker, "field 'mobilePlanPicker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMobilePlanPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.mobileTextFieldLayout, "field 'mobileTextFieldLayout'");
    target.mobileTextFieldLayout = finder.castView(view, R.id.mobileTextFieldLayout, "field 'mobileTextFieldLayout'");
    view = finder.findRequiredView(source, R.id.mobileRechargeButton, "field 'mobileRechargeButton' and method 'onMobileRechargeClicked'");
    target.mobileRechargeButton = finder.castView(view, R.id.mobileRechargeButton, "field 'mobileRechargeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMobileRechargeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.reminderlist_mobile, "field 'reminderlist_mobile'");
    target.reminderlist_mobile = finder.castView(view, R.id.reminderlist_mobile, "field 'reminderlist_mobile'");
  }

  /**
   * Only the field references are cleared; the click listeners set in `bind` stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.prepaidMobile = null;
    target.postpaidMobile = null;
    target.mobileContactEditText = null;
    target.mobileContactEditTextLayout = null;
    target.mobileContactPicker = null;
    target.mobileProviderText = null;
    target.mobileProviderPicker = null;
    target.mobileAmountEditText = null;
    target.mobileAmountEditTextLayout = null;
    target.mobilePlanPicker = null;
    target.mobileTextFieldLayout = null;
    target.mobileRechargeButton = null;
    target.reminderlist_mobile = null;
  }
}
