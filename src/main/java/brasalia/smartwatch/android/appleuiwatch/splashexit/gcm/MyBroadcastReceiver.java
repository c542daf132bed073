/*
 * Turns every broadcast it receives into a NotificationService start with "isSend" set to true,
 * which makes that service reload the saved queue and post its first entry. onReceive uses the
 * context it is handed, not the stored field.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Context context;
    public MyBroadcastReceiver() {

    }
    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context.getApplicationContext(), NotificationService.class);
        serviceIntent.putExtra("isSend", true);
        context.startService(serviceIntent);
    }
}
