/*
 * Robolectric tests for the push path. Each test builds an Intent with "priority", "militime" and
 * a JSON array of app entries and starts MyGcmListenerService with it. The tests then read
 * notifications from the shadow NotificationManager and inflate their RemoteViews to check texts
 * and icons. They also fire the content or alarm intents and run the NotificationService this
 * starts, then check the Play link activity that follows. High priority posts one notification per
 * app with ids counted from 1. Other priorities keep a queue in the "GCMList" preference, show its
 * head at id 0 and schedule the next one by AlarmManager.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.TestHost;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private BackendServer backend;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestHost.startBackend();
        // The list and counter are static, so they would carry over from earlier tests in the same
        // JVM; with the reset, the first high-priority notification gets id 1.
        MyGcmListenerService.listGcmModels = new ArrayList<>();
        MyGcmListenerService.notificationCount = 1;
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String entry(String name, String image) {
        return "{\"message\":\"Try " + name + "\",\"banner_url\":\"b.png\",\"icon_url\":\"" + backend.url()
                + "/images/" + image + "\",\"play_link\":\"market://details?id=" + name + "\",\"app_name\":\"" + name + "\"}";
    }

    /**
     * "3600000" ms is the one-hour delay checked against the alarm time below. With no apps the
     * extra is "[]", and a null priority is passed on as a null extra.
     */
    private void push(String priority, String... apps) {
        Intent i = new Intent(app, MyGcmListenerService.class).putExtra("priority", priority)
                .putExtra("militime", "3600000").putExtra("apps", "[" + String.join(",", apps) + "]");
        Robolectric.buildService(MyGcmListenerService.class, i).create().startCommand(0, 1);
    }

    private View shown(int id) {
        // RemoteViews are inflated into a parent so findViewById works; an unknown id gives a null
        // notification and this throws.
        return shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Bitmap icon(View v) {
        // The cast is applied before getBitmap, so an icon that failed to load must still be a
        // BitmapDrawable with a null bitmap for the check on Beta to pass.
        return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.ivAppImage)).getDrawable()).getBitmap();
    }

    private void runStartedNotificationService() {
        // Takes the next queued started-service Intent, so each call consumes one start. create()
        // alone does not do the work, so onHandleIntent is run directly on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().get().onHandleIntent(started);
    }

    private void tap(int id) throws Exception {
        // Sending the content PendingIntent only queues a service start; idling runs pending
        // main-looper tasks before NotificationService handles it.
        shadowOf(nm).getNotification(id).contentIntent.send();
        TestHost.idle(10);
        runStartedNotificationService();
    }

    private void assertOpened(String name) {
        // getNextStartedActivity removes the launch it returns, so successive calls check launches
        // in order.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=" + name, opened.getDataString());
    }

    private int queued() {
        // Reads the stored queue length; an empty preference would make Gson return null and this
        // throw, so the last step needs a stored empty array.
        return new Gson().fromJson(Globals.getPrefString(app, "GCMList"), GCMModel[].class).length;
    }

    @Test
    public void highPriorityPostsEveryAppAndTapOpensItsLink() throws Exception {
        // Beta's icon is "missing.png", which the backend answers with 404, so Beta's notification
        // is still posted but without an image.
        push("high", entry("Alpha", "red_square.png"), entry("Beta", "missing.png"));
        assertEquals(2, shadowOf(nm).size());
        View alpha = shown(1);
        assertEquals("Alpha", text(alpha, R.id.txtAppName));
        assertEquals("Try Alpha", text(alpha, R.id.txtAppDescription));
        assertEquals(48, icon(alpha).getWidth());
        assertEquals("Beta", text(shown(2), R.id.txtAppName));
        assertNull(icon(shown(2)));

        // Tapping id 2 must remove only that notification and leave id 1.
        tap(2);
        assertNull(shadowOf(nm).getNotification(2));
        assertNotNull(shadowOf(nm).getNotification(1));
        assertOpened("Beta");

        // a later message must not replace the earlier notifications
        push("high", entry("Gamma", "red_square.png"));
        // The counter is not reset between pushes, so Gamma gets id 3.
        assertEquals("Gamma", text(shown(3), R.id.txtAppName));
        assertEquals("Alpha", text(shown(1), R.id.txtAppName));
    }

    @Test
    public void otherPriorityQueuesAppsAndShowsThemOneAfterAnother() throws Exception {
        push("low", entry("Alpha", "red_square.png"), entry("Beta", "blue_circle.png"));
        MyGcmListenerService.listGcmModels = new ArrayList<>(); // the process restarts
        push("normal", entry("Gamma", "teal_square.png"));
        // The in-memory list was emptied, so a count of 3 means the "normal" push was appended to
        // the two entries stored in the preference.
        assertEquals(3, queued());
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Alpha", text(shown(0), R.id.txtAppName));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        String[] names = {"Alpha", "Beta", "Gamma"};
        // Each round taps the app shown at id 0 and opens its link, leaving 2, 1 and then 0
        // queued. It then pops the alarm set for the next app, due about one hour ahead, and fires
        // it so NotificationService posts the next app. After Gamma no alarm is set.
        for (int n = 0; n < names.length; n++) {
            assertEquals(names[n], text(shown(0), R.id.txtAppName));
            tap(0);
            assertOpened(names[n]);
            assertEquals(2 - n, queued());
            assertNull(shadowOf(nm).getNotification(0));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            if (n == 2) {
                assertNull(alarm);
                break;
            }
            assertEquals(System.currentTimeMillis() + 3600000, alarm.getTriggerAtMs(), 1000);
            alarm.operation.send();
            TestHost.idle(10);
            runStartedNotificationService();
        }
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void messagesWithoutPriorityOrAppsPostNothing() {
        // The three messages are missing a priority, have an empty apps array, or carry
        // unparseable apps; none may post or store anything.
        push(null, entry("Alpha", "red_square.png"));
        push("low");
        Robolectric.buildService(MyGcmListenerService.class,
                new Intent(app, MyGcmListenerService.class).putExtra("priority", "high").putExtra("apps", "{bad"))
                .create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).size());
        assertEquals("", Globals.getPrefString(app, "GCMList"));
    }

    @Test
    public void tokenRefreshRegistersOnlyWhileTokenUnsent() {
        // Without the "token" flag, a token refresh starts RegistrationIntentService.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Globals.setPrefBoolean(app, "token", true);
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        // The earlier start was consumed above, so null means the second refresh started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
