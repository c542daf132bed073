package brasalia.smartwatch.android.appleuiwatch.splashexit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.MainActivity;
import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.TestHost;
import brasalia.smartwatch.android.appleuiwatch.splashexit.fragment.*;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SplashActivityTest {

    /**
     * Preference keys under which the six answers are kept; after an online start each must hold
     * "status":true.
     */
    private static final String[] KEYS = {"splash_json", "exit_json", "server_category_json",
            "feature_category_json", "top_category_json", "top_new_launches_json"};
    /**
     * The splash apps, in the stub backend's order.
     */
    private static final List<String> SPLASH = Arrays.asList("Calculator", "Flashlight", "Notes", "Weather", "Stopwatch");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer backend;
    /**
     * Kept so a test can take the first screen through pause, stop and destroy before starting
     * another.
     */
    private ActivityController<SplashActivity> controller;

    @After
    public void tearDown() {
        backend.stop();
    }

    private SplashActivity start(boolean online) {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.network(online);
        return controller.get();
    }

    /**
     * Waits, up to TestHost's 10 s, until the splash grid shows all five rows and the five other
     * lists are filled.
     */
    private SplashActivity startOnline() throws Exception {
        backend = TestHost.startBackend();
        SplashActivity a = start(true);
        TestHost.idleUntil(() -> names(a, R.id.ad_inter_recycle_view, R.id.tv_name).size() == 5
                && !Globals.exitAppLists.isEmpty() && !Globals.serverCategoryArrayList.isEmpty()
                && !Globals.featureAppListArrayList.isEmpty() && !Globals.topAppListArrayList.isEmpty()
                && !Globals.newlaunchingAppListArrayList.isEmpty());
        return a;
    }

    /**
     * Reads the view with id text in each child of the view with id list. Only rows that are
     * present as children are read, so callers wait for them first.
     */
    private static List<String> names(View root, int list, int text) {
        ViewGroup grid = root.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(text)).getText().toString());
        }
        return names;
    }

    private static List<String> names(SplashActivity a, int list, int text) {
        return names(a.getWindow().getDecorView(), list, text);
    }

    private static void tap(ViewGroup parent, int index) {
        // The 50 ms idle lets the click's posted work run before the caller asserts.
        parent.getChildAt(index).performClick();
        TestHost.idle(50);
    }

    private static ViewGroup view(SplashActivity a, int id) {
        return a.findViewById(id);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Spot checks against the stub data. Both the online and the offline start use them, so both
     * must fill the lists alike.
     */
    private static void assertCached() {
        assertEquals(3, Globals.serverCategoryArrayList.size());
        assertEquals("Watch Faces", Globals.serverCategoryArrayList.get(2).getServerCategoryName());
        assertEquals("com.example.notes", Globals.featureAppListArrayList.get(0).getAppPackageName());
        assertEquals("Step Counter", Globals.topAppListArrayList.get(1).getAppName());
        assertEquals(3, Globals.newlaunchingAppListArrayList.size());
    }

    @Test
    public void onlineShowsCachesAndOpensApps() throws Exception {
        SplashActivity a = startOnline();
        assertEquals(SPLASH, names(a, R.id.ad_inter_recycle_view, R.id.tv_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adspart).getVisibility());
        assertCached();
        assertEquals(4, Globals.exitAppLists.size());
        for (String key : KEYS) {
            assertTrue(key, Globals.getPrefString(a, key).contains("\"status\":true"));
        }
        assertTrue(Globals.getPrefString(a, "exit_json").contains("Unit Converter"));

        // Row 3 is Weather, which opens its https link with ACTION_VIEW.
        tap(view(a, R.id.ad_inter_recycle_view), 3);
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/apps/weather", open.getDataString());

        // Bottom bar item 2 shows a second list with the same apps in reverse order; its row 0,
        // Stopwatch, opens a market link.
        tap(view(a, R.id.ntb_horizontal), 2);
        List<String> reversed = new ArrayList<>(SPLASH);
        Collections.reverse(reversed);
        assertEquals(reversed, names(a, R.id.ad_inter_recycle_view1, R.id.tv_name));
        tap(view(a, R.id.ad_inter_recycle_view1), 0);
        assertEquals("market://details?id=com.example.stopwatch", next().getDataString());
    }

    @Test
    public void offlineRebuildsFromCache() throws Exception {
        startOnline();
        controller.pause().stop().destroy();
        // New empty lists replace the five the first screen filled, while the exit list is left as
        // it is. The offline screen must therefore rebuild them from preferences.
        Globals.splashAppLists = new ArrayList<>();
        Globals.serverCategoryArrayList = new ArrayList<>();
        Globals.featureAppListArrayList = new ArrayList<>();
        Globals.topAppListArrayList = new ArrayList<>();
        Globals.newlaunchingAppListArrayList = new ArrayList<>();
        SplashActivity a = start(false);
        assertEquals(SPLASH, names(a, R.id.ad_inter_recycle_view, R.id.tv_name));
        assertCached();
    }

    @Test
    public void emptySplashListHidesAdsPart() throws Exception {
        File dir = tmp.getRoot();
        String json = new String(Files.readAllBytes(new File("stubs/backend/backend.json").toPath()), "UTF-8");
        // (?s) lets .*? span lines, and the lazy match stops at the first "],", so only the splash
        // array is emptied.
        Files.write(new File(dir, "backend.json").toPath(),
                json.replaceFirst("(?s)\"splash\": \\[.*?\\],", "\"splash\": [],").getBytes("UTF-8"));
        backend = TestHost.startBackend(dir);
        SplashActivity a = start(true);
        // An empty splash list hides the ads part, yet the empty answer is still kept.
        TestHost.idleUntil(() -> a.findViewById(R.id.adspart).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.adspart).getVisibility());
        assertTrue(Globals.getPrefString(a, "splash_json").contains("\"data\":[]"));
    }

    /**
     * Returns the view of the first fragment of that type; if none is attached, the AssertionError
     * names the type.
     */
    private static View page(SplashActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void tabsTurnPagesAndPagesOpenApps() throws Exception {
        SplashActivity a = startOnline();
        // Bottom bar item 1 brings up the tabs. Tapping tabs 1, 2 and then 0 must each time move
        // the pager to the matching page.
        tap(view(a, R.id.ntb_horizontal), 1);
        ViewGroup tabs = view(a, R.id.tl_3);
        ViewPager pager = a.findViewById(R.id.container);
        for (int i : new int[] {1, 2, 0}) {
            tap(tabs, i);
            assertEquals(i, pager.getCurrentItem());
        }
        // Turning the pager directly must also recolour tab 1 to 0xFF0D47A1.
        pager.setCurrentItem(1);
        TestHost.idle(50);
        assertEquals(0xFF0D47A1, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        // The featured and top pages list their apps and open market links by package. The
        // categories page opens ActivityCatwiseMore with the tapped category in the "category"
        // extra.
        View featured = page(a, FragmentFeatureApps.class);
        assertEquals(Arrays.asList("Notes", "Weather", "Classic Face"), names(featured, R.id.category_recycle_view, R.id.tv_name));
        tap(featured.findViewById(R.id.category_recycle_view), 1);
        assertEquals("market://details?id=com.example.weather", next().getDataString());
        View top = page(a, FragmentTopApps.class);
        assertEquals(Arrays.asList("Calculator", "Step Counter", "Alarm Clock"), names(top, R.id.category_recycle_view, R.id.tv_name));
        tap(top.findViewById(R.id.category_recycle_view), 2);
        assertEquals("market://details?id=com.example.alarmclock", next().getDataString());

        tap(tabs, 2);
        View cats = page(a, FragmentCatwiseApps.class);
        assertEquals(Arrays.asList("Tools", "Health", "Watch Faces"), names(cats, R.id.category_recycle_view, R.id.tv_name));
        tap(cats.findViewById(R.id.category_recycle_view), 1);
        Intent more = next();
        assertEquals(ActivityCatwiseMore.class.getName(), more.getComponent().getClassName());
        assertEquals("Health", more.getStringExtra("category"));
    }

    /**
     * The badges are read after a 1 s idle, without waiting on the backend lists. Taps on bar
     * items 2, 1 and 0 each leave only the matching pane of rl_ad1 to rl_ad3 visible, and item 3
     * opens this app's store page.
     */
    @Test
    public void bottomBarAdAndSkip() throws Exception {
        backend = TestHost.startBackend();
        SplashActivity a = start(true);
        ViewGroup bar = view(a, R.id.ntb_horizontal);
        TestHost.idle(1000);
        String[] badges = {"100+", "Trending Apps", "New Apps", "Like us!"};
        for (int i = 0; i < 4; i++) {
            TextView badge = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            assertEquals(badges[i], badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
        }
        int[] panes = {R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad3};
        for (int i : new int[] {2, 1, 0}) {
            tap(bar, i);
            for (int p = 0; p < 3; p++) {
                assertEquals(p == i ? View.VISIBLE : View.GONE, a.findViewById(panes[p]).getVisibility());
            }
        }
        tap(bar, 3);
        assertEquals("market://details?id=brasalia.smartwatch.android.appleuiwatch", next().getDataString());

        // The native ad is the container's first child, filled with the test ad's title, body and
        // call to action; Skip then starts MainActivity.
        View ad = view(a, R.id.native_ad_container).getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("This is a test ad.", ((TextView) ad.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Install Now", ((TextView) ad.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        a.findViewById(R.id.ll_skip).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
