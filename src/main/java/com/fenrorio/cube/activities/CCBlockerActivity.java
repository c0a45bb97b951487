package com.fenrorio.cube.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

/**
 * Forced-update screen, opened when the server's minimum version is above this app's. It only
 * leads to the store listing; back leaves the app. The stored minimum version is left as it is, so
 * every later launch comes back here.
 */
public class CCBlockerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocker);
        findViewById(R.id.buttonBlockerUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "Blocker");
    }

    /**
     * Finishes every screen of the task, so nothing below this one is reached.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
