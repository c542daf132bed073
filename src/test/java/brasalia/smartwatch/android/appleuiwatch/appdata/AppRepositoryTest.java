/*
 * Tests AppRepository's static slot arithmetic, how its stored app list behaves over repeated
 * initialisation, and its icon fallback, with apps installed through MainActivityTest.addApp.
 */
package brasalia.smartwatch.android.appleuiwatch.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasalia.smartwatch.android.appleuiwatch.MainActivityTest;
import brasalia.smartwatch.android.appleuiwatch.TestHost;
import brasalia.smartwatch.android.appleuiwatch.utils.AppInfo;
import brasalia.smartwatch.android.appleuiwatch.utils.IconPosition;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    private static String key(IconPosition p) {
        return p.x + "," + p.y;
    }

    /**
     * The expected x values fit a column pitch of size plus offset, 110, counted down. Row 2 is
     * unshifted, and 250 / 110 gives column 2, so x is 220. Row 1 is shifted by 55, and (250 - 55)
     * / 110 gives column 1, so x is 165.
     */
    @Test
    public void snapsToStaggeredSlotsAndFillsASquareGrid() {
        // Row pitch 96: y 200 is row 2 (even), y 100 row 1 (odd, shifted by 50 + 5).
        assertEquals("220,192", key(AppRepository.computeRingPosition(new IconPosition(250, 200), 100, 10)));
        assertEquals("165,96", key(AppRepository.computeRingPosition(new IconPosition(250, 100), 100, 10)));

        // Only the shape of the grid is checked: ten distinct places, four distinct y values and
        // more than three distinct x values. A count of zero gives an empty list.
        List<IconPosition> grid = AppRepository.createGridPositions(10, 8, 8, 8, 64, 144);
        Set<String> places = new HashSet<>();
        Set<Integer> tops = new HashSet<>();
        Set<Integer> lefts = new HashSet<>();
        for (IconPosition p : grid) {
            places.add(key(p));
            tops.add(p.x);
            lefts.add(p.y);
        }
        assertEquals(10, places.size());
        assertEquals(4, lefts.size());
        assertTrue(tops.size() > 3);
        assertTrue(AppRepository.createGridPositions(0, 8, 8, 8, 64, 144).isEmpty());
    }

    /**
     * The second initAppDatabase must add the new app without touching the position saved earlier.
     * Alpha comes first by name at 0,0, and Beta keeps 5,7.
     */
    @Test
    public void keepsSavedPositionsWhileAddingNewAppsAndLoadsThemByName() {
        Context context = TestHost.context();
        MainActivityTest.addApp("com.example.beta", "Beta");
        AppRepository.initAppDatabase(context);
        AppRepository.savePosition(new IconPosition(5, 7), context, "com.example.beta");
        MainActivityTest.addApp("com.example.alpha", "Alpha");
        AppRepository.initAppDatabase(context);

        ArrayList<AppInfo> apps = AppRepository.loadSavedApps(context);
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps)
            names.add(app.name);
        assertEquals("[Alpha, Beta, Honeycomb Watch Launcher, settings]", names.toString());
        assertEquals("com.example.alpha", apps.get(0).packageName);
        assertEquals("0,0", apps.get(0).x + "," + apps.get(0).y);
        assertEquals("5,7", apps.get(1).x + "," + apps.get(1).y);
    }

    @Test
    public void iconThatCannotBeDecodedStillGivesAFullSizeBitmap() {
        // A package that is not installed still yields a bitmap of the full requested size.
        Bitmap icon = new AppRepository(TestHost.context()).createAppIcon("com.example.gone", 0x7f0f0f0f, 100);
        assertEquals(100, icon.getWidth());
        assertEquals(100, icon.getHeight());
    }
}
