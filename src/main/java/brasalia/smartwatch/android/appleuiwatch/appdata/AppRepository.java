/*
 * Keeps the watch's app list in the app_database table and draws round app icons. initAppDatabase
 * gathers launcher activities plus a fixed settings entry, sorts them by name and inserts each
 * package not stored yet. loadSavedApps reads the rows back as AppInfo sorted by name, and
 * repositionStoredApps or savePosition write x and y values from the grid helpers. Each database
 * method opens and closes its own AppDatabaseHelper with the same name, version and SQL, so those
 * must stay identical across methods. Only createAppIcon and its bitmap helpers need an instance,
 * for its context.
 */
package brasalia.smartwatch.android.appleuiwatch.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import brasalia.smartwatch.android.appleuiwatch.MainActivity;
import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.customviews.AppIconView;
import brasalia.smartwatch.android.appleuiwatch.utils.AppInfo;
import brasalia.smartwatch.android.appleuiwatch.utils.BitmapColors;
import brasalia.smartwatch.android.appleuiwatch.utils.IconPosition;

public class AppRepository {

    /**
     * Used only to reach the content resolver when decoding icon bitmaps.
     */
    private Context context;

    public AppRepository(Context context) {
        this.context = context;
    }

    // Snaps a position to the nearest slot of the staggered icon grid
    public static IconPosition computeRingPosition(IconPosition position, int size, int padding) {
        // d is how far a row of circles of diameter size is pulled up when rows are offset by half
        // a slot: size minus the truncated height of an equilateral triangle with side size. For
        // size 100, sqrt(10000 - 2500) = 86.6 truncates to 86, so d = 14.
        double hypotenuse = size;
        int d = size - (int) Math.sqrt(Math.pow(hypotenuse, 2.0f)
                - Math.pow(hypotenuse * 0.5f, 2.0f));

        int y = position.y;
        // Integer division truncates to a row index, then multiplying back gives that row's start.
        // With size 100, padding 10 and d 14 the row pitch is 96, so y 250 is row 2 and snaps to
        // 192.
        int ySquarePos = y / (size + padding - d) * (size + padding - d);

        // Even rows snap x to a multiple of size + padding: x 230 gives 230 / 110 = 2, so 220.
        if (y / (size + padding - d) % 2 == 0) {
            int x = position.x;
            int xDivEven = x / (size + padding);
            int xRingPos = xDivEven * (size + padding);
            return new IconPosition(xRingPos, ySquarePos);
        } else {
            // Odd rows are shifted right by half an icon plus half the padding. For y 100 (row 1)
            // and x 230, (230 - 50) / 110 = 1, so x becomes 50 + 110 + 5 = 165. Values left of the
            // first slot truncate toward zero rather than down.
            int x = (position.x - size / 2) / (size + padding);
            int xRingPos = size / 2 + x * (size + padding) + (padding / 2);
            return new IconPosition(xRingPos, ySquarePos);
        }
    }

    /**
     * Lays out nAppsInRepo positions on a ceil(sqrt(n)) square grid, filled row by row with x
     * changing fastest. Extra cells are skipped, so n 10 fills 10 of 16 cells and n 0 returns an
     * empty list. Odd x indices add half a slot to the first coordinate, and each x step advances
     * the second coordinate by size + padding - d so neighbouring circles nest.
     */
    public static ArrayList<IconPosition> createGridPositions(int nAppsInRepo, int reserveLeft,
                                                              int moveSquare, int padding, int size, int reserveTop) {
        ArrayList<IconPosition> iconPositions = new ArrayList<>();

        int nSquare = (int) Math.ceil(Math.sqrt(nAppsInRepo));
        int repoIndex = 0;

        Log.i("hallo", "padding: " + padding + " size: " + size);

        double hypotenuse = size;
        int d = size - (int) Math.sqrt(Math.pow(hypotenuse, 2.0f)
                - Math.pow(hypotenuse * 0.5f, 2.0f));

        for (int y = 0; y < nSquare; y++) {
            for (int x = 0; x < nSquare; x++) {
                if (repoIndex < nAppsInRepo) {
                    int offset = 0;
                    if (x % 2 != 0)
                        offset = (size + padding) / 2;

                    // With size 100, padding 10, reserveLeft 10, reserveTop 220 and d 14, cell (y
                    // 0, x 0) gives (220, 192) and cell (y 0, x 1) gives (275, 288). The (y - 1)
                    // term subtracts one padding at y 0.
                    iconPositions.add(new IconPosition(offset + reserveTop + reserveLeft + y * size + (y - 1) * padding,
                            reserveTop - d * 2 + x * size - d * x + x * padding));
                    repoIndex++;
                }
            }
        }
        return iconPositions;
    }

