/*
 * Forwards every broadcast it receives to the screen passed into its constructor by calling that
 * screen's setNetworkdetail. The target is chosen by runtime type among three activity classes.
 * The received context and intent are not read.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import brasalia.smartwatch.android.appleuiwatch.splashexit.activity.ActivityCatwiseMore;
import brasalia.smartwatch.android.appleuiwatch.splashexit.activity.ExitActivity;
import brasalia.smartwatch.android.appleuiwatch.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    /**
     * Null when the no-argument constructor is used; then no instanceof test matches and onReceive
     * does nothing.
     */
    Context activity;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A screen that is none of the three checked types is ignored, so a new screen needs its
        // own branch here.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).setNetworkdetail();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).setNetworkdetail();
        } else if (activity instanceof ActivityCatwiseMore) {
            ((ActivityCatwiseMore) activity).setNetworkdetail();
        }
    }
}
