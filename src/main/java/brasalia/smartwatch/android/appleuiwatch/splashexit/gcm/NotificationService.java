/*
 * Moves through the promotion queue that MyGcmListenerService stores under the "GCMList"
 * preference. An intent with "isSend" reposts the head of the saved queue. A nonzero "priority"
 * comes from a high-priority notification: it cancels that notification and opens its play link.
 * Priority 0 comes from the queued notification: it opens the head's link, removes and saves it,
 * then either sets an alarm for the next entry after its militime delay or clears the
 * notification.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

public class NotificationService extends IntentService {

    private MyBroadcastReceiver myBroadcastReceiver;
    private AlarmManager manager;

    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm at now plus the delay. Each call uses the same action and
     * request code 0, so it replaces any pending alarm instead of adding one. Example: 300000
     * fires five minutes later.
     */
    public void SetAlarm(long milliseconds) {

        myBroadcastReceiver = new MyBroadcastReceiver(this);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("brasalia.smartwatch.android.appleuiwatch.alarm.ACTION"), 0);

        manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis() + milliseconds, pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("isSend", false)) {
                getGCMList();
                if (MyGcmListenerService.listGcmModels != null && MyGcmListenerService.listGcmModels.size() > 0) {
                    sendNotification(MyGcmListenerService.listGcmModels.get(0));
                }
            } else {
                // Defaults to 0 when the extra is absent. The queued notification's intent carries
                // no extras, so its taps take the else branch.
                int priority = intent.getIntExtra("priority", 0);

                if (priority != 0) {
                    cancelNotification(priority);
                    // This is a high-priority notification: its own id is cancelled and its link
                    // opened, and the queue is left untouched.
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("playlink")));
                    // NEW_TASK is required because a service, not an activity, starts this
                    // activity.
                    playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(playIntent);
                    return;
                } else {
                    // The queue is reloaded from the preference before use, because the static
                    // list may be stale or empty in a new process.
                    getGCMList();
                    if (MyGcmListenerService.listGcmModels.size() > 0) {
                        Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyGcmListenerService.listGcmModels.get(0).getPlaylink()));
                        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(playIntent);

                        // The head is removed only after its link is launched, and the shorter
                        // queue is saved so later loads see it.
                        MyGcmListenerService.listGcmModels.remove(0);
                        saveList();
                        // Here priority is 0, so this cancels the queued notification.
                        cancelNotification(priority);

                        if (MyGcmListenerService.listGcmModels.size() > 0) {
                            // militime must be a decimal millisecond count, otherwise parseLong
                            // throws NumberFormatException.
                            SetAlarm(Long.parseLong(MyGcmListenerService.listGcmModels.get(0).getMilitime()));
                        } else {
                            cancelNotification(0);
                        }
                    } else {
                        cancelNotification(0);
                    }
                }
            }
        }
        stopSelf();
    }

    /**
     * Whenever a preference string exists, it replaces the static list, so unsaved in-memory
     * changes are discarded.
     */
    private void getGCMList() {
        // load the saved arraylist from shared preferences
        Gson gson = new Gson();
        String prefString = Globals.getPrefString(this, "GCMList");
        if (prefString != null) {
            MyGcmListenerService.listGcmModels = new ArrayList<>();
            MyGcmListenerService.listGcmModels.addAll(Arrays.asList(gson.fromJson(prefString, GCMModel[].class)));
        }
    }


    private void saveList() {
        // save the arraylist to shared preferences
        Gson gson = new Gson();
        String json = gson.toJson(MyGcmListenerService.listGcmModels);
        Globals.setPrefString(this, "GCMList", json);
    }


    /**
     * Blocking HTTP image fetch; returns null on IOException.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            final InputStream result = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(result);
            result.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Always posts under id 0, replacing any earlier queued notification. Its intent carries no
     * extras, so a tap runs the priority-0 queue step.
     */
    private void sendNotification(GCMModel gcmModel) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification);
        remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(gcmModel.getIcon()));
        remoteViews.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, gcmModel.getMessage());

        Intent actionIntent = new Intent(this, NotificationService.class);
        // For queued entries the priority is 0, so the request code matches the one
        // MyGcmListenerService uses for the same notification.
        PendingIntent actionPendingIntent = PendingIntent.getService(this, gcmModel.getPriority(), actionIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setTicker(getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(actionPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(remoteViews);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Cancels by notification id, which equals the priority the notification was posted with.
     */
    public void cancelNotification(int priority) {
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(priority);
    }
}
