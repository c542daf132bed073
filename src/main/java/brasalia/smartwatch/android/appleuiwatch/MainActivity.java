package brasalia.smartwatch.android.appleuiwatch;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.appdata.AppRepository;
import brasalia.smartwatch.android.appleuiwatch.customviews.AppIconView;
import brasalia.smartwatch.android.appleuiwatch.customviews.HScroll;
import brasalia.smartwatch.android.appleuiwatch.customviews.VScroll;
import brasalia.smartwatch.android.appleuiwatch.utils.AppInfo;
import brasalia.smartwatch.android.appleuiwatch.utils.IconPosition;

/**
 * The launcher: every app as a round icon on an area that scrolls both ways, icons shrinking
 * towards the edges of the screen. A long press starts editing, where icons wobble and can be
 * dragged to a new slot; back or a tap beside the icons ends it.
 */
public class MainActivity extends AppCompatActivity {

    // An icon's side and the gap between icons, in pixels; set in onCreate.
    public static int iconSize;
    public static int iconOffset;

    private VScroll vScroll;
    private HScroll hScroll;
    private FrameLayout iconArea;
    private ArrayList<AppIconView> appIconViews = new ArrayList<>();
    private GestureDetector gestureDetector;
    private AppIconView touchedIcon;
    private boolean editing;
    // Where the finger was at the last scroll step, and where it went down, in screen pixels.
    private float lastRawX, lastRawY, downRawX, downRawY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        iconSize = (int) (64 * density);
        iconOffset = (int) (8 * density);

        setContentView(R.layout.activity_main);
        vScroll = findViewById(R.id.v_scroll);
        hScroll = findViewById(R.id.h_scroll);
        iconArea = findViewById(R.id.icon_area);

        AppRepository.initAppDatabase(this);
        ArrayList<AppInfo> apps = AppRepository.loadSavedApps(this);
        if (apps != null && hasUnplacedApp(apps)) {
            AppRepository.repositionStoredApps(this);
            apps = AppRepository.loadSavedApps(this);
        }
        if (apps == null)
            apps = new ArrayList<>();

