/*
 * Wires the views of the transaction success screen into the fields of a
 * TransactionSuccessFragment, and clears them again. bind looks up each of twenty views by
 * resource id in the inflated layout, casts it to its field's type and stores it on the fragment.
 * Along the way it attaches debounced click handlers to the continue and skip buttons. unbind sets
 * the same twenty fields back to null, so the fragment must call bind before touching any of them
 * and unbind once its view is gone.
 */
package com.fenrorio.cube.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.fenrorio.cube.widgets.CustomTextView;

/**
 * The bound type parameter lets this binder serve TransactionSuccessFragment or any subclass of
 * it; the fields it writes are package-private in the fragment, so the binder has to share its
 * package.
 */
public class TransactionSuccessFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.TransactionSuccessFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root that finder searches. The quoted descriptions only appear in the
   * error raised when a required view is missing or has another type, so binding stops at the
   * first such view and leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.repeat_tv, "field 'repeatTv'");
    target.repeatTv = finder.castView(view, R.id.repeat_tv, "field 'repeatTv'");
    view = finder.findRequiredView(source, R.id.repeat_spinner, "field 'repeatSpinner'");
    target.repeatSpinner = finder.castView(view, R.id.repeat_spinner, "field 'repeatSpinner'");
    view = finder.findRequiredView(source, R.id.layout_frequency_type, "field 'layoutFrequencyType'");
    target.layoutFrequencyType = finder.castView(view, R.id.layout_frequency_type, "field 'layoutFrequencyType'");
    view = finder.findRequiredView(source, R.id.repeat_on_tv, "field 'repeatOnTv'");
    target.repeatOnTv = finder.castView(view, R.id.repeat_on_tv, "field 'repeatOnTv'");
    view = finder.findRequiredView(source, R.id.editText_start_from, "field 'editTextStartFrom'");
    target.editTextStartFrom = finder.castView(view, R.id.editText_start_from, "field 'editTextStartFrom'");
    view = finder.findRequiredView(source, R.id.repeat_on_weekly_spinner, "field 'repeatOnWeeklySpinner'");
    target.repeatOnWeeklySpinner = finder.castView(view, R.id.repeat_on_weekly_spinner, "field 'repeatOnWeeklySpinner'");
    view = finder.findRequiredView(source, R.id.repeat_on_monthly_spinner, "field 'repeatOnMonthlySpinner'");
    target.repeatOnMonthlySpinner = finder.castView(view, R.id.repeat_on_monthly_spinner, "field 'repeatOnMonthlySpinner'");
    view = finder.findRequiredView(source, R.id.repeat_date, "field 'repeatDate'");
    target.repeatDate = finder.castView(view, R.id.repeat_date, "field 'repeatDate'");
    view = finder.findRequiredView(source, R.id.repeat_month, "field 'repeatMonth'");
    target.repeatMonth = finder.castView(view, R.id.repeat_month, "field 'repeatMonth'");
    view = finder.findRequiredView(source, R.id.layout_date_month, "field 'layoutDateMonth'");
    target.layoutDateMonth = finder.castView(view, R.id.layout_date_month, "field 'layoutDateMonth'");
    view = finder.findRequiredView(source, R.id.layout_frequency_date, "field 'layoutFrequencyDate'");
    target.layoutFrequencyDate = finder.castView(view, R.id.layout_frequency_date, "field 'layoutFrequencyDate'");
    view = finder.findRequiredView(source, R.id.nickNameEditText, "field 'nickNameEditText'");
    target.nickNameEditText = finder.castView(view, R.id.nickNameEditText, "field 'nickNameEditText'");
    view = finder.findRequiredView(source, R.id.nickNameTextInputLayout, "field 'nickNameTextInputLayout'");
    target.nickNameTextInputLayout = finder.castView(view, R.id.nickNameTextInputLayout, "field 'nickNameTextInputLayout'");
    view = finder.findRequiredView(source, R.id.layout_reminder_fields, "field 'layoutReminderFields'");
    target.layoutReminderFields = finder.castView(view, R.id.layout_reminder_fields, "field 'layoutReminderFields'");
    // The continue button is stored in a field and also gets a click handler, so its description
    // names both the field and the method for any lookup error.
    view = finder.findRequiredView(source, R.id.buttonEasyBillContinue, "field 'buttonEasyBillContinue' and method 'retryTransaction'");
    target.buttonEasyBillContinue = finder.castView(view, R.id.buttonEasyBillContinue, "field 'buttonEasyBillContinue'");
    // The debouncing listener ignores a repeat tap that lands before it re-arms itself. This keeps
    // a quick double tap from running retryTransaction twice, which for an isCod order would
    // enqueue and save the reminder twice under two generated ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        // target is declared final in bind so this anonymous listener can capture it; the clicked
        // view is dropped because retryTransaction takes no arguments.
        target.retryTransaction();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_ci_happy, "field 'ciHappyImageLayout'");
    target.ciHappyImageLayout = finder.castView(view, R.id.linearLayout_ci_happy, "field 'ciHappyImageLayout'");
    view = finder.findRequiredView(source, R.id.reminderFieldsScrollView, "field 'reminderFieldsScrollView'");
    target.reminderFieldsScrollView = finder.castView(view, R.id.reminderFieldsScrollView, "field 'reminderFieldsScrollView'");
    // Same pattern for the skip button, routed to onSkipClicked; the fragment only makes this
    // button visible for orders whose isTest flag is set.
    view = finder.findRequiredView(source, R.id.buttonEasyBillSkip, "field 'buttonEasyBillSkip' and method 'onSkipClicked'");
    target.buttonEasyBillSkip = finder.castView(view, R.id.buttonEasyBillSkip, "field 'buttonEasyBillSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSkipClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_EasyBillContinue, "field 'layoutEasyBillContinue'");
    target.layoutEasyBillContinue = finder.castView(view, R.id.layout_EasyBillContinue, "field 'layoutEasyBillContinue'");
    view = finder.findRequiredView(source, R.id.tvSuccessHeader, "field 'tvSuccessHeader'");
    target.tvSuccessHeader = finder.castView(view, R.id.tvSuccessHeader, "field 'tvSuccessHeader'");
  }

  /**
   * Clears exactly the twenty fields assigned in bind, so the fragment holds no reference to the
   * destroyed layout; after this, any access to those fields before the next bind gives null.
   */
  @Override public void unbind(T target) {
    target.repeatTv = null;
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
    target.nickNameEditText = null;
    target.nickNameTextInputLayout = null;
    target.layoutReminderFields = null;
    target.buttonEasyBillContinue = null;
    target.ciHappyImageLayout = null;
    target.reminderFieldsScrollView = null;
    target.buttonEasyBillSkip = null;
    target.layoutEasyBillContinue = null;
    target.tvSuccessHeader = null;
  }
}
