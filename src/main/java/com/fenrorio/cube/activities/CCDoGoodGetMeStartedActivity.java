/*
 * Runs the do-good sign-up flow in one container by swapping fragments through the navigator
 * callbacks, and passes OTPs from broadcasts into the OTP screen. onCreate builds the OTP
 * receiver, then shows either the summary screen or the get-me-started screen, chosen by an intent
 * flag. Fragments report themselves through showFragment, the only place currentFragment is set,
 * and both the receiver and the back button act on that reference. The receiver is registered in
 * onResume and unregistered in onPause, so OTPs that arrive while paused are never delivered.
 */
package com.fenrorio.cube.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.fragments.DoGoodGetMeStartedFragment;
import com.fenrorio.cube.fragments.DoGoodOTPFragment;
import com.fenrorio.cube.fragments.DoGoodSummaryFragment;
import com.fenrorio.cube.interfaces.FragmentNavigator;
import com.fenrorio.cube.parser.milaap.MilaapProfileDetails;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.utils.smsparser.SmsTokenExtractor;

import logging.core.AppLogger;

public class CCDoGoodGetMeStartedActivity extends BaseActivity  implements FragmentNavigator {
    /**
     * The last fragment reported through showFragment; it stays null until a fragment calls that
     * method.
     */
    private BaseFragment currentFragment;
    private BroadcastReceiver otpReceiver;
    private MilaapProfileDetails milaapProfile;

    public MilaapProfileDetails getMilaapProfile() {
        return milaapProfile;
    }

    public void setMilaapProfile(MilaapProfileDetails milaapProfile) {
        this.milaapProfile = milaapProfile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccdo_good_get_me_started);
        ButterKnife.bind(this);
        // Must run before onResume, which registers the receiver object created here.
        registerOtpReceiver();
        // The summary is opened with argument true here, while showSummaryFragment passes false.
        if (getIntent().getBooleanExtra("start_milaap_summary", false)) {
            showFragmentWithOption(DoGoodSummaryFragment.newInstance(true), false);
        } else {
            showFragmentWithOption(DoGoodGetMeStartedFragment.newInstance(), false);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pairs with unregisterReceiver in onPause, so each resume and pause keeps the
        // registration balanced.
        registerReceiver(otpReceiver,new IntentFilter("OTP_SMS_RECEIVED"));
        GoogleAnalyticsTracker.trackScreen(activity,"Do Good Profile");
    }

    @Override
    public void onPause(){
        super.onPause();
        unregisterReceiver(otpReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSummaryFragment() {
        DoGoodSummaryFragment fragment = DoGoodSummaryFragment.newInstance(false);
        // Unlike showFragmentWithOption, this adds no back-stack entry, uses a fixed tag and still
        // commits after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment,"DoGoodSummaryFragment")
                .commitAllowingStateLoss();
    }

    public void showOtpFragment() {
        showFragmentWithOption(DoGoodOTPFragment.newInstance(), false);
    }

    @Override
    public void onBackPressed(){
        // Back finishes the activity only when the current fragment reports back as disabled;
        // otherwise the press is swallowed, since super is never called.
        if(!currentFragment.isBackEnabled()) finishActivity();
    }

    void finishActivity(){
        finish();
    }

    @Override
    public void showFragment(BaseFragment fragment){
        currentFragment = fragment;
    }

    @Override
    public void onNavigationFinished() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void showMessage(String msg) {
        // Pops every entry down to and including the one named msg; entry names come from fragment
        // titles in showFragmentWithOption.
        getSupportFragmentManager().popBackStackImmediate(msg, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showFragmentWithOption(BaseFragment fragment, boolean isBackEnabled) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isBackEnabled) {
            transaction.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        // The title serves as both the tag and the back-stack name, and showMessage matches
        // against that name.
        transaction.replace(R.id.container, fragment, fragment.getTitle());
        transaction.addToBackStack(fragment.getTitle());
        transaction.commit();
    }

    /**
     * Replaces the container content without a back-stack entry; addFragment does the same.
     */
    public void replaceFragment(BaseFragment fragment, boolean isBackEnabled) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isBackEnabled) {
            transaction.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        transaction.replace(R.id.container, fragment, fragment.getTitle());
        transaction.commit();
    }

    @Override
    public void addFragment(BaseFragment fragment, boolean isBackEnabled) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isBackEnabled) {
            transaction.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        transaction.replace(R.id.container, fragment, fragment.getTitle());
        transaction.commit();
    }

    private void registerOtpReceiver() {
        otpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the first word of the OTP_VALUE extra as the code.
                String otp = SmsTokenExtractor
                        .getFirstWord(intent.getExtras().getString("OTP_VALUE"));
                AppLogger.info("Message otp received");
                // Fills the code only when it is non-empty and the OTP fragment is the one last
                // reported through showFragment.
                if (!TextUtils.isEmpty(otp) && currentFragment != null && currentFragment instanceof  DoGoodOTPFragment) {
                    ((DoGoodOTPFragment) currentFragment).fillOtp(otp);
                }
            }
        };
    }
}
