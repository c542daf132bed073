package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.ServerCategory;

/**
 * List of server categories: each row shows the category's image and name, and a tap is passed to
 * the listener with the row's position.
 */
public class ServerCategoryAdapter extends ImageNameAdapter<ServerCategory> {

    public interface ServerCategoryClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }

    private final ServerCategoryClickListener clickListener;

    public ServerCategoryAdapter(Context context, ArrayList<ServerCategory> categories, ServerCategoryClickListener clickListener) {
        super(context, categories, R.layout.item_server_category);
        this.clickListener = clickListener;
    }

    @Override
    String getName(ServerCategory item) {
        return item.getServerCategoryName();
    }

    @Override
    String getImageLink(ServerCategory item) {
        return item.getServerCategoryImage();
    }

    @Override
    void onClick(View view, int position) {
        clickListener.onclick(view, position, false);
    }
}
