/*
 * Shows a two-column grid of apps for one category passed in the launch intent, and opens the Play
 * Store listing of a tapped app. setNetworkdetail picks where the data comes from. Online, it
 * shows any list already held in Globals.categoryAppListArrayList and asks CategoryJSONParser for
 * fresh data, which arrives in OnCategoryReceived. Offline, it parses cached JSON from
 * preferences. Every path that fills the grid first stores its list in
 * Globals.categoryAppListArrayList, because onclick looks up a tapped position in that shared list
 * rather than in the adapter's, and a NetworkChangeReceiver is registered in onResume and
 * unregistered in onPause.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.CatwiseMoreAdapter;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.NetworkChangeReceiver;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;
import brasalia.smartwatch.android.appleuiwatch.splashexit.parser.CategoryJSONParser;

public class ActivityCatwiseMore extends AppCompatActivity implements CatwiseMoreAdapter.CatwiseMoreClickListener, CategoryJSONParser.CategoryListener{


    Toolbar toolbar;
    TextView categoryText;
    String category;
    RecyclerView categoryRecyclerView;

    private Context mContext;
    private CategoryJSONParser categoryJSONParser;

    private  NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apps_catwise);

        categoryJSONParser = new CategoryJSONParser();

        // Requires the launching intent to carry extras with a "category" string; without extras
        // getExtras() returns null and this line throws. The same value titles both the toolbar
        // and the text view.
        category = getIntent().getExtras().getString("category");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(category);
        setSupportActionBar(toolbar);
        // The toolbar navigation icon just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        categoryText = findViewById(R.id.categorytxt);
        categoryText.setText(category);

        mContext = this;

        categoryRecyclerView = findViewById(R.id.category_recycle_view);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutFrozen(true);
        // Two columns, filled row by row: for example five apps take three rows, the last holding
        // one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Online, a non-empty shared list is shown at once so the grid is not blank while the request
     * for this category runs, and the response then replaces it through OnCategoryReceived.
     * Offline, only the cached JSON is used.
     */
    public void setNetworkdetail() {
        boolean isNetConnected = Globals.CheckNet(this);
        if (isNetConnected) {


            if(Globals.categoryAppListArrayList.size()> 0) {
                setRecyclerView(Globals.categoryAppListArrayList);
            }
            sendCategoryonToServer(category);

        } else {

            showPrefCategoryAppList();
        }
    }

    /**
     * Expects the cached text to be a JSON object with a "data" array. An empty string, an empty
     * array or a parse error leaves both the grid and the shared list untouched, and a parse error
     * is only printed.
     */
    private void showPrefCategoryAppList() {

        String server_category_get = Globals.getPrefString(this, Globals.SERVERCATEGORYGET_JSON);
        if(!TextUtils.isEmpty(server_category_get)) {
            JSONObject mainJSONObject;
            try {
                mainJSONObject = new JSONObject(server_category_get);
                JSONArray jsonArray = mainJSONObject.getJSONArray("data");
                if(jsonArray.length() != 0) {
                    ArrayList<CategoryAppList> localCategoryLists = categoryJSONParser.SetCategoryAppListPropertiesFromJSONArray(jsonArray);
                    // The list is stored globally before it is shown, so positions in onclick
                    // match this list.
                    Globals.categoryAppListArrayList = localCategoryLists;
                    setRecyclerView(localCategoryLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendCategoryonToServer(String category) {

        // Passes this activity as the CategoryListener, so results come back through
        // OnCategoryReceived.
        categoryJSONParser.InsertCategory(ActivityCatwiseMore.this, Globals.strServerCategoryGetHalf, category);
    }

    @Override
    public void OnCategoryReceived(ArrayList<CategoryAppList> responseLists) {

        // A null response becomes an empty list, so the adapter and onclick never see null and the
        // grid is cleared.
        if(responseLists == null) {
            Globals.categoryAppListArrayList = new ArrayList<CategoryAppList>();
        } else {
            Globals.categoryAppListArrayList = responseLists;
        }
        setRecyclerView(Globals.categoryAppListArrayList);
    }

    private void setRecyclerView(ArrayList<CategoryAppList> myDataset) {
        // A new adapter is built on each call instead of the old one being updated; the activity
        // serves as both context and click listener.
        RecyclerView.Adapter mAdapter = new CatwiseMoreAdapter(this, myDataset, this);
        categoryRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(View v, int position, boolean isDelete) {
        // position indexes Globals.categoryAppListArrayList, which holds the same list last given
        // to the adapter.
        final String launchPackge = Globals.categoryAppListArrayList.get(position).getAppPackageName();
        gotoAppStore(Globals.categoryAppListArrayList.get(position).getAppPackageName(), launchPackge);
    }

    /**
     * Tries the market: scheme first; if no app handles it, the ActivityNotFoundException is
     * caught and the same listing opens as a web URL. A failure of the second startActivity is not
     * caught.
     */
    private void gotoAppStore(String appName, String appPackageName) {
        Intent intent = null;
        try {
            intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent =
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    "http://play.google.com/store/apps/details?id="
                                            + appPackageName));
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two must stay balanced.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver bound to this activity is created on each resume.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
