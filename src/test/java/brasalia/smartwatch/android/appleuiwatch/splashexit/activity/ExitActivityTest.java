package brasalia.smartwatch.android.appleuiwatch.splashexit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.TestHost;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * The exit apps, in the order the stub backend lists them.
     */
    static final List<String> EXIT = Arrays.asList("Compass", "Alarm Clock", "Unit Converter", "Calculator");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer backend;

    @After
    public void stop() {
        backend.stop();
    }

    static List<String> names(RecyclerView grid) {
        // Waits up to TestHost's 10 s for rows, so an empty list after the wait means none came.
        TestHost.idleUntil(() -> grid.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    static Intent nextStarted() {
        // Reads the application's queue, so starts made from dialogs as well as from activities
        // are seen; each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView open(Intent intent, boolean online) {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        TestHost.network(online);
        return exit.findViewById(R.id.ad_inter_recycle_view);
    }

    /**
     * Advances the main looper 1.5 s without sleeping, which is long enough in these tests for the
     * rate dialog to appear.
     */
    private static void openAndWait() {
        Robolectric.buildActivity(ExitActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static long volleyDispatchers() {
        // Counts live Volley network threads; an equal count before and after a second open shows
        // that open started no new dispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void backOnSplashOpensExitScreenWithBackendAppsOnlineAndCachedAppsOffline() throws Exception {
        backend = TestHost.startBackend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause();
        Intent started = nextStarted();
        assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView grid = open(started, true);
        assertEquals(EXIT, names(grid));
        long dispatchers = volleyDispatchers();
        assertEquals(EXIT, names(open(null, true)));
        assertEquals(dispatchers, volleyDispatchers());
        assertNotNull(((View) grid.getParent()).findViewById(R.id.img1).getAnimation());

        // With the backend down and the list cleared, an online open has nothing to show. names()
        // would wait for rows that never come, so the test waits for the adapter instead and
        // expects it to be empty. Offline, the kept answer fills the grid again.
        backend.stop();
        Globals.exitAppLists.clear();
        RecyclerView failed = open(null, true);
        TestHost.idleUntil(() -> failed.getAdapter() != null);
        assertEquals(0, failed.getAdapter().getItemCount());

        assertEquals(EXIT, names(open(null, false)));
    }

    @Test
    public void rateDialogOpensOnceAndNotAgainAfterRating() throws Exception {
        backend = TestHost.startBackend();
        // No pressed before the rate dialog's delay has run out
        Robolectric.buildActivity(ExitActivity.class).create().get().findViewById(R.id.btn_no_exit).performClick();
        // No was pressed before the delay ran out, so no dialog appears even after 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        openAndWait();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.ivCloseRate).performClick();
        assertFalse(rate.isShowing());
        // Closing the dialog counts: a new screen shows no second dialog.
        openAndWait();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Clearing isRate brings the dialog back. Rate Now with no star chosen only shows a toast
        // and keeps the dialog open.
        Globals.isRate = false;
        openAndWait();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_rateNow).performClick();
        assertEquals("Please Select Rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        ((ViewGroup) rate.findViewById(R.id.ratingView)).getChildAt(4).performClick();
        // After the fifth star is chosen, Rate Now opens this app's store page and closes the
        // dialog.
        rate.findViewById(R.id.tv_rateNow).performClick();
        assertEquals("market://details?id=brasalia.smartwatch.android.appleuiwatch", nextStarted().getDataString());
        assertFalse(rate.isShowing());

        // Even with isRate cleared again, no third dialog opens after rating, so rating is
        // remembered beyond isRate.
        Globals.isRate = false;
        openAndWait();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noRestartsSplashAndYesThanksWithAtMostFourExitApps() throws Exception {
        // The exit array is doubled in a temporary data folder, giving eight entries with repeated
        // names.
        File dir = tmp.newFolder();
        JsonObject data = JsonParser.parseString(Files.readString(new File("stubs/backend/backend.json").toPath())).getAsJsonObject();
        data.getAsJsonArray("exit").addAll(data.getAsJsonArray("exit").deepCopy());
        Files.writeString(new File(dir, "backend.json").toPath(), data.toString());
        backend = TestHost.startBackend(dir);
        // In the rate test a dialog came back only after isRate was cleared; here it is set before
        // opening, and the latest dialog below is expected to be the thank-you one.
        Globals.isRate = true;
        RecyclerView exitGrid = open(null, true);
        assertEquals(8, names(exitGrid).size());
        ExitActivity exit = (ExitActivity) exitGrid.getContext();

        exit.findViewById(R.id.btn_yes_exit).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_recycle_view);
        List<String> shown = names(grid);
        // The exit screen lists all eight apps, the thank-you dialog exactly four, and each of
        // those is an exit app name.
        assertEquals(4, shown.size());
        assertTrue(EXIT.containsAll(shown));
        grid.getChildAt(2).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is looked up at the name's first index; deepCopy gave the copies the same
        // links, so either copy matches.
        assertEquals(data.getAsJsonArray("exit").get(EXIT.indexOf(shown.get(2))).getAsJsonObject().get("application_link").getAsString(), link.getDataString());

        // No finishes the screen and restarts SplashActivity with FLAG_ACTIVITY_CLEAR_TOP.
        exit.findViewById(R.id.btn_no_exit).performClick();
        assertTrue(exit.isFinishing());
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
