/*
 * Support screen with three actions: open the terms of use in a browser, or open a mail chooser
 * for either of two email requests, each with its own subject and a device-info footer. Each
 * action also queues an analytics click event under the Help module. The click methods are
 * package-private so the view binder in the same package can call them.
 */
package com.fenrorio.cube.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

public class SupportFragment extends Fragment {
    @Bind(R.id.support_terms_of_use) protected CustomTextView termsOfUse;
    /**
     * The hosting activity, saved in onCreateView; getAppVersion reads the package info through
     * it.
     */
    private Context context;

    public static SupportFragment newInstance() {
        // An empty arguments bundle; nothing is read back from it.
        Bundle args = new Bundle();
        SupportFragment fragment = new SupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, rootview);
        context = getActivity();
        return rootview;
    }

    @OnClick(R.id.support_suggest_feature)
    void showSuggestFeature() {
        sendEmail("feedback@app.example", getString(R.string.string_subject_suggest_feature));
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Help").setClickedView("Suggest a Feature").addDefaults());
    }

    @OnClick(R.id.support_terms_of_use)
    void showTermsOfUse() {
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Help").setClickedView("Terms & Condition").addDefaults());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/termsofuse.html")));
    }

    @OnClick(R.id.tvGetInstantSupport)
    void getInstantSupport() {
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Help").setClickedView("Contact Us").addDefaults());
        sendEmail("feedback@app.example", getString(R.string.string_subject_instant_support));
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
     */
    private void sendEmail(String to, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", to, null));
        // The user's email from BaseActivity is appended to the subject, so the host must be a
        // BaseActivity or this cast throws.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject + ((BaseActivity)getActivity()).getUserEmail());
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody());
        startActivity(Intent.createChooser(emailIntent, getString(R.string.string_chooser_header_send_mail)));
    }

    /**
     * Builds a footer such as "\n----\nOS: Android 23\nModel: <device name>\nApp version:
     * <versionName>". The OS line holds the API level number, not the release name.
     */
    private String buildFeedbackBody() {
        StringBuilder feebackBody = new StringBuilder();
        feebackBody.append("\n----");
        feebackBody.append("\n").append("OS: Android ").append(Build.VERSION.SDK_INT);
        feebackBody.append("\n").append("Model: ").append(getDeviceName());
        feebackBody.append("\n").append("App version: ").append(getAppVersion());
        return feebackBody.toString();
    }

    /**
     * Avoids naming the maker twice. If MODEL already starts with MANUFACTURER, the model is
     * returned alone; otherwise the two are joined with a space. For example, maker "Maker" with
     * model "Maker Z5" gives "Maker Z5", and with model "Z5" also gives "Maker Z5". The check is
     * case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Returns this app's versionName, or an empty string when the package lookup fails.
     */
    private String getAppVersion() {
        String version = "";
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing if version is not found
        }
        return version;
    }
}
