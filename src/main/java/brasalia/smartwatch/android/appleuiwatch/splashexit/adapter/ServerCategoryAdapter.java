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
import brasalia.smartwatch.android.appleuiwatch.splashexit.model.ServerCategory;

/**
 * List of server categories: each row shows the category's image and name, and a tap is passed to
 * the listener with the row's position.
 */
public class ServerCategoryAdapter extends RecyclerView.Adapter<ServerCategoryAdapter.ViewHolder> {

    public interface ServerCategoryClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }

    private final Context context;
    private final ArrayList<ServerCategory> categories;
    private final ServerCategoryClickListener clickListener;
    private final RequestQueue requestQueue;

    public ServerCategoryAdapter(Context context, ArrayList<ServerCategory> categories, ServerCategoryClickListener clickListener) {
        this.context = context;
        this.categories = categories;
        this.clickListener = clickListener;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_server_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServerCategory category = categories.get(position);
        holder.categoryName.setText(category.getServerCategoryName());
        VolleyImages.load(requestQueue, holder.categoryImage, category.getServerCategoryImage());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView categoryImage;
        final TextView categoryName;

        ViewHolder(View itemView) {
            super(itemView);
            categoryImage = (ImageView) itemView.findViewById(R.id.iv_category_image);
            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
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
