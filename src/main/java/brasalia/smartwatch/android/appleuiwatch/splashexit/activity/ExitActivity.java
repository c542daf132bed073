/*
 * Exit screen that asks the user to confirm leaving, shows a four-column grid of promoted apps and
 * may offer a rating dialog. onCreate creates an AdMob interstitial and starts loading it, wires
 * the Yes and No buttons, and schedules the rate dialog 1.5 seconds later unless a rating was
 * already offered this run or saved in preferences. setNetworkdetail fills the grid in one of two
 * ways: online, from the shared Globals.exitAppLists plus a server request whose result comes back
 * through OnAppListReceived; offline, from cached JSON. Yes shows the interstitial if one is ready
 * and opens a thank-you dialog drawn from Globals.exitAppLists, whose done button goes to the home
 * screen and ends the process. No returns to the app's launcher activity.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.AppListAdapter;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.AppListAdapterShare;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.NetworkChangeReceiver;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.AppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.parser.AppListJSONParser;
import brasalia.smartwatch.android.appleuiwatch.splashexit.smilerating.SmileRating;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private Button btnNo;
    private Button btnYes;
    private InterstitialAd mInterstitialAd;
    /**
     * Registered in onResume and unregistered in onPause; a new instance is made on each resume.
     */
    BroadcastReceiver networkReceiver;

    RecyclerView adInterRecyclerView;
    AppListJSONParser appListParser;

    /**
     * Static, so its contents outlive this activity; ShowThankYouDialog clears and refills it on
     * each call.
     */
    public static ArrayList<AppList> thankyouArrayList = new ArrayList<>();

    /**
     * Only results whose isAdInter is true update the grid; others are ignored here. A null list
     * becomes an empty one, so later size() calls and the thank-you dialog never see null.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> list, boolean isAdInter) {
        if(isAdInter) {
            if (list == null) {
                Globals.exitAppLists = new ArrayList<AppList>();
            } else {
                Globals.exitAppLists = list;
            }
            setRecyclerView(Globals.exitAppLists);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {

        int ID = v.getId();
        // Yes starts both the interstitial (if loaded) and the thank-you dialog; this activity
        // stays open behind them.
        if (ID == R.id.btn_yes_exit) {

            showAdmobIntrestitial();
            ShowThankYouDialog(this);

        } else if (ID == R.id.btn_no_exit) {

            // No closes this screen and restarts the app's launch intent; FLAG_ACTIVITY_CLEAR_TOP
            // brings back an existing instance of the launcher activity and clears anything above
            // it in the task.
            this.finish();

            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        // The ad is created and starts loading early, so it may be ready by the time Yes is
        // pressed.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();

        appListParser = new AppListJSONParser();

        btnNo = findViewById(R.id.btn_no_exit);
        btnNo.setOnClickListener(this);

        btnYes = findViewById(R.id.btn_yes_exit);
        btnYes.setOnClickListener(this);

        adInterRecyclerView = findViewById(R.id.ad_inter_recycle_view);
        adInterRecyclerView.setHasFixedSize(true);
        adInterRecyclerView.setLayoutFrozen(true);
        // Four columns, so eight apps fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adInterRecyclerView.setLayoutManager(gridLayoutManager);

        // One full turn around the view's centre every 3000 ms, at constant speed, repeated
        // without end.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);
        View mimage = findViewById(R.id.img1);
        mimage.startAnimation(rotate);


        // Globals.isRate stops a second offer within this process. The saved "isRate" preference,
        // set only when Rate Now is pressed with a smiley selected, stops it across launches.
        if(!Globals.isRate && !Globals.getPrefBoolean(this, "isRate")) {

            // The Handler is created on the main thread, so the Runnable runs there after 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // No may already have closed this screen, leaving no window for the dialog.
                    if (!isFinishing())
                        ShowRateDialog(ExitActivity.this);

                }


            }, 1500);
        }

    }


    /**
     * The listener acts only in onAdClosed, which starts loading the next ad so one can be shown
     * again; the other callbacks just call the superclass.
     */
    private void initAdmobInterstitial(Context ctx) {
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
     * Does nothing when the ad is missing or still loading, so Yes never waits for an ad.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    private void loadAdmobInterstitial() {

        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .build());
        }
    }

    private void ShowThankYouDialog(final Context context) {

        // Not cancelable, so back presses and outside taps do not close it; only the done image
        // leads out.
        final Dialog dialog_thankyou = new Dialog(context, android.R.style.Theme_Translucent);
        dialog_thankyou.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_thankyou.setContentView(R.layout.dialog_thankyou);
        dialog_thankyou.setCancelable(false);

        RecyclerView thankyouRecyclerView = dialog_thankyou.findViewById(R.id.thankyou_recycle_view);
        thankyouRecyclerView.setHasFixedSize(true);
        thankyouRecyclerView.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        thankyouRecyclerView.setLayoutManager(gridLayoutManager);

        // Clearing first stops entries from an earlier call piling up. The shuffle reorders the
        // shared list itself, then at most the first four are copied: ten apps give four, two give
        // two, and none gives an empty grid.
        thankyouArrayList.clear();
        Collections.shuffle(Globals.exitAppLists);
        if(Globals.exitAppLists.size() > 0) {
            for(int i = 0; i < Globals.exitAppLists.size(); i++) {
                if(i < 4) {
                    thankyouArrayList.add(Globals.exitAppLists.get(i));
                }
            }
            Log.e("SIZE", ""+thankyouArrayList.size());
        }
        RecyclerView.Adapter mAdapter = new AppListAdapterShare(context, thankyouArrayList);
        thankyouRecyclerView.setAdapter(mAdapter);

        ImageView done = dialog_thankyou.findViewById(R.id.iv_finaldone);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // ACTION_MAIN with CATEGORY_HOME opens the home screen; the activity then finishes
                // and System.exit(0) ends the process.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                ExitActivity.this.finish();
                System.exit(0);
                dialog_thankyou.dismiss();
            }
        });

        dialog_thankyou.show();
    }

    private void ShowRateDialog(Context context) {

        // Set as soon as the dialog is built, so closing it without rating still stops another
        // offer this run.
        Globals.isRate = true;
        final Dialog dialog_share = new Dialog(context, android.R.style.Theme_Translucent);
        dialog_share.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_share.setContentView(R.layout.rate_us_dailog);
        dialog_share.setCancelable(false);

        ImageView ivCloseRate= dialog_share.findViewById(R.id.ivCloseRate);

        TextView tv_rateNow= dialog_share.findViewById(R.id.tv_rateNow);

        final SmileRating smileRating = dialog_share.findViewById(R.id.ratingView);

        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {

                // Values run from 0 (Terrible) to 4 (Great), with -1 meaning nothing selected;
                // each case only logs.
                switch (smiley) {
                    case 1:
                        Log.i(" ","Bad");
                        break;
                    case 3:
                        Log.i(" ","Good");
                        break;
                    case 4:
                        Log.i(" ","Great");
                        break;
                    case 2:
                        Log.i(" ","Okay");
                        break;
                    case 0:
                        Log.i(" ","Terrible");
                        break;
                    case -1:
                        Log.i(" ","None");
                        break;
                }
            }
        });

        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                // Logs the chosen level and whether it was re-selected; no state changes.
                Log.i("", "Rated as: " + level + " - " + reselected);
            }
        });

        tv_rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means no smiley has been selected yet
                if(smileRating.getSelectedSmile() == -1){
                    Toast.makeText(ExitActivity.this, "Please Select Rating.", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Opens this app's own store page. Any failure shows a toast, and the dialog
                    // is dismissed either way; once rated, the dialog is not offered again.
                    Globals.setPrefBoolean(ExitActivity.this, "isRate", true);
                    try {
                        Uri uri = Uri.parse("market://details?id=" + ExitActivity.this.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        ExitActivity.this.startActivity(goToMarket);
                    } catch (Exception e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    } finally {
                        dialog_share.dismiss();
                    }
                }

            }
        });

        // Closing here saves nothing, so a later launch may offer the dialog again.
        ivCloseRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
            }
        });

        dialog_share.show();
    }

    /**
     * A new adapter replaces the old one on each call.
     */
    private void setRecyclerView(ArrayList<AppList> myDataset) {
        RecyclerView.Adapter mAdapter = new AppListAdapter(this, myDataset);
        adInterRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Offline source: parses the cached EXIT_JSON preference, expecting an object with a "data"
     * array. Unlike the online path, it does not update Globals.exitAppLists, so the thank-you
     * dialog still draws from whatever that list already holds. An empty string, an empty array or
     * a parse error leaves the grid unchanged.
     */
    private void showMoreApps() {
        String exit_json = Globals.getPrefString(this, Globals.EXIT_JSON);
        if(!TextUtils.isEmpty(exit_json)) {
            JSONObject mainJSONObject;
            try {
                mainJSONObject = new JSONObject(exit_json);
                JSONArray jsonArray = mainJSONObject.getJSONArray("data");
                if(jsonArray.length() != 0) {
                    ArrayList<AppList> localExitAppLists = appListParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(localExitAppLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void requestAppList(boolean isAdInter) {
        // this is passed as the AppListListener; its OnAppListReceived acts only when isAdInter is
        // true, and this file only calls with true.
        appListParser.SelectAllApps(this, Globals.strURLExitHalf, isAdInter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balanced with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Online, any list already in Globals.exitAppLists is shown at once and a fresh one is
     * requested; offline, the cached JSON is shown instead.
     */
    public void setNetworkdetail() {
        boolean isNetConnected = Globals.CheckNet(this);
        if (isNetConnected) {

            if(Globals.exitAppLists.size() > 0) {
                setRecyclerView(Globals.exitAppLists);
            }
            requestAppList(true);

        } else {

            showMoreApps();
        }
    }

}
