/*
 * Holds process-wide state for the splash and exit screens: backend base URLs and path fragments,
 * static lists for app and category data, preference key names, and one shared Volley queue. It
 * also has helpers for preferences, network checks and image-file listing. The lists and the queue
 * are static, so every caller in the process shares them until it ends. Two preference files are
 * used: getPrefBoolean, getPrefString, setPrefString and setPrefBoolean use a file named from the
 * app_name string, while getBoolPref and setBoolPref use one named after the package.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.AppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.NewLaunchingAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.ServerCategory;

public class Globals {

    public static String strURL = "http://backend.example/app/service";

    public static boolean isRate = false;
    public static String strURLCategory = "http://backend.example/app/app";

    public static String AppId = "102";
    public static String strURLSplashHalf = "/app_link/link_aadharcard_to_mobile_splash";
    public static String strURLExitHalf = "/app_link/link_aadharcard_to_mobile_exit";

    /**
     * Each fragment begins with "/" and the GET fragment ends with "?" for a query string, so a
     * fragment can be appended to a base URL that has no trailing slash.
     */
    public static String strServerCategoryHalf = "/serverCategory";
    public static String strServerCategoryGetHalf = "/serverCategoryAppData?";
    public static String strTopCategoryHalf = "/topCategory";
    public static String strFeatureCategoryHalf = "/featureCategory";
    public static String strNewLaunchingCategoryHalf = "/newLaunches";
    public static String strTokenHalf = "/token";
    public static String privacyPolicy = "";
    public static String accountLink = "";
    /**
     * Plain ArrayLists with no locking; whatever is put here stays visible to every reader for the
     * process's lifetime.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static ArrayList<ServerCategory> serverCategoryArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> featureAppListArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> topAppListArrayList = new ArrayList<>();
    public static ArrayList<NewLaunchingAppList> newlaunchingAppListArrayList = new ArrayList<>();

    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static final String SERVERCATEGORYGET_JSON = "server_category_get_json";
    public static final String SERVERCATEGORY_JSON = "server_category_json";
    public static final String TOPSCATEGORYGET_JSON = "top_category_json";
    public static final String FEATURECATEGORYGET_JSON = "feature_category_json";
    public static final String NEWLAUNCHINGCATEGORYGET_JSON = "top_new_launches_json";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String TOKEN = "token";

    /**
     * Set once by getRequestQueue; reads and writes go only through that synchronized method.
     */
    private static RequestQueue requestQueue;

    /** One Volley queue for the whole process, so its dispatcher threads are started only once. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The application context is used so the cached queue does not keep the passed-in Activity
        // alive.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Filled by listAllImages and never cleared there, so listing the same folder twice adds each
     * matching path twice.
     */
    public static ArrayList<String> allImagePaths = new ArrayList<>();

    // Collects image files larger than 1 KB from the folder, walking it in reverse order.
    public static void listAllImages(File root) {

        // listFiles returns null when root is not a directory or cannot be read, which leads to
        // the "Empty Folder" branch.
        File[] list = root.listFiles();

        if (list != null) {

            // Walks from the last array entry to the first; File.listFiles gives no guaranteed
            // order, so "reverse" is only relative to that array.
            for (int i = list.length - 1; i >= 0; i--) {

                String path = list[i].toString();
                File fl = new File(path);
                Log.d(fl.length() + "", fl.length() + "");
                // Strictly more than 1024 bytes: a file of exactly 1024 bytes is skipped, and
                // length() is 0 for a missing file.
                if (fl.length() > 1024) {
                    // A plain, case-sensitive substring test over the whole path: "a.JPG" is not
                    // matched, while "x.png.bak" is.
                    if (fl.toString().contains(".jpg") || fl.toString().contains(".png") || fl.toString().contains(".jpeg")) {
                        allImagePaths.add(path);
                    }
                } else {
                    Log.i("Invalid Image", "Delete Image");
                }
                System.out.println(path);
            }

        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Returns false for a null context or a missing key, rather than throwing.
     */
    public static boolean getPrefBoolean(Context context, String PREF_KEY) {
        if (context != null) {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(PREF_KEY, false);
        }
        return false;
    }

    /**
     * An empty string means either a null context or a key that was never stored.
     */
    public static String getPrefString(Context context, String PREF_KEY) {
        if (context != null) {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(PREF_KEY, "");
        }
        return "";
    }

    /**
     * Unlike the getters, this has no null check on context; commit() writes to disk on the
     * calling thread before returning.
     */
    public static void setPrefString(Context context, String PREF_KEY, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY, value);
        editor.commit();
    }

    public static void setPrefBoolean(Context context, String PREF_KEY, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_KEY, value);
        editor.commit();
    }

    /**
     * Reads a different file, named after the package, so a key written with setPrefBoolean is not
     * seen here.
     */
    public static boolean getBoolPref(Context context, String PREF_KEY) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(PREF_KEY, false);
    }

    public static void setBoolPref(Context context, String PREF_KEY, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_KEY, value);
        // apply() writes to disk in the background, so a crash right after this call can lose the
        // value.
        editor.apply();
    }

    /**
     * Returns true only when there is an active network and it reports itself connected.
     */
    public static Boolean CheckNet(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
