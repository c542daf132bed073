/*
 * Drives MainActivity on a 240 by 240 mdpi screen, where one dp is one pixel, so touch
 * coordinates, margins and scroll offsets share one unit. Each test installs three made-up
 * launcher apps, starts the activity, finds the icons in R.id.icon_area by package and sends
 * synthetic touches to the decor view or to an icon. Positions are compared as "x,y" strings, with
 * x as the top margin and y as the left margin. A second start() in the same test reads back what
 * the first one stored.
 */
package brasalia.smartwatch.android.appleuiwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import brasalia.smartwatch.android.appleuiwatch.appdata.AppRepository;
import brasalia.smartwatch.android.appleuiwatch.customviews.AppIconView;
import brasalia.smartwatch.android.appleuiwatch.customviews.HScroll;
import brasalia.smartwatch.android.appleuiwatch.customviews.VScroll;
import brasalia.smartwatch.android.appleuiwatch.utils.IconPosition;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-mdpi")
public class MainActivityTest {

    /** Installs a launcher app of a made-up package. */
    public static void addApp(String pkg, String label) {
        // The app is registered under the plain MAIN/LAUNCHER intent and under the same intent
        // limited to this package, so a query for every launcher app and a query for just this
        // package both find it. installPackage and addActivityIfNotPresent then make the package
        // and its .Main component known, so the component can be started.
        ShadowPackageManager pm = shadowOf(TestHost.context().getPackageManager());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addResolveInfoForIntent(main, info);
        pm.addResolveInfoForIntent(new Intent(main).setPackage(pkg), info);
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = info.activityInfo.applicationInfo;
        pm.installPackage(p);
        pm.addActivityIfNotPresent(new ComponentName(pkg, info.activityInfo.name));
    }

    private MainActivity activity;

    @Before
    public void setUp() {
        // With the settings entry and this launcher itself, these make the five icons the first
        // test expects.
        addApp("com.example.mail", "Mail");
        addApp("com.example.maps", "Maps");
        addApp("com.example.clock", "Clock");
        activity = start();
    }

