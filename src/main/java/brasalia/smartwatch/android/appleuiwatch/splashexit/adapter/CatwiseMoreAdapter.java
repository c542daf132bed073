package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.CategoryAppList;

/**
 * Grid of category apps: each cell shows the app's banner and name, and a tap is passed to the
 * listener with the cell's position.
 */
public class CatwiseMoreAdapter extends RecyclerView.Adapter<CatwiseMoreAdapter.ViewHolder> {

    public interface CatwiseMoreClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }

    private final Context context;
    private final ArrayList<CategoryAppList> appLists;
    private final CatwiseMoreClickListener clickListener;
    private final RequestQueue requestQueue;

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> appLists, CatwiseMoreClickListener clickListener) {
        this.context = context;
        this.appLists = appLists;
        this.clickListener = clickListener;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryAppList appList = appLists.get(position);
        holder.appName.setText(appList.getAppName());
        VolleyImages.load(requestQueue, holder.appBanner, appList.getAppBanner());
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView appBanner;
        final TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            appBanner = (ImageView) itemView.findViewById(R.id.iv_app_banner);
            appName = (TextView) itemView.findViewById(R.id.tv_app_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onclick(v, position, false);
                    }
                }
            });
        }
    }
}
