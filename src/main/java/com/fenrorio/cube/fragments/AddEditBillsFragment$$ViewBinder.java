/*
 * Connects the fragment to its inflated layout. bind looks up each view by resource id, casts it
 * to the type of the matching fragment field and stores it there, thirty fields in all. For seven
 * of those views it also installs a click listener that calls a fragment handler. unbind nulls the
 * same thirty fields. bind must run once the layout exists and before any bound field or handler
 * is used; unbind pairs with it when the view goes away.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

/**
 * T is bounded to the fragment type, so every field assignment and handler call below type-checks
 * against it.
 */
public class AddEditBillsFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.AddEditBillsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder resolves each id against source. The quoted description strings only feed the exception
   * that ButterKnife throws when a required id is absent, and that exception aborts binding of all
   * later fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view keeps the raw lookup, so the listener can be attached to it after the cast
    // reference has been stored in the field.
    view = finder.findRequiredView(source, R.id.prepaidType, "field 'prepaidTypeTab' and method 'onPrePostToggle'");
    target.prepaidTypeTab = finder.castView(view, R.id.prepaidType, "field 'prepaidTypeTab'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Both tabs route to the same handler and pass the tapped view, and the handler tells them
        // apart by its id.
        target.onPrePostToggle(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.postpaidType, "field 'postpaidTypeTab' and method 'onPrePostToggle'");
    target.postpaidTypeTab = finder.castView(view, R.id.postpaidType, "field 'postpaidTypeTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPrePostToggle(p0);
      }
    });
    // Views without a handler need no local, so they are looked up and cast in a single
    // expression.
    target.prepaidPostpaidTab = finder.castView(finder.<View>findRequiredView(source, R.id.prepaidPostpaidTab, "field 'prepaidPostpaidTab'"), R.id.prepaidPostpaidTab, "field 'prepaidPostpaidTab'");
    view = finder.findRequiredView(source, R.id.providerEditText, "field 'providerEditText' and method 'onProviderSelectListener'");
    target.providerEditText = finder.castView(view, R.id.providerEditText, "field 'providerEditText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // This handler takes no argument, so the clicked view is dropped here, unlike the prepaid
        // and postpaid tabs.
        target.onProviderSelectListener();
      }
    });
    target.layoutEasyBillsFields = finder.castView(finder.<View>findRequiredView(source, R.id.layout_easyBills_fields, "field 'layoutEasyBillsFields'"), R.id.layout_easyBills_fields, "field 'layoutEasyBillsFields'");
    target.layoutEasyBillsFieldsForMobile = finder.castView(finder.<View>findRequiredView(source, R.id.layout_easyBills_fields_mobile_upside, "field 'layoutEasyBillsFieldsForMobile'"), R.id.layout_easyBills_fields_mobile_upside, "field 'layoutEasyBillsFieldsForMobile'");
    target.layoutReminderFields = finder.castView(finder.<View>findRequiredView(source, R.id.layout_reminder_fields, "field 'layoutReminderFields'"), R.id.layout_reminder_fields, "field 'layoutReminderFields'");
    target.amountEditText = finder.castView(finder.<View>findRequiredView(source, R.id.amountEditText, "field 'amountEditText'"), R.id.amountEditText, "field 'amountEditText'");
    target.amountEditTextLayout = finder.castView(finder.<View>findRequiredView(source, R.id.amountEditTextLayout, "field 'amountEditTextLayout'"), R.id.amountEditTextLayout, "field 'amountEditTextLayout'");
    view = finder.findRequiredView(source, R.id.planPickerTextView, "field 'planPickerTextView' and method 'onPlanPicker'");
    target.planPickerTextView = finder.castView(view, R.id.planPickerTextView, "field 'planPickerTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlanPicker();
      }
    });
    target.amountLayout = finder.castView(finder.<View>findRequiredView(source, R.id.amountLayout, "field 'amountLayout'"), R.id.amountLayout, "field 'amountLayout'");
    target.nickNameEditText = finder.castView(finder.<View>findRequiredView(source, R.id.nickNameEditText, "field 'nickNameEditText'"), R.id.nickNameEditText, "field 'nickNameEditText'");
    view = finder.findRequiredView(source, R.id.button_set_reminder, "field 'buttonSetReminder' and method 'onSetReminderClicked'");
    target.buttonSetReminder = finder.castView(view, R.id.button_set_reminder, "field 'buttonSetReminder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetReminderClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.button_save_pay, "field 'buttonSavePay' and method 'onSavePayClicked'");
    target.buttonSavePay = finder.castView(view, R.id.button_save_pay, "field 'buttonSavePay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSavePayClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.button_delete, "field 'buttonDelete' and method 'onDeleteClicked'");
    target.buttonDelete = finder.castView(view, R.id.button_delete, "field 'buttonDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    target.buttonLayouts = finder.castView(finder.<View>findRequiredView(source, R.id.buttonLayouts, "field 'buttonLayouts'"), R.id.buttonLayouts, "field 'buttonLayouts'");
    target.buttonLayouts_relative = finder.castView(finder.<View>findRequiredView(source, R.id.buttonLayouts_relative, "field 'buttonLayouts_relative'"), R.id.buttonLayouts_relative, "field 'buttonLayouts_relative'");
    // There is no castView here because the field is a plain View, so the found view is assigned
    // directly.
    target.dividerLine_add_edit_bill = finder.findRequiredView(source, R.id.dividerLine_add_edit_bill, "field 'dividerLine_add_edit_bill'");
    target.repeatSpinner = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_spinner, "field 'repeatSpinner'"), R.id.repeat_spinner, "field 'repeatSpinner'");
    target.layoutFrequencyType = finder.castView(finder.<View>findRequiredView(source, R.id.layout_frequency_type, "field 'layoutFrequencyType'"), R.id.layout_frequency_type, "field 'layoutFrequencyType'");
    target.repeatOnTv = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_on_tv, "field 'repeatOnTv'"), R.id.repeat_on_tv, "field 'repeatOnTv'");
    target.editTextStartFrom = finder.castView(finder.<View>findRequiredView(source, R.id.editText_start_from, "field 'editTextStartFrom'"), R.id.editText_start_from, "field 'editTextStartFrom'");
    target.repeatOnWeeklySpinner = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_on_weekly_spinner, "field 'repeatOnWeeklySpinner'"), R.id.repeat_on_weekly_spinner, "field 'repeatOnWeeklySpinner'");
    target.repeatOnMonthlySpinner = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_on_monthly_spinner, "field 'repeatOnMonthlySpinner'"), R.id.repeat_on_monthly_spinner, "field 'repeatOnMonthlySpinner'");
    target.repeatDate = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_date, "field 'repeatDate'"), R.id.repeat_date, "field 'repeatDate'");
    target.repeatMonth = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_month, "field 'repeatMonth'"), R.id.repeat_month, "field 'repeatMonth'");
    target.layoutDateMonth = finder.castView(finder.<View>findRequiredView(source, R.id.layout_date_month, "field 'layoutDateMonth'"), R.id.layout_date_month, "field 'layoutDateMonth'");
    target.layoutFrequencyDate = finder.castView(finder.<View>findRequiredView(source, R.id.layout_frequency_date, "field 'layoutFrequencyDate'"), R.id.layout_frequency_date, "field 'layoutFrequencyDate'");
    target.nickNameTextInputLayout = finder.castView(finder.<View>findRequiredView(source, R.id.nickNameTextInputLayout, "field 'nickNameTextInputLayout'"), R.id.nickNameTextInputLayout, "field 'nickNameTextInputLayout'");
    target.repeatTv = finder.castView(finder.<View>findRequiredView(source, R.id.repeat_tv, "field 'repeatTv'"), R.id.repeat_tv, "field 'repeatTv'");
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views themselves.
   * After this, fragment code that reads any of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.prepaidTypeTab = null;
    target.postpaidTypeTab = null;
    target.prepaidPostpaidTab = null;
    target.providerEditText = null;
    target.layoutEasyBillsFields = null;
    target.layoutEasyBillsFieldsForMobile = null;
    target.layoutReminderFields = null;
    target.amountEditText = null;
    target.amountEditTextLayout = null;
    target.planPickerTextView = null;
    target.amountLayout = null;
    target.nickNameEditText = null;
    target.buttonSetReminder = null;
    target.buttonSavePay = null;
    target.buttonDelete = null;
    target.buttonLayouts = null;
    target.buttonLayouts_relative = null;
    target.dividerLine_add_edit_bill = null;
    target.repeatSpinner = null;
    target.layoutFrequencyType = null;
    target.repeatOnTv = null;
    target.editTextStartFrom = null;
    target.repeatOnWeeklySpinner = null;
    target.repeatOnMonthlySpinner = null;
    target.repeatDate = null;
    target.repeatMonth = null;
    target.layoutDateMonth = null;
    target.layoutFrequencyDate = null;
    target.nickNameTextInputLayout = null;
    target.repeatTv = null;
  }
}