    /**
     * The 50 ms idle lets work the activity posted to the main looper run before icons are read;
     * tests also call this to restart the screen.
     */
    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle(50);
        return a;
    }

    /**
     * Each child of the icon area is cast to AppIconView, so any other kind of child fails here;
     * if two icons share a package, only the last one stays in the map.
     */
    private static Map<String, AppIconView> icons(MainActivity a) {
        ViewGroup area = a.findViewById(R.id.icon_area);
        Map<String, AppIconView> icons = new HashMap<>();
        for (int i = 0; i < area.getChildCount(); i++) {
            AppIconView icon = (AppIconView) area.getChildAt(i);
            icons.put(icon.getAppPackage(), icon);
        }
        return icons;
    }

    /**
     * IconPosition defines no equals or hashCode, so positions are compared and counted as
     * strings.
     */
    private static String key(IconPosition p) {
        return p.x + "," + p.y;
    }

    // Sends DOWN at the first point, MOVEs, UP at the last; holds the finger down holdMs after DOWN.
    private static void gesture(View target, long holdMs, float... xy) {
        // The action goes by pair: the first pair is DOWN, the last UP and any between MOVE, all
        // with one down time. Two equal pairs make a tap, and a single pair sends only DOWN.
        // Events go straight to the target's dispatchTouchEvent, so coordinates are in the
        // target's own space. Holding after DOWN lets a long-press delay run out, and the final
        // idle lets whatever the last event posted run before the caller asserts.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0);
            target.dispatchTouchEvent(e);
            e.recycle();
            if (i == 0 && holdMs > 0)
                TestHost.idle(holdMs);
        }
        TestHost.idle(20);
    }

    /**
     * Each icon's margins must equal its position. Its bitmap must be iconSize wide, with a
     * transparent corner and an opaque centre as a round icon has; >>> 24 reads the alpha byte
     * without sign. Five distinct keys mean no two icons share a place.
     */
    @Test
    public void showsEveryAppAsRoundIconAtPlacesKeptOverRestart() {
        Map<String, AppIconView> icons = icons(activity);
        // This app is a launcher app too.
        assertEquals(5, icons.size());
        assertTrue(icons.keySet().containsAll(Arrays.asList("settings", activity.getPackageName(),
                "com.example.mail", "com.example.maps", "com.example.clock")));
        Map<String, String> places = new HashMap<>();
        for (AppIconView icon : icons.values()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
            assertEquals(icon.getPosition().y, lp.leftMargin);
            assertEquals(icon.getPosition().x, lp.topMargin);
            Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            assertEquals(MainActivity.iconSize, b.getWidth());
            assertEquals(0, b.getPixel(0, 0) >>> 24);
            assertEquals(255, b.getPixel(b.getWidth() / 2, b.getHeight() / 2) >>> 24);
            places.put(icon.getAppPackage(), key(icon.getPosition()));
        }
        assertEquals(5, new HashSet<>(places.values()).size());

        Map<String, AppIconView> again = icons(start());
        for (String pkg : places.keySet())
            assertEquals(places.get(pkg), key(again.get(pkg).getPosition()));
    }

    /**
     * The scroll moves against the finger. The first drag goes from (200,200) to (100,120), a
     * change of -100 and -80, so the scrolls become 100 and 80. The second goes from (100,100) to
     * (130,140), +30 and +40, leaving 70 and 40. One drag moves both views.
     */
    @Test
    public void dragScrollsBothWaysAndScalesIconsByDistanceFromCentre() {
        HScroll h = activity.findViewById(R.id.h_scroll);
        VScroll v = activity.findViewById(R.id.v_scroll);
        View screen = activity.getWindow().getDecorView();
        gesture(screen, 0, 200, 200, 150, 160, 100, 120, 100, 120);
        assertEquals(100, h.getScrollX());
        assertEquals(80, v.getScrollY());
        gesture(screen, 0, 100, 100, 130, 140, 130, 140);
        assertEquals(70, h.getScrollX());
        assertEquals(40, v.getScrollY());

        // The viewport centre in content space is the scroll plus half the view size. An icon's
        // centre is its left (y) and top (x) plus half the icon size, and the icon with the least
        // hypot distance is the nearest.
        float cx = h.getScrollX() + h.getWidth() / 2f;
        float cy = v.getScrollY() + v.getHeight() / 2f;
        AppIconView nearest = null;
        double best = Double.MAX_VALUE;
        // min starts at 1, so the last check shows the nearest icon is larger than at least one
        // other, not merely that every scale sits at 1.
        float min = 1;
        for (AppIconView icon : icons(activity).values()) {
            double d = Math.hypot(icon.getPosition().y + MainActivity.iconSize / 2f - cx,
                    icon.getPosition().x + MainActivity.iconSize / 2f - cy);
            if (d < best) {
                best = d;
                nearest = icon;
            }
            min = Math.min(min, icon.getAppScale());
            assertEquals(icon.getAppScale(), icon.getScaleX(), 0.001f);
        }
        for (AppIconView icon : icons(activity).values())
            assertTrue(nearest.getAppScale() >= icon.getAppScale());
        assertTrue(nearest.getAppScale() > min);
    }

    /**
     * Each getNextStartedActivity call removes the intent it returns, so the second check sees
     * only the settings icon's start, which carries ACTION_SETTINGS rather than a component.
     */
    @Test
    public void tapStartsTheAppOrSystemSettings() {
        Map<String, AppIconView> icons = icons(activity);
        gesture(icons.get("com.example.maps"), 0, 10, 10, 10, 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), started.getComponent());
        gesture(icons.get("settings"), 0, 10, 10, 10, 10);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * A 600 ms press starts no app; instead every icon runs an unended animation and both views
     * stop scrolling. Later drags start at the icon's corner (0,0), and a change in screen x moves
     * y, the left edge.
     */
    @Test
    public void longPressEditsIconsWhichSnapToFreeSlotsUntilBack() {
        HScroll h = activity.findViewById(R.id.h_scroll);
        VScroll v = activity.findViewById(R.id.v_scroll);
        Map<String, AppIconView> icons = icons(activity);
        AppIconView mail = icons.get("com.example.mail");
        AppIconView maps = icons.get("com.example.maps");
        gesture(mail, 600, 10, 10, 10, 10);
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        for (AppIconView icon : icons.values()) {
            Animation wobble = icon.getAnimation();
            assertTrue(wobble != null && wobble.hasStarted() && !wobble.hasEnded());
        }
        assertFalse(h.isScrollEnabled() || v.isScrollEnabled());

        // Onto the maps icon: taken, so it goes back.
        IconPosition from = mail.getPosition();
        IconPosition taken = maps.getPosition();
        // Moves mail exactly onto the maps icon's place; because that place is taken, mail returns
        // to from, with its leftMargin back at from.y.
        gesture(mail, 0, 0, 0, taken.y - from.y, taken.x - from.x, taken.y - from.y, taken.x - from.x);
        assertEquals(key(from), key(mail.getPosition()));
        assertEquals(from.y, ((FrameLayout.LayoutParams) mail.getLayoutParams()).leftMargin);

        // To a free place: snaps to its slot.
        IconPosition slot = AppRepository.computeRingPosition(
                new IconPosition(from.x + 250, from.y + 205), MainActivity.iconSize, MainActivity.iconOffset);
        // Moves right 205 and down 250, giving a raw top of from.x + 250 and a raw left of from.y
        // + 205. The icon must snap to computeRingPosition of that point, which must also differ
        // from the starting place.
        gesture(mail, 0, 0, 0, 100, 100, 205, 250, 205, 250);
        assertEquals(key(slot), key(mail.getPosition()));
        assertNotEquals(key(from), key(slot));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mail.getLayoutParams();
        assertEquals(slot.y + "," + slot.x, lp.leftMargin + "," + lp.topMargin);

        // Back during editing ends editing instead of closing the screen: the animations end,
        // scrolling returns and the snapped place survives a restart.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(mail.getAnimation().hasEnded());
        assertTrue(h.isScrollEnabled() && v.isScrollEnabled());
        assertEquals(key(slot), key(icons(start()).get("com.example.mail").getPosition()));
    }
}