        AppRepository repository = new AppRepository(this);
        for (AppInfo app : apps) {
            AppIconView icon = new AppIconView(this, app.packageName, app.name,
                    new IconPosition(app.x, app.y));
            // The settings icon is this app's own drawable.
            String iconPackage = "settings".equals(app.packageName) ? getPackageName() : app.packageName;
            icon.setImageBitmap(repository.createAppIcon(iconPackage, app.iconRes, iconSize));
            icon.setOnTouchListener(iconTouchListener);
            iconArea.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
            placeIcon(icon, icon.getPosition());
            appIconViews.add(icon);
        }
        fitIconArea();

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!editing)
                    launch(touchedIcon.getAppPackage());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                startEditing();
            }
        });
        iconArea.setOnTouchListener(backgroundTouchListener);

        hScroll.setOnScrollViewListener(new HScroll.OnScrollListener() {
            @Override
            public void onScrolled(HScroll.OnScrollListener scrollListener) {
                applyScale();
            }
        });
        vScroll.setOnScrollViewListener(new VScroll.OnScrollListener() {
            @Override
            public void onScrolled(VScroll.OnScrollListener scrollListener) {
                applyScale();
            }
        });
        // Runs after the first layout, when the scroll views know their size.
        vScroll.post(new Runnable() {
            @Override
            public void run() {
                applyScale();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (editing)
            stopEditing();
        else
            super.onBackPressed();
    }

    // A row saveApps has just added has no position yet: x and y are both 0.
    private boolean hasUnplacedApp(ArrayList<AppInfo> apps) {
        for (AppInfo app : apps)
            if (app.x == 0 && app.y == 0)
                return true;
        return false;
    }

    // Icons: a tap starts the app, a long press starts editing, and while editing a drag moves
    // the icon; otherwise a drag scrolls the screen as on the background.
    private View.OnTouchListener iconTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppIconView icon = (AppIconView) v;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Keeps the scroll views from taking the gesture over once the finger moves.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                touchedIcon = icon;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
            }
            gestureDetector.onTouchEvent(event);
            if (editing)
                dragIcon(icon, event);
            else
                dragScreen(event);
            return true;
        }
    };

    // Background: a drag scrolls the screen; while editing, a tap ends editing.
    private View.OnTouchListener backgroundTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                v.getParent().requestDisallowInterceptTouchEvent(true);
            if (!editing)
                dragScreen(event);
            else if (event.getActionMasked() == MotionEvent.ACTION_UP)
                stopEditing();
            return true;
        }
    };

    // Scrolls both views by how far the finger moved since the last event, in both directions.
    private void dragScreen(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && hScroll.isScrollEnabled() && vScroll.isScrollEnabled()) {
            int dx = (int) (lastRawX - event.getRawX());
            int dy = (int) (lastRawY - event.getRawY());
            hScroll.scrollBy(dx, 0);
            vScroll.scrollBy(0, dy);
            // Only the whole pixels scrolled are used up, so slow drags are not lost.
            lastRawX -= dx;
            lastRawY -= dy;
        }
    }

    // The icon follows the finger; on release it snaps to a free slot or goes back.
    private void dragIcon(AppIconView icon, MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            icon.bringToFront();
            params.leftMargin = icon.getPosition().y + (int) (event.getRawX() - downRawX);
            params.topMargin = icon.getPosition().x + (int) (event.getRawY() - downRawY);
            icon.setLayoutParams(params);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && (params.leftMargin != icon.getPosition().y || params.topMargin != icon.getPosition().x)) {
            // Positions are (x = top, y = left).
            IconPosition position = AppRepository.computeRingPosition(new IconPosition(
                    Math.max(0, params.topMargin), Math.max(0, params.leftMargin)), iconSize, iconOffset);
            if (!AppRepository.isPositionOccupied(appIconViews, position)) {
                icon.setPosition(position);
                AppRepository.savePosition(position, this, icon.getAppPackage());
            }
            placeIcon(icon, icon.getPosition());
            fitIconArea();
        }
    }

    // Puts the icon's left edge at position.y and its top at position.x.
    private void placeIcon(AppIconView icon, IconPosition position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        params.leftMargin = position.y;
        params.topMargin = position.x;
        icon.setLayoutParams(params);
    }

    // Makes the area hold every icon plus two icons' room to scroll past, and at least a screen.
    private void fitIconArea() {
        int right = 0;
        int bottom = 0;
        for (AppIconView icon : appIconViews) {
            right = Math.max(right, icon.getPosition().y + iconSize);
            bottom = Math.max(bottom, icon.getPosition().x + iconSize);
        }
        int margin = (iconSize + iconOffset) * 2;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = iconArea.getLayoutParams();
        params.width = Math.max(right + margin, metrics.widthPixels);
        params.height = Math.max(bottom + margin, metrics.heightPixels);
        iconArea.setLayoutParams(params);
        // HorizontalScrollView measures its child's width unbounded, ignoring params.width.
        iconArea.setMinimumWidth(params.width);
    }

    // Scales each icon by its distance from the centre of the visible area: 1.0 at the centre,
    // down to 0.4 at a corner of the screen and beyond.
    private void applyScale() {
        float centreX = hScroll.getScrollX() + hScroll.getWidth() / 2f;
        float centreY = vScroll.getScrollY() + vScroll.getHeight() / 2f;
        double radius = Math.hypot(hScroll.getWidth() / 2f, vScroll.getHeight() / 2f);
        for (AppIconView icon : appIconViews) {
            double distance = Math.hypot(icon.getPosition().y + iconSize / 2f - centreX,
                    icon.getPosition().x + iconSize / 2f - centreY);
            icon.setAppScale((float) (1 - 0.6 * Math.min(1, distance / radius)));
            icon.setScaleX(icon.getAppScale());
            icon.setScaleY(icon.getAppScale());
        }
    }

    private void launch(String packageName) {
        if ("settings".equals(packageName)) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            return;
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
            startActivity(intent);
    }

    private void startEditing() {
        editing = true;
        hScroll.setEnableScrolling(false);
        vScroll.setEnableScrolling(false);
        for (AppIconView icon : appIconViews)
            icon.startWobble();
    }

    private void stopEditing() {
        editing = false;
        for (AppIconView icon : appIconViews)
            icon.stopWobble();
        hScroll.setEnableScrolling(true);
        vScroll.setEnableScrolling(true);
    }
}
