/*
 * Binds the personal profile screen. bind stores the name input layout and the email, mobile and
 * name fields on the fragment, and routes debounced clicks on the save button to saveUserProfile.
 * unbind nulls those four fields again.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.CustomTextInputLayout;

/**
 * The save button is looked up only to attach its listener and is kept in no field, so unbind has
 * nothing of it to clear. saveUserProfile is package-private, and the binder can call it because
 * it shares the package.
 */
public class UserProfilePersonalFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.UserProfilePersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_profile_text_input_layout, "field 'nameProfileInputLayout'");
    target.nameProfileInputLayout = finder.castView(view, R.id.name_profile_text_input_layout, "field 'nameProfileInputLayout'");
    view = finder.findRequiredView(source, R.id.profileEmail, "field 'tvProfileEmail'");
    target.tvProfileEmail = finder.castView(view, R.id.profileEmail, "field 'tvProfileEmail'");
    view = finder.findRequiredView(source, R.id.profileMobile, "field 'tvProfileMobile'");
    target.tvProfileMobile = finder.castView(view, R.id.profileMobile, "field 'tvProfileMobile'");
    view = finder.findRequiredView(source, R.id.profileName, "field 'edtProfileName'");
    target.edtProfileName = finder.castView(view, R.id.profileName, "field 'edtProfileName'");
    view = finder.findRequiredView(source, R.id.btnSaveDetails, "method 'saveUserProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.saveUserProfile();
      }
    });
  }

  @Override public void unbind(T target) {
    target.nameProfileInputLayout = null;
    target.tvProfileEmail = null;
    target.tvProfileMobile = null;
    target.edtProfileName = null;
  }
}
