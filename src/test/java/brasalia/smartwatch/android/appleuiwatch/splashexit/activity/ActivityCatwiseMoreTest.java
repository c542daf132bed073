package brasalia.smartwatch.android.appleuiwatch.splashexit.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.TestHost;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

@RunWith(RobolectricTestRunner.class)
public class ActivityCatwiseMoreTest {

    private BackendServer backend;

    /**
     * Every test must set backend before anything can fail, since this calls stop() on it.
     */
    @After
    public void stop() {
        backend.stop();
    }

    /**
     * The network state and its broadcast come after setup(), once the screen is running.
     */
    private static RecyclerView open(String category, boolean online) {
        Intent intent = new Intent(TestHost.context(), ActivityCatwiseMore.class).putExtra("category", category);
        ActivityCatwiseMore screen = Robolectric.buildActivity(ActivityCatwiseMore.class, intent).setup().get();
        TestHost.network(online);
        return screen.findViewById(R.id.category_recycle_view);
    }

    @Test
    public void showsTheCategoryAppsOnlineAndTheCachedAnswerOfflineAndTapsOpenTheStore() throws Exception {
        backend = TestHost.startBackend();
        RecyclerView grid = open("Health", true);
        assertEquals(Arrays.asList("Step Counter", "Heart Rate"), ExitActivityTest.names(grid));
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.heartrate", ExitActivityTest.nextStarted().getDataString());

        // Stopping the backend and clearing the shared list leaves only the answer the online run
        // kept, so the same names offline show that the kept answer is used.
        backend.stop();
        Globals.categoryAppListArrayList.clear();
        grid = open("Health", false);
        assertEquals(Arrays.asList("Step Counter", "Heart Rate"), ExitActivityTest.names(grid));
        grid.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.stepcounter", ExitActivityTest.nextStarted().getDataString());
    }

    @Test
    public void aCategoryTheBackendLacksEmptiesTheGrid() throws Exception {
        backend = TestHost.startBackend();
        assertEquals(2, ExitActivityTest.names(open("Health", true)).size());
        RecyclerView unknown = open("Nope", true);
        // The first open fills the shared list with Health's two apps, so waiting for the list to
        // empty shows that the answer for the unknown category replaced it.
        TestHost.idleUntil(() -> Globals.categoryAppListArrayList.isEmpty());
        assertEquals(0, unknown.getAdapter().getItemCount());
    }
}
