/*
 * Runs a splash screen that shows two promoted-app grids, a Facebook native ad, an AdMob
 * interstitial and two tab bars, with a Skip action that opens MainActivity. onCreate builds the
 * views and tabs, and onResume registers a connectivity receiver built with this activity.
 * setNetworkdetail then either asks AppListJSONParser for fresh lists or, when offline, rebuilds
 * them from JSON cached in preferences. The parser reports back through the five listener
 * callbacks, which store results in static Globals fields that setNetworkdetail checks before
 * asking again. On four recognised device makers, a one-time dialog can open the system autostart
 * settings screen.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.smartwatch.android.appleuiwatch.MainActivity;
import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.AppListAdapter;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.SectionsPagerAdapter;
import brasalia.smartwatch.android.appleuiwatch.splashexit.fragment.SimpleCardFragment;
import brasalia.smartwatch.android.appleuiwatch.splashexit.gcm.RegistrationIntentService;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.NetworkChangeReceiver;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.ViewFindUtils;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.AppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.NewLaunchingAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.ServerCategory;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.TabEntity;
import brasalia.smartwatch.android.appleuiwatch.splashexit.parser.AppListJSONParser;

/**
 * Implements the parser's five listener interfaces, so each request made with SplashActivity.this
 * reports back to one of the On...Received methods below.
 */
