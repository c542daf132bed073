/*
 * Shows the shared server category list as a vertical list and opens a detail screen for the
 * tapped category. onCreateView hands the adapter the same Globals list that onclick later reads,
 * so each adapter position indexes straight into that list. The tapped category's name travels to
 * ActivityCatwiseMore under the "category" extra.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.activity.ActivityCatwiseMore;
import brasalia.smartwatch.android.appleuiwatch.splashexit.adapter.ServerCategoryAdapter;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

public class FragmentCatwiseApps extends Fragment implements ServerCategoryAdapter.ServerCategoryClickListener {

    RecyclerView recyclerView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_category_apps, container, false);

        recyclerView = rootView.findViewById(R.id.category_recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);
        // The linear manager stacks one category per row, top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment passes itself as the click listener, so taps come back to onclick below.
        recyclerView.setAdapter(new ServerCategoryAdapter(getActivity(), Globals.serverCategoryArrayList,this));
        return rootView;
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        // The position comes from the adapter and picks the same entry it drew. isLongClick is not
        // checked, so short and long taps both open the category.
        String serverCat = Globals.serverCategoryArrayList.get(position).getServerCategoryName();
        Intent intent = new Intent(getContext(), ActivityCatwiseMore.class);
        intent.putExtra("category", serverCat);
        startActivity(intent);
    }
}
