/*
 * Handles push messages whose "apps" field holds a JSON array of app promotions. With priority
 * "high", each entry is posted at once under its own increasing notification id. With any other
 * priority, entries are appended to the static listGcmModels, saved as JSON under the "GCMList"
 * preference, and only the first is posted, and only when the queue was empty. NotificationService
 * reads that same preference and list to move through the queue. A message with no priority is
 * ignored.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Next id for high-priority notifications. It starts at 1 so it never equals 0, the id used
     * for the queued notification and the value NotificationService reads as a tap on the queue.
     * It resets to 1 whenever the process restarts.
     */
    public static int notificationCount = 1;
    /**
     * Shared with NotificationService, which replaces it with the saved copy. The preference copy
     * is the one that outlives the process.
     */
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String priority = data.getString("priority");
        if (priority != null) {
            if (priority.equals("high")) {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // A malformed array throws JSONException here, which the outer catch
                        // takes, dropping the whole message.
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    GCMModel item = new GCMModel();
                                    item.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                    // The banner is the server's image path plus banner_url.
                                    // icon_url is used as given, so it must already be a full URL,
                                    // because sendNotificationLow opens it directly.
                                    item.setBanner("http://appserver.example/app/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                    item.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                    item.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                    item.setAppname(jsonArray.getJSONObject(i).getString("app_name"));

                                    // Post-increment: the first high entry gets 1 and the next
                                    // gets 2. This value becomes both the notification id and the
                                    // PendingIntent request code, so each notification keeps its
                                    // own tap action.
                                    item.setPriority(notificationCount++);
                                    sendNotificationLow(item);
                                } catch (JSONException e) {
                                    // An entry that lacks a field is skipped, not the rest of the message.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // A restarted process starts with an empty list, so the saved queue is
                        // carried on rather than overwritten.
                        String savedList = Globals.getPrefString(this, "GCMList");
                        if (!savedList.equals(""))
                            listGcmModels = new ArrayList<>(Arrays.asList(new Gson().fromJson(savedList, GCMModel[].class)));
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    GCMModel item = new GCMModel();
                                    item.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                    item.setBanner("http://appserver.example/app/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                    item.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                    item.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                    item.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                    // militime belongs to the message, so every entry from it gets
                                    // the same value. NotificationService parses it as the delay
                                    // in milliseconds before showing the next entry.
                                    item.setMilitime(data.getString("militime"));
                                    // Priority 0 marks a queued entry. Its notification takes id
                                    // 0, and a tap sends priority 0, which NotificationService
                                    // handles as a queue step.
                                    item.setPriority(0);
                                    listGcmModels.add(item);
                                    // Saving after each add keeps the preference in step even if a
                                    // later entry fails to parse.
                                    saveList();

                                    // The list has size 1 only when it was empty before this add.
                                    // Example: empty queue and three entries, so the first is
                                    // posted and the other two wait for NotificationService.
                                    if (listGcmModels.size() == 1) {
                                        sendNotificationLow(item);
                                    }
                                } catch (JSONException e) {
                                    // An entry that lacks a field is skipped, not the rest of the message.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void saveList() {
        // save the arraylist to shared preferences
        Gson gson = new Gson();
        String json = gson.toJson(listGcmModels);
        Globals.setPrefString(this, "GCMList", json);
    }

    /**
     * Blocking HTTP fetch of an image. An IOException yields null, and the notification is then
     * built with no icon bitmap.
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
     * The notification is ongoing and not auto-cancelled, so it stays until NotificationService
     * cancels it by the id used here. Queued entries share id 0, so each post replaces the
     * previous one.
     */
    private void sendNotificationLow(GCMModel gcmModel) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification);
        remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(gcmModel.getIcon()));
        remoteViews.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, gcmModel.getMessage());
        Intent actionIntent = new Intent(this, NotificationService.class);
        actionIntent.putExtra("priority", gcmModel.getPriority());
        actionIntent.putExtra("playlink", gcmModel.getPlaylink());
        // PendingIntents that differ only in extras count as equal, so the priority is used as the
        // request code to keep each notification's playlink and priority separate. FLAG_ONE_SHOT
        // lets each one fire only once.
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

        notificationManager.notify(gcmModel.getPriority(), notificationBuilder.build());
    }
}
