package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.content.Context;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.splashexit.model.AppList;

/**
 * The thank-you dialog's picks, shown and opened like any other AppListAdapter grid.
 */
public class AppListAdapterShare extends AppListAdapter {

    public AppListAdapterShare(Context context, ArrayList<AppList> appLists) {
        super(context, appLists);
    }
}
