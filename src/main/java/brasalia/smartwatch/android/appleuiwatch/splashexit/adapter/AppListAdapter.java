/*
 * Supplies ImageNameAdapter's hooks for AppList items: the cell's name is getAppName, its picture
 * is loaded from getAppImage, and the item_app layout holds them. A tap turns the item's URL into
 * a view intent.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.AppList;

/**
 * Grid of promoted apps: each cell shows the app's icon and name, and a tap opens the app's link.
 */
public class AppListAdapter extends ImageNameAdapter<AppList> {

    public AppListAdapter(Context context, ArrayList<AppList> appLists) {
        super(context, appLists, R.layout.item_app);
    }

    @Override
    String getName(AppList item) {
        return item.getAppName();
    }

    @Override
    String getImageLink(AppList item) {
        return item.getAppImage();
    }

    @Override
    void onClick(View view, int position) {
        try {
            // The position comes from the base class, which drops taps on cells that have no
            // adapter position.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getAppUrl())));
        } catch (ActivityNotFoundException e) {
            // Shown when no installed activity can open the link.
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