    // THIS METHOD SORTS AN ARRAY LIST OF APPS BY THEIR NAMES
    public static ArrayList<AppInfo> sortByName(ArrayList<AppInfo> apps) {
        // Sorts the given list in place and returns that same list, so the caller's list is
        // reordered too.
        Collections.sort(apps, new AppNameComparator());
        return apps;
    }

    /**
     * Builds a fresh grid for however many rows are stored and writes one slot per row, replacing
     * any saved positions. The grid list holds exactly cursor.getCount() entries, so counter stays
     * in range while walking the cursor.
     */
    public static void repositionStoredApps(Context context) {
        AppDatabaseHelper databaseHelper = null;
        Cursor cursor = null;
        try {
            databaseHelper = new AppDatabaseHelper(context, "app_database", 1,
                    "CREATE TABLE app_database (id INTEGER PRIMARY KEY, app_name TEXT, app_package TEXT, app_icon_res INT, app_x_position INT, app_y_position INT);",
                    "DROP TABLE IF EXISTS app_database");
            // Empty selection and orderBy read every row with no ORDER BY, so rows get grid slots
            // in whatever order SQLite returns them.
            cursor = databaseHelper.queryRows("app_database", new String[]{"app_package"},
                    "", new String[0], "");
            // iconOffset serves as left margin and padding, and the top margin reserves two icon
            // rows of iconSize + iconOffset.
            ArrayList<IconPosition> iconPositions = createGridPositions(cursor.getCount(),
                    MainActivity.iconOffset, MainActivity.iconOffset,
                    MainActivity.iconOffset, MainActivity.iconSize,
                    (MainActivity.iconSize + MainActivity.iconOffset) * 2);

            if (cursor.moveToFirst()) {
                int counter = 0;
                while (!cursor.isAfterLast()) {
                    ContentValues values = new ContentValues();
                    values.put("app_y_position", iconPositions.get(counter).y);
                    values.put("app_x_position", iconPositions.get(counter).x);
                    // Rows are matched by package, which saveApps keeps unique by inserting only
                    // missing packages.
                    databaseHelper.updateRows("app_database", values, "app_package = ?",
                            new String[]{cursor.getString(cursor.getColumnIndex("app_package"))});
                    counter++;
                    cursor.moveToNext();
                }
            }
            if (databaseHelper != null)
                databaseHelper.close();
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            // Failures are swallowed. Each update commits on its own, so rows written before the
            // error keep their new positions and the rest keep their old ones.
            try {
                if (databaseHelper != null)
                    databaseHelper.close();
            } catch (Throwable e1) {
                if (cursor != null)
                    cursor.close();
                e1.printStackTrace();
                return;
            }
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Writes one icon's position to the row with that package. An unknown package matches no row
     * and stores nothing, and any failure is ignored.
     */
    public static void savePosition(IconPosition iconPosition, Context context, String packageName) {
        AppDatabaseHelper databaseHelper = null;
        try {
            databaseHelper = new AppDatabaseHelper(context, "app_database", 1,
                    "CREATE TABLE app_database (id INTEGER PRIMARY KEY, app_name TEXT, app_package TEXT, app_icon_res INT, app_x_position INT, app_y_position INT);",
                    "DROP TABLE IF EXISTS app_database");

            ContentValues values = new ContentValues();
            values.put("app_y_position", iconPosition.y);
            values.put("app_x_position", iconPosition.x);

            databaseHelper.updateRows("app_database", values, "app_package = ?", new String[]{packageName});

            if (databaseHelper != null)
                databaseHelper.close();
        } catch (Throwable ignored) {
            ;
        }
    }

    /**
     * Inserts each app only if its package is not stored yet, so a stored app keeps its old name,
     * icon id and position on later runs. New rows carry no position until repositionStoredApps or
     * savePosition writes one.
     */
    private static void saveApps(ArrayList<AppInfo> apps, Context context) {
        AppDatabaseHelper databaseHelper = null;
        try {
            databaseHelper = new AppDatabaseHelper(context, "app_database", 1,
                    "CREATE TABLE app_database (id INTEGER PRIMARY KEY, app_name TEXT, app_package TEXT, app_icon_res INT, app_x_position INT, app_y_position INT);",
                    "DROP TABLE IF EXISTS app_database");

            for (AppInfo app : apps) {
                ContentValues values = new ContentValues();
                values.put("app_name", app.name);
                values.put("app_package", app.packageName);
                values.put("app_icon_res", app.iconRes);

                // The column list does not matter here: insertIfMissing only checks whether any
                // row matches the package, and its result is ignored.
                databaseHelper.insertIfMissing("app_database", values, "",
                        new String[]{"app_name", "app_package", "app_icon_res"}, "app_package = ? ",
                        new String[]{app.packageName}, "");
            }
            if (databaseHelper != null)
                databaseHelper.close();
        } catch (Throwable ignored) {
            ;
        }
    }

    /**
     * Linear scan using IconPosition.isSamePosition; an empty list gives false.
     */
    public static boolean isPositionOccupied(ArrayList<AppIconView> appIconViews, IconPosition p) {
        for (int i = 0; i < appIconViews.size(); i++)
            if (appIconViews.get(i).getPosition().isSamePosition(p))
                return true;
        return false;
    }

    /**
     * Settings is added before the sorted launcher apps, so on a fresh database it is inserted
     * first and gets the lowest id.
     */
    public static void initAppDatabase(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(createSettingsApp());
        apps.addAll(sortByName(queryLauncherApps(context)));
        saveApps(apps, context);
    }

    // DEFAULT WATCH APPS DECLARED HERE
    private static AppInfo createSettingsApp() {
        // Uses "settings" as both name and package key, with an icon drawable bundled in this app.
        // Its position starts at 0, 0.
        return new AppInfo("settings", "settings",
                0, 0, R.drawable.bubblelauncher_settings);
    }

    /**
     * Lists each activity answering ACTION_MAIN with CATEGORY_LAUNCHER, so a package with several
     * launcher activities appears several times and saveApps keeps only the first in sorted order.
     * Icons are resource ids inside each app's own package.
     */
    public static ArrayList<AppInfo> queryLauncherApps(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        Log.i("list info", "" + infos.size());

        for (ResolveInfo app : infos) {
            // Appending "" turns the CharSequence label into a String.
            apps.add(new AppInfo(app.loadLabel(context.getPackageManager()) + "", app.activityInfo.packageName,
                    0, 0, app.getIconResource()));
        }
        return apps;
    }

    /**
     * Reads every stored row into AppInfo and sorts by name. An empty table gives an empty list,
     * but any throwable gives null, so callers must check for null.
     */
    public static ArrayList<AppInfo> loadSavedApps(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        Cursor cursor = null;
        AppDatabaseHelper databaseHelper = null;
        try {
            databaseHelper = new AppDatabaseHelper(context, "app_database", 1,
                    "CREATE TABLE app_database (id INTEGER PRIMARY KEY, app_name TEXT, app_package TEXT, app_icon_res INT, app_x_position INT, app_y_position INT);",
                    "DROP TABLE IF EXISTS app_database");

            cursor = databaseHelper.queryRows("app_database", new String[]{"app_name",
                    "app_package", "app_icon_res", "app_x_position", "app_y_position"}, "", null, "");

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Log.e(";position", "x " + cursor.getInt(cursor.getColumnIndex("app_x_position")) + " y" + cursor.getInt(cursor.getColumnIndex("app_y_position")));
                    apps.add(new AppInfo(cursor.getString(cursor.getColumnIndex("app_name")),
                            cursor.getString(cursor.getColumnIndex("app_package")),
                            cursor.getInt(cursor.getColumnIndex("app_x_position")),
                            cursor.getInt(cursor.getColumnIndex("app_y_position")),
                            cursor.getInt(cursor.getColumnIndex("app_icon_res"))));
                    cursor.moveToNext();
                }
            }
            if (databaseHelper != null)
                databaseHelper.close();
            if (cursor != null)
                cursor.close();
            // compareTo is case-sensitive, so "Zoom" sorts before "settings" because 'Z' (90) is
            // below 's' (115).
            return sortByName(apps);
        } catch (Throwable e) {
            try {
                if (databaseHelper != null)
                    databaseHelper.close();
            } catch (Throwable ignored) {
            }
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    /**
     * Floors n and keeps only its highest set bit, the largest power of two not above it: 5.0
     * gives 4. Anything below 1 gives 0, which becomes 1, so inSampleSize is never zero.
     */
    private static int toPowerOfTwo(double n) {
        int r = Integer.highestOneBit((int) Math.floor(n));
        if (r == 0)
            return 1;
        return r;
    }

    /**
     * Decodes in two passes: bounds only, then pixels with a power-of-two sample size that brings
     * the larger side near 100 pixels. The stream is opened twice because the first pass consumes
     * it. Returns null when the bounds pass cannot read the image or anything throws.
     */
    private Bitmap loadScaledBitmap(Uri imageUri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // No pixels are allocated in this pass. Only outWidth and outHeight are filled, and
            // they are -1 when decoding fails.
            o.inJustDecodeBounds = true;
            o.inDither = true;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            double scale = 1;

            if (o.outWidth == -1)
                return null;

            if (o.outHeight == -1)
                return null;

            int originalSize = (o.outHeight > o.outWidth) ? o.outHeight : o.outWidth;
            if (originalSize > 100) {
                // Both operands are int, so the ratio truncates first: a 350 pixel side gives 3,
                // then sample size 2, decoding at 175 pixels. Sides of 100 or less keep scale 1.
                scale = originalSize / 100;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = toPowerOfTwo(scale);
            o2.inDither = true;//optional
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
            in = context.getContentResolver().openInputStream(imageUri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Uri buildResourceUri(String packageIdentifier, String iconResId) {
        // Addresses the resource by its numeric id inside the given package, in a form the content
        // resolver can open.
        return  Uri.parse("android.resource://" + packageIdentifier + "/" + iconResId);
    }

    /**
     * Draws a size by size bitmap: a filled circle in the icon's dominant colour with the app icon
     * centred on top, scaled to the largest square that fits inside the circle.
     */
    public Bitmap createAppIcon(String packageIdentifier, int iconResId, int size) {

        double radius = size * 0.5f;
        // Half the side of the square inscribed in the circle, r / sqrt(2). For size 100,
        // sqrt(1250) = 35.36, so the icon is drawn 70 pixels wide.
        double circleOnSquare = (Math.sqrt(radius * radius * 0.5f));
        double offsetX = size / 2;
        double offsetY = size / 2;
        // Integer arithmetic centres that square: (100 - 70) / 2 = 15 pixels in from each edge.
        double offsetXBmp = ((size) - (int) (circleOnSquare * 2)) / 2;
        double offsetYBmp = ((size) - (int) (circleOnSquare * 2)) / 2;

        Bitmap outerIcon = null;

        Paint paint = new Paint();
        try {
            // A null from loadScaledBitmap makes createScaledBitmap throw. The catch leaves
            // outerIcon null and the paint at its default black.
            outerIcon = Bitmap.createScaledBitmap(loadScaledBitmap(buildResourceUri(packageIdentifier, String.valueOf(iconResId))),
                    (int) (circleOnSquare * 2), (int) (circleOnSquare * 2), true);

            try {
                // If colour extraction fails, the circle keeps the default paint colour but the
                // icon is still drawn.
                int colour = BitmapColors.getDominantColor(outerIcon);
                paint.setColor(colour);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap combinedIcons = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedIcons);
        // Clearing keeps the corners outside the circle fully transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The radius equals the centre offset, size / 2, so the circle touches all four edges. For
        // odd sizes the integer division makes it half a pixel smaller.
        canvas.drawCircle((float) offsetX, (float) offsetY, (float) offsetX, paint);
        // An icon that could not be decoded leaves just the coloured circle.
        if (outerIcon != null)
            canvas.drawBitmap(outerIcon, (float) offsetXBmp,
                    (float) offsetYBmp, null);
        return combinedIcons;
    }

    // A COMPARATOR TO SORT APPS BY THEIR NAMES
    static class AppNameComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo app1, AppInfo app2) {
            return compareByName(app1, app2);
        }

        public int compareByName(AppInfo app1, AppInfo app2) {
            // Case-sensitive String.compareTo on the names; a null name on either app throws
            // NullPointerException.
            return app1.name.compareTo(app2.name);
        }
    }
}