public class SplashActivity extends AppCompatActivity implements
        AppListJSONParser.AppListListener,
        AppListJSONParser.ServerCategoryListener,
        AppListJSONParser.FeatureCategoryListener,
        AppListJSONParser.TopsCategoryListener,
        AppListJSONParser.NewLaunchingCategoryListener {

    /**
     * Request code passed when onBackPressed starts ExitActivity for a result.
     */
    private static final int REQUEST_CODE = 1020;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private InterstitialAd interstitialAd;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Filled in onCreate with one fragment per entry of mTitles, then handed to the pager adapter
     * in setupViewPager.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Tab entities are built in the same order as mFragments, so tab i always matches page i.
     */
    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * Drives the fragments, the tab entities and the pager titles, so its three entries produce
     * three pages and three tabs.
     */
    private String[] mTitles = {"FEATURED", "TOP", "CATEGORY"};
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CommonTabLayout mTabLayout;
    private TextView textView;
    private Animation zoomin,zoomout;
    View decorView;
    ViewPager viewPager;
    RecyclerView interRecyclerView,interRecyclerViewSecond;
    /**
     * Set in onCreate only for the recognised manufacturers and read when the user taps OK in the
     * autostart dialog.
     */
    String autoStartPackage, autoStartActivity;
    LinearLayout adsPartLayout;
    /**
     * Fully qualified because the simple name InterstitialAd is already imported from
     * com.facebook.ads.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * The lists are created here so they exist before onCreate appends to them.
     */
    public SplashActivity() {
        mFragments = new ArrayList<>();
        mTabEntities = new ArrayList<>();
    }

    /**
     * Shows the autostart explanation dialog. It depends on onCreate having set autoStartPackage
     * and autoStartActivity before the call.
     */
    private void ShowDialog(final SplashActivity mContext) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        // The dialog cannot be cancelled, so the OK text is the only way out, and that handler
        // always dismisses the dialog and records the preference.
        dialog.setCancelable(false);

        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        textView = dialog.findViewById(R.id.textView);
        textView.startAnimation(zoomin);
        // When the zoom-in finishes, the zoom-out starts; the zoom-out listener does nothing, so
        // the text pulses once rather than looping.
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        TextView description = dialog.findViewById(R.id.txtDescription2);
        // The description2 string is used as a format pattern, with the app name as its argument.
        description.setText(String.format(this.getString(R.string.description2), this.getString(R.string.app_name)));

        TextView btnOK = dialog.findViewById(R.id.txtOk);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer try/finally dismisses the dialog and sets isPermission whether or not
                // the settings screen opens, so onCreate never shows the dialog again.
                try {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(autoStartPackage, autoStartActivity));
                        // Adds this app's package name under the key extra_pkgname for the target
                        // screen.
                        intent.putExtra("extra_pkgname", getPackageName());
                        // Starts the component only if it resolves on this device. If nothing
                        // matches, the click just closes the dialog.
                        if (!getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        Log.e(" ", "Failed to launch AutoStart Screen ", anfe);
                    } catch (Exception e) {
                        Log.e(" ", "Failed to launch AutoStart Screen ", e);
                    }
                } finally {
                    dialog.dismiss();
                    Globals.setBoolPref(SplashActivity.this, "isPermission", true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Creates the AdMob interstitial with the ad unit id from resources. Its listener reloads
     * after each close, so a new ad can load for the next showAdmobIntrestitial call.
     */
    private void initAdmobInterstitial(Context context)
    {

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading here is the only place, besides onCreate, where a new interstitial is
                // requested.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }
    /**
     * The null check makes this a no-op until initAdmobInterstitial has run, which is why onCreate
     * calls init first.
     */
    private void loadAdmobInterstitial()
    {
        if(mInterstitialAd!=null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The flag chooses between the exit and splash URLs and is passed through, so
     * OnAppListReceived knows which list the response belongs to.
     */
    private void requestAppList(boolean isForExit) {

        if (isForExit) {
            objAppListJSONParser.SelectAllApps(SplashActivity.this, Globals.strURLExitHalf, isForExit);
        } else {
            objAppListJSONParser.SelectAllApps(SplashActivity.this, Globals.strURLSplashHalf, isForExit);
        }
    }

    /**
     * Issues the four category requests back to back without waiting. Each result arrives in its
     * own callback, and none of those callbacks reads another's list.
     */
    private void requestServerCategoryList() {
        objAppListJSONParser.ServerCategory(SplashActivity.this, Globals.strServerCategoryHalf);
        objAppListJSONParser.FeatureCategory(SplashActivity.this, Globals.strFeatureCategoryHalf);
        objAppListJSONParser.TopsCategory(SplashActivity.this, Globals.strTopCategoryHalf);
        objAppListJSONParser.NewLaunchingCategory(SplashActivity.this, Globals.strNewLaunchingCategoryHalf);
    }

    private void requestToken() {

        // The registration service is started only while the Globals.TOKEN preference is false.
        if(!(Globals.getPrefBoolean(SplashActivity.this, Globals.TOKEN))) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private void setRecyclerView(ArrayList<AppList> splashAppLists) {
        // A new adapter is built on each call, so the first grid always shows the list in the
        // order given.
        interRecyclerView.setAdapter(new AppListAdapter(SplashActivity.this, splashAppLists));
    }

    /**
     * The second grid's list is a separate copy, so reversing it does not reorder the caller's
     * list, which may be the same Globals.splashAppLists the first grid shows.
     */
    ArrayList<AppList> appLists = new ArrayList<>();

    private void setRecyclerViewSecond(ArrayList<AppList> splashAppLists) {
        // Clearing first keeps repeated calls from piling up entries. For example, [A, B, C]
        // becomes C, B, A in the second grid while the first grid keeps A, B, C.
        appLists.clear();
        appLists.addAll(splashAppLists);
        Collections.reverse(appLists);
        interRecyclerViewSecond.setAdapter(new AppListAdapter(SplashActivity.this, appLists));

    }


    /**
     * Must run after mFragments and mTabEntities are filled and viewPager and mTabLayout are
     * found. The two listeners keep the tab strip and the pager in step in both directions.
     */
    private void setupViewPager() {
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first page, FEATURED.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // Back opens ExitActivity instead of finishing, then shows the interstitial right after if
        // one is loaded.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_CODE);
        showAdmobIntrestitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);


        // init must come before load, since loadAdmobInterstitial does nothing while
        // mInterstitialAd is null.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        objAppListJSONParser = new AppListJSONParser();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adsPartLayout = findViewById(R.id.adspart);

        LinearLayout ll_skip = findViewById(R.id.ll_skip);
        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity without finishing this activity, so the splash stays on the
                // back stack.
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                showAdmobIntrestitial();
            }
        });


        LinearLayout ll_privacypolicy = findViewById(R.id.ll_privacypolicy);
        ll_privacypolicy.setOnClickListener(new View.OnClickListener()    {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Globals.privacyPolicy + "")));
            }
        });

        LinearLayout ll_moreApps = findViewById(R.id.moreapps);
        ll_moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //value from json
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Globals.accountLink));
                // accountLink can be replaced by ac_link from the cached JSON. If no installed app
                // can open the link, only a toast appears.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            SplashActivity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // The three layouts are switched by the bottom tab bar at indexes 0, 1 and 2.
        final LinearLayout adLayout1 = findViewById(R.id.rl_ad1);
        final LinearLayout adLayout2 = findViewById(R.id.rl_ad2);
        final LinearLayout adLayout3 = findViewById(R.id.rl_ad3);


        interRecyclerView = findViewById(R.id.ad_inter_recycle_view);
        interRecyclerView.setHasFixedSize(true);
        // A frozen RecyclerView ignores scroll and layout requests, so each 4-column grid stays
        // fixed in place.
        interRecyclerView.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        interRecyclerView.setLayoutManager(layoutManager);


        interRecyclerViewSecond = findViewById(R.id.ad_inter_recycle_view1);
        interRecyclerViewSecond.setHasFixedSize(true);
        interRecyclerViewSecond.setLayoutFrozen(true);
        GridLayoutManager layoutManagerSecond = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        interRecyclerViewSecond.setLayoutManager(layoutManagerSecond);


        // Builds four models. Indexes 0 to 2 switch the ad layouts, and index 3 sends the user to
        // this app's store page.
        final NavigationTabBar navigationTabBar = findViewById(R.id.ntb_horizontal);
        navigationTabBar.setBgColor(Color.parseColor("#e6e6e6"));

        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_top),
                        Color.parseColor("#e6e6e6")

                ).selectedIcon(getResources().getDrawable(R.drawable.ic_top_h))
                        .title("Top Apps")
                        .badgeTitle("100+")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_creative),
                        Color.parseColor("#e6e6e6")
                ).selectedIcon(getResources().getDrawable(R.drawable.ic_creative_h))

                        .badgeTitle("Trending Apps")
                        .title("Creative")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_new),
                        Color.parseColor("#e6e6e6")
                ).selectedIcon(getResources().getDrawable(R.drawable.ic_new_h))

                        .badgeTitle("New Apps")
                        .title("New Launching")
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_rateapp),
                        Color.parseColor("#e6e6e6")
                ).selectedIcon(getResources().getDrawable(R.drawable.ic_rateapp_h))
                        .badgeTitle("Like us!")
                        .title("rate now!")
                        .build()
        );
        navigationTabBar.setModels(models);
        // Selects the first model at start, to match adLayout1.
        navigationTabBar.setModelIndex(0, true);
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {

                // Each case shows one layout and hides the other two, and every case hides the
                // tapped model's badge.
                switch (index) {
                    case 0:
                        adLayout1.setVisibility(View.VISIBLE);
                        adLayout2.setVisibility(View.GONE);
                        adLayout3.setVisibility(View.GONE);
                        model.hideBadge();
                        break;
                    case 1:
                        adLayout2.setVisibility(View.VISIBLE);
                        adLayout1.setVisibility(View.GONE);
                        adLayout3.setVisibility(View.GONE);
                        model.hideBadge();
                        break;
                    case 2:
                        adLayout3.setVisibility(View.VISIBLE);
                        adLayout2.setVisibility(View.GONE);
                        adLayout1.setVisibility(View.GONE);
                        model.hideBadge();
                        break;
                    // Only index 3, the rating tab, reaches the default branch.
                    default:
                        model.hideBadge();
                        // Tries the market: scheme first and falls back to the web store URL when
                        // no activity handles market links.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // To count with Play market backstack, After pressing back button,
                        // to taken back to our application, we need to add following flags to intent.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                }
            }

        });
        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hides the badge of the model at the selected pager position.
                final NavigationTabBar.Model model = navigationTabBar.getModels().get(position);
                model.hideBadge();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // After 500 ms, the badges appear one by one, 100 ms apart. Model 0 appears at 500 ms,
        // model 1 at 600 ms, model 2 at 700 ms and model 3 at 800 ms after posting.
        navigationTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    // The model is copied to a final local, so each delayed runnable shows the
                    // badge of its own model.
                    final NavigationTabBar.Model model = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, i * 100);
                }
            }
        }, 500);


        for (String title : mTitles) {
            // Produces fragments such as "Switch ViewPager FEATURED", one per title in title
            // order.
            mFragments.add(SimpleCardFragment.getInstance("Switch ViewPager " + title));
        }
        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title));
        }
        decorView = getWindow().getDecorView();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // Views are looked up through the decor view, which must exist after setContentView.
        mTabLayout = ViewFindUtils.find(decorView, R.id.tl_3);
        viewPager = ViewFindUtils.find(decorView, R.id.container);
        setupViewPager();

        // The dialog is offered only until the OK handler stores isPermission as true.
        if (!Globals.getBoolPref(SplashActivity.this, "isPermission")) {
            // Manufacturer names are matched without regard to case. Other makers return early,
            // which skips only the dialog, because nothing follows it in onCreate.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                autoStartPackage = "com.miui.securitycenter";
                autoStartActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                autoStartPackage = "com.coloros.safecenter";
                autoStartActivity = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                autoStartPackage = "com.vivo.permissionmanager";
                autoStartActivity = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                autoStartPackage = "com.huawei.systemmanager";
                autoStartActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            } else {
                return;
            }
            ShowDialog(this);
        }
    }

    // Whenever network comes or goes this below code will work
    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. Each resume builds a new one, so the
        // registrations always pair up.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is given this activity, and it is registered for connectivity broadcasts
        // only while the activity is in the foreground.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Online, it refreshes ads and lists; offline, it rebuilds everything it can from cached JSON.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(SplashActivity.this)) {

            showNativeAd();
            requestToken();
            // Cached splash results are shown at once, before the fresh request returns and
            // replaces them.
            if (Globals.splashAppLists.size() > 0) {
                setRecyclerView(Globals.splashAppLists);
                setRecyclerViewSecond(Globals.splashAppLists);
            }
            requestAppList(false);
            // The exit list is fetched only while Globals.exitAppLists is empty. The splash list
            // and the four category lists are requested on every online call.
            if (!(Globals.exitAppLists.size() > 0)) {
                requestAppList(true);
            }
            if (!(Globals.featureAppListArrayList.size() > 0)) {
            }
            if (!(Globals.topAppListArrayList.size() > 0)) {
            }
            requestServerCategoryList();
        } else {
            // The offline path reads the five preference keys independently, so a missing or
            // broken entry affects only its own list.
            showPrefApps();
            showPrefServerCategory();
            showPrefFeatureCategory();
            showPrefTopCategory();
            showPrefNewlaunchingCategory();
        }
    }

    private void showPrefApps() {

        // Rebuilds the two grids from the cached splash JSON. It fills only the grids, not
        // Globals.splashAppLists.
        String jsonResponse = Globals.getPrefString(this, Globals.SPLASH_JSON);
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // optString returns an empty string for a missing key, so the current link in
                // Globals is kept unless the cache has a non-empty one.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing, and the catch below then leaves the
                // grids as they were. An empty array also leaves them untouched.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppList> appLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(appLists);

                    setRecyclerViewSecond(appLists);

                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPrefServerCategory() {
        // Replaces Globals.serverCategoryArrayList only when the cached "data" array is non-empty.
        // A missing key or bad JSON is logged and the current list is kept.
        String jsonResponse = Globals.getPrefString(this, Globals.SERVERCATEGORY_JSON);
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Globals.serverCategoryArrayList = objAppListJSONParser.SetServerCategoryPropertiesFromJSONArray(jsonArray);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPrefFeatureCategory() {
        // Same pattern as the server categories, using the FEATURECATEGORYGET_JSON cache and
        // featureAppListArrayList.
        String jsonResponse = Globals.getPrefString(this, Globals.FEATURECATEGORYGET_JSON);
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Globals.featureAppListArrayList = objAppListJSONParser.SetFeatureCategoryPropertiesFromJSONArray(jsonArray);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPrefTopCategory() {
        // Same pattern, using the TOPSCATEGORYGET_JSON cache and topAppListArrayList.
        String jsonResponse = Globals.getPrefString(this, Globals.TOPSCATEGORYGET_JSON);
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Globals.topAppListArrayList = objAppListJSONParser.SetTopsCategoryPropertiesFromJSONArray(jsonArray);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPrefNewlaunchingCategory() {
        // Same pattern, using the NEWLAUNCHINGCATEGORYGET_JSON cache and
        // newlaunchingAppListArrayList.
        String jsonResponse = Globals.getPrefString(this, Globals.NEWLAUNCHINGCATEGORYGET_JSON);
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Globals.newlaunchingAppListArrayList = objAppListJSONParser.SetNewLaunchingCategoryPropertiesFromJSONArray(jsonArray);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> splashAppLists, boolean isForExit) {

        // A null or empty result hides adsPartLayout whichever list was requested. The exit list
        // is only stored, while the splash list is stored, shown in both grids, and reveals
        // adsPartLayout.
        if (splashAppLists != null && splashAppLists.size() > 0) {

            if (isForExit) {
                if (splashAppLists == null) {
                    splashAppLists = new ArrayList<>();
                }
                Globals.exitAppLists = splashAppLists;

            } else {
                if (splashAppLists != null) {
                    adsPartLayout.setVisibility(View.VISIBLE);
                } else {
                    splashAppLists = new ArrayList<>();
                }
                Globals.splashAppLists = splashAppLists;
                setRecyclerView(Globals.splashAppLists);
                setRecyclerViewSecond(Globals.splashAppLists);
            }
        } else {
            adsPartLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnServerCategoryReceived(ArrayList<ServerCategory> serverCategoryArrayList) {
        // Substituting an empty list keeps the Globals field non-null after this callback.
        if (serverCategoryArrayList == null) {
            serverCategoryArrayList = new ArrayList<>();
        }
        Globals.serverCategoryArrayList = serverCategoryArrayList;
    }

    @Override
    public void OnFeatureCategoryReceived(ArrayList<CategoryAppList> featureAppListArrayList) {
        // Null becomes an empty list, so code reading Globals.featureAppListArrayList after this
        // call never sees null.
        if (featureAppListArrayList == null) {
            featureAppListArrayList = new ArrayList<>();
        }
        Globals.featureAppListArrayList = featureAppListArrayList;
    }

    @Override
    public void OnTopsCategoryReceived(ArrayList<CategoryAppList> topAppListArrayList) {
        // Same null-to-empty rule for the top list.
        if (topAppListArrayList == null) {
            topAppListArrayList = new ArrayList<>();
        }
        Globals.topAppListArrayList = topAppListArrayList;
    }

    @Override
    public void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> newlaunchingAppListArrayList) {
        // Same null-to-empty rule for the new-launching list.
        if (newlaunchingAppListArrayList == null) {
            newlaunchingAppListArrayList = new ArrayList<>();
        }
        Globals.newlaunchingAppListArrayList = newlaunchingAppListArrayList;
    }

    // Get Facebook Native ads

    public void showNativeAd() {

        // Each call creates and loads a new native ad with the placement id from resources. Errors
        // are only logged, which leaves the container as it was.
        nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.i("jj","onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflates with the container as parent for layout params but does not attach; the
                // view is added by hand after the old content is cleared.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);

                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);

                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Fills the ad_unit views from the loaded ad. The icon is downloaded
                // asynchronously, and the media view is bound directly to the ad.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // Adds the AdChoices view for this ad into its own container inside the inflated
                // layout.
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action are registered as clickable, within the whole
                // container.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }

    private void showAdmobIntrestitial(){
        // Shows the interstitial only when it has finished loading; otherwise the call does
        // nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
