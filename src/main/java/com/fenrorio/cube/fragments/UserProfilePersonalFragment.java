/*
 * Lets the signed-in user view and edit their name and email. onCreateView binds the views and
 * fills them from the activity's cached user details. It then asks the user service for fresh data
 * by the mobile number now in the mobile field, and fills the fields again on success. Saving
 * validates name and email, splits the name into its first word and the rest, and sends these with
 * the email and mobile number in an update request; a successful reply is written to
 * UserDetailsTable. Both network calls send a bearer header built from the application's access
 * token, and both are replaced by a snackbar when offline.
 */
package com.fenrorio.cube.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.model.requestModel.UMUpdateRequestModel;
import com.fenrorio.cube.model.responseModel.UMUserDataResponseModel;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProfilePersonalFragment extends BaseFragment {

    /**
     * Assigned the inflated layout root on each onCreateView and never cleared in this class.
     */
    public View rootView;

    @Bind(R.id.name_profile_text_input_layout)
    CustomTextInputLayout nameProfileInputLayout;

    @Bind(R.id.profileEmail)
    CustomEditText tvProfileEmail;

    @Bind(R.id.profileMobile)
    CustomEditText tvProfileMobile;

    @Bind(R.id.profileName)
    CustomEditText edtProfileName;

    public UserProfilePersonalFragment() {

    }

    public static UserProfilePersonalFragment newInstance() {
        return new UserProfilePersonalFragment();
    }

    @Override
    public String getTitle() {
        return "UserProfilePersonalFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userprofile_personal, container, false);
        ButterKnife.bind(this, rootView);
        // Clears the name field's error as soon as the user edits it again after validateName
        // flagged it.
        edtProfileName.addTextChangedListener(new CommonUtils.ErrorClearingWatcher(nameProfileInputLayout));
        // The cached details must be filled in before fetchUserProfile, which reads the mobile
        // number back out of tvProfileMobile; with no cached details that field is still empty,
        // and an empty mobile number is sent.
        UserDetailsTable userDetails = ((BaseActivity) getActivity()).getUserDetails();
        if (userDetails != null) {
            populateFields(userDetails.getFirstName(), userDetails.getLastName(), userDetails.getEmail(), userDetails.getMobile());
        }
        fetchUserProfile();
        return rootView;
    }

    /**
     * Shows a progress dialog while fetching. On success it dismisses the dialog and repopulates
     * every field, overwriting anything the user typed meanwhile; a failure goes to
     * CommonUtils.handleRequestError.
     */
    private void fetchUserProfile() {
        CommonUtils.hideKeyboard(getActivity(), edtProfileName);
        if (ConnectivityChecker.isOnline(getActivity())) {
            CommonUtils.showProgressDialog(getActivity(), getString(R.string.progressMsg_fetching_user_profile), false, null);
            ServiceFactory.getUmService(getActivity()).getUserDataByMobile("Bearer " + ((BaseApplication) getActivity().getApplication()).getAccessToken(), tvProfileMobile.getText().toString().trim(), new Callback<UMUserDataResponseModel>() {
                @Override
                public void success(UMUserDataResponseModel umUserDataResponseModel, Response response) {
                    onUserDataLoaded(umUserDataResponseModel, response);
                }

                // A plain method on the callback, not part of Retrofit's Callback interface;
                // success delegates to it.
                public void onUserDataLoaded(UMUserDataResponseModel userDataResponseModel, Response response) {
                    CommonUtils.dismissProgressDialog();
                    populateFields(userDataResponseModel.getFirstName(), userDataResponseModel.getLastName(), userDataResponseModel.getEmail(), userDataResponseModel.getMobile());
                }

                @Override
                public void failure(RetrofitError error) {
                    CommonUtils.handleRequestError(getActivity(), error);
                }
            });
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_msg_noNetwork), Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Missing name parts become empty strings before the join, so first name "Ann" with no last
     * name shows "Ann ", and two missing parts show a single space; saveUserProfile trims this
     * again. Email and mobile are written as given, and the cursor moves to the end of the name.
     */
    private void populateFields(String userFirstName, String userLastName, String userEmail, String userMobile) {
        if (TextUtils.isEmpty(userLastName))
            userLastName = "";
        if (TextUtils.isEmpty(userFirstName))
            userFirstName = "";

        edtProfileName.setText(userFirstName + " " + userLastName);
        edtProfileName.setSelection(edtProfileName.getText().length());
        tvProfileEmail.setText(userEmail);
        tvProfileMobile.setText(userMobile);
    }

    /**
     * Trims, then splits on a single space, so a run of spaces inside the name yields empty
     * entries: "Ann  Lee" gives ["Ann", "", "Lee"]. Returns null for null or empty input.
     */
    public String[] splitName(String name) {
        final String NAME_DELIMITER = " ";
        if (name != null && !TextUtils.isEmpty(name))
            return name.trim().split(NAME_DELIMITER);
        return null;
    }

    /**
     * Runs only while online and when both checks pass. Because of short-circuiting, validateEmail
     * is skipped when the name is empty.
     */
    @OnClick(R.id.btnSaveDetails)
    void saveUserProfile() {
        if (ConnectivityChecker.isOnline(getActivity())) {
            if (validateName() && validateEmail()) {
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Settings").setClickedView("Save Profile").addDefaults());
                CommonUtils.hideKeyboard(getActivity(), edtProfileName);
                final String[] nameParts = splitName(edtProfileName.getText().toString().trim());
                String userFirstName = "";
                String userLastName = "";
                // The first word becomes the first name, and every later part is joined with
                // spaces and trimmed as the last name. "Ann Marie Lee" gives "Ann" and "Marie
                // Lee", and "Ann  Lee" gives "Ann" and "Lee" because the empty part only adds a
                // space. A one-word name leaves the last name empty.
                if (nameParts != null && nameParts.length >= 1) {
                    userFirstName = nameParts[0];
                    for (int i = 1; i < nameParts.length; i++) {
                        userLastName += nameParts[i];
                        userLastName += " ";
                    }
                }
                updateUserProfile(userFirstName, userLastName.trim());
            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_msg_noNetwork), Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Sends the split names with the email and mobile number read from the fields at call time;
     * the mobile number goes to the request's constructor.
     */
    public void updateUserProfile(String userFirstName, String userLastName) {
        CommonUtils.showProgressDialog(getActivity(), "Updating Email...", false, null);
        UMUpdateRequestModel updateRequestModel = new UMUpdateRequestModel(tvProfileMobile.getText().toString().trim());
        updateRequestModel.setEmail(tvProfileEmail.getText().toString().trim());
        updateRequestModel.setFirstName(userFirstName);
        updateRequestModel.setLastName(userLastName);
        // Captured before the call so the success handler can still reach the application if the
        // fragment has been detached by then.
        final BaseApplication application = (BaseApplication) getActivity().getApplication();

        ServiceFactory.getUmService(getActivity()).updateUserDataByMobile("Bearer " + application.getAccessToken(), updateRequestModel, new Callback<UMUserDataResponseModel>() {
            @Override
            public void success(UMUserDataResponseModel umUserDataResponseModel, Response response) {
                onProfileUpdated(umUserDataResponseModel, response);
            }

            public void onProfileUpdated(UMUserDataResponseModel userDataResponseModel, Response response) {
                CommonUtils.dismissProgressDialog();
                // The table constructor takes the last name first, and what gets stored is the
                // reply's values, not the typed ones. The save and the cache clear run even if the
                // fragment is detached; only the dialog needs an activity.
                UserDetailsTable.saveUser(new UserDetailsTable(userDataResponseModel.getLastName(), userDataResponseModel.getFirstName(), null, userDataResponseModel.getEmail(), userDataResponseModel.getMobile()));
                application.clearUserDetails();
                if (getActivity() == null)
                    return;
                CommonUtils.showMessageDialog(getActivity(), "Profile Updated Successfully!");
            }

            @Override
            public void failure(RetrofitError error) {
                CommonUtils.handleRequestError(getActivity(), error);
            }
        });
    }


    /**
     * Checks if the entered user name is empty
     *
     * @return true if the user name is not empty
     */
    private boolean validateName() {
        if (edtProfileName.getText().toString().trim().isEmpty()) {
            CommonUtils.showFieldError(edtProfileName, getString(R.string.validation_enterName), nameProfileInputLayout);
            return false;
        }
        return true;
    }

    /**
     * When CommonUtils.isValidEmail rejects the trimmed text, the error is shown on the email
     * field and focus moves there.
     */
    private boolean validateEmail() {
        if (!CommonUtils.isValidEmail(tvProfileEmail.getText().toString().trim())) {
            tvProfileEmail.setError(getString(R.string.validation_enterValidEmail));
            tvProfileEmail.requestFocus();
            return false;
        }
        return true;
    }

}
