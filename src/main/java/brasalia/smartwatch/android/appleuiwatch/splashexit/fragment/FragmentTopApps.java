/*
 * Shows the shared top-app list as a two-column grid and opens the store page for the tapped app.
 * Its flow matches the featured grid, but it reads Globals.topAppListArrayList and uses its own
 * layout. The store app is tried first, then the web page.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.CatwiseMoreAdapter;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

public class FragmentTopApps extends Fragment implements CatwiseMoreAdapter.CatwiseMoreClickListener {

    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_topapps, container, false);

        recyclerView = rootView.findViewById(R.id.category_recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);
        // Two spans per row, so positions 4 and 5 form the third row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter and onclick both read topAppListArrayList, so the list must not change while
        // the grid is shown or taps would open the wrong app.
        recyclerView.setAdapter(new CatwiseMoreAdapter(getActivity(), Globals.topAppListArrayList,this));
        return rootView;
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        // The package name is read here and passed twice; only the second argument reaches the
        // URLs.
        String appName = Globals.topAppListArrayList.get(position).getAppPackageName();
        gotoAppStore(Globals.topAppListArrayList.get(position).getAppPackageName(), appName);
    }

    private void gotoAppStore(String appName, String pkgName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }
}
