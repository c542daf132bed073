/*
 * On a token refresh, starts RegistrationIntentService to fetch and register a token, unless the
 * Globals.TOKEN preference flag is already true, in which case the refresh does nothing.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private void requestToken() {
        if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
            Intent myIntent = new Intent(this, RegistrationIntentService.class);
            startService(myIntent);
        }
    }

    @Override
    public void onTokenRefresh() {
        requestToken();
    }
}
