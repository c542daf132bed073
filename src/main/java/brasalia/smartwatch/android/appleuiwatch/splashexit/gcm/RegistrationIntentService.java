/*
 * Fetches an instance ID token for the configured sender, gives it to TokenJSONParser to upload,
 * and subscribes it to each topic in TOPICS. It records the result in the SENT_TOKEN_TO_SERVER
 * flag in the default preferences. Any exception along the way, including a failed subscription,
 * sets the flag to false. OnTokenReceived is the parser's callback and stops the service.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

public class RegistrationIntentService extends IntentService implements TokenJSONParser.TokenListener {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network, which is acceptable because onHandleIntent runs on
            // the IntentService worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sendRegistrationToServer(token);
            subscribeTopics(token);
            // Reached only when getToken and every subscribe call return without throwing.
            sharedPreferences.edit().putBoolean(Globals.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean(Globals.SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    private void sendRegistrationToServer(String token) {
        new TokenJSONParser().InsertToken(this, token);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // With TOPICS = {"global"}, this subscribes to "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void OnTokenReceived(boolean isDone) {
        stopSelf();
    }
}
