package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;

/**
 * Grid of category apps: each cell shows the app's banner and name, and a tap is passed to the
 * listener with the cell's position.
 */
public class CatwiseMoreAdapter extends ImageNameAdapter<CategoryAppList> {

    public interface CatwiseMoreClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }

    private final CatwiseMoreClickListener clickListener;

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> appLists, CatwiseMoreClickListener clickListener) {
        super(context, appLists, R.layout.item_category_app);
        this.clickListener = clickListener;
    }

    @Override
    String getName(CategoryAppList item) {
        return item.getAppName();
    }

    @Override
    String getImageLink(CategoryAppList item) {
        return item.getAppBanner();
    }

    @Override
    void onClick(View view, int position) {
        clickListener.onclick(view, position, false);
    }
}
