/*
 * Base for the app's activities: it keeps a reference to itself, counts resumes and pauses in the
 * shared application object, and while in the foreground listens for the app's no-internet
 * broadcast to show a long Snackbar. The user and session getters delegate to BaseApplication, so
 * they work only when the manifest's application class is BaseApplication; otherwise the cast
 * fails.
 */
package com.fenrorio.cube;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;

import com.fenrorio.cube.database.UserDetailsTable;

import logging.core.AppLogger;

public abstract class BaseActivity extends AppCompatActivity {

    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Registered only between onResume and onPause, so only the activity in the foreground shows
     * the message.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNoNetworkMessage(context);
        }
    };

    private void showNoNetworkMessage(Context context) {
        AppLogger.info("showNoNetworkMsg");

        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.err_msg_noNetwork), Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseApplication)getApplication()).incrementResumeCount();
        // Each registration here is matched by unregisterReceiver in onPause. Unregistering a
        // receiver that is not registered throws, so the two calls must stay paired.
        registerReceiver(networkReceiver, new IntentFilter("com.fenrorio.NO_INTERNET"));
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseApplication)getApplication()).incrementPauseCount();
        unregisterReceiver(networkReceiver);
    }

    public String getUserEmail() {
        return ((BaseApplication)getApplication()).getUserEmail();
    }

    public String getUserMobile() {
        return ((BaseApplication) getApplication()).getUserMobile();
    }

    public String getSessionId() {
        return ((BaseApplication) getApplication()).getSessionId();
    }

    public UserDetailsTable getUserDetails() {
        return ((BaseApplication) getApplication()).getUserDetails();
    }
}
