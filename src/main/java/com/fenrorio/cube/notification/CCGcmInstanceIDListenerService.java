/*
 * Reacts to an Instance ID token refresh by starting CCRegistrationIntentService. That service
 * fetches a token again only when none is stored or the app version changed; otherwise it reuses
 * the stored one.
 */
package com.fenrorio.cube.notification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class CCGcmInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Starts the IntentService to generate a new token.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, CCRegistrationIntentService.class);
        startService(intent);
    }
}
