/*
 * Wires the OTP screen's toolbar and code entry field into the fragment, and connects its resend
 * and verify buttons to fragment methods through debouncing click listeners. The buttons are
 * looked up only to attach listeners, so the fragment keeps no field for them. Unbind clears just
 * the two stored fields.
 */
package com.fenrorio.cube.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomEditText;

public class DoGoodOTPFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.DoGoodOTPFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.verify_code_edit_text, "field 'otpEditText'");
    target.otpEditText = finder.castView(view, R.id.verify_code_edit_text, "field 'otpEditText'");
    // findRequiredView still throws if this button is missing, even though no field receives it.
    view = finder.findRequiredView(source, R.id.btnResendCode, "method 'resendCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.resendCode();
        }
      });
    view = finder.findRequiredView(source, R.id.btnverifyotp, "method 'verifyAndValidateCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.verifyAndValidateCode();
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolBar = null;
    target.otpEditText = null;
  }
}
