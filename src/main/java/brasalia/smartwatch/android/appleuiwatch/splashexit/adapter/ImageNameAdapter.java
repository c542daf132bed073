package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.R;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

/**
 * A cell per item with its picture, loaded from a link through the app's shared Volley queue, and
 * its name (views iv_image and tv_name of the item layout); a tap is handed to onClick with the
 * cell's position.
 */
abstract class ImageNameAdapter<T> extends RecyclerView.Adapter<ImageNameAdapter.ViewHolder> {

    protected final Context context;
    protected final ArrayList<T> items;
    private final int itemLayout;
    private final RequestQueue requestQueue;

    ImageNameAdapter(Context context, ArrayList<T> items, int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.requestQueue = Globals.getRequestQueue(context);
    }

    abstract String getName(T item);

    abstract String getImageLink(T item);

    abstract void onClick(View view, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ImageNameAdapter.this.onClick(v, position);
                }
            }
        });
        return holder;
    }

    /**
     * The view is tagged with the link, so a picture that arrives after the view was recycled for
     * another row is dropped. A failed request leaves the view empty.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImageView image = holder.image;
        final String link = getImageLink(items.get(position));
        holder.name.setText(getName(items.get(position)));
        image.setImageDrawable(null);
        image.setTag(link);
        requestQueue.add(new ImageRequest(link, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (link.equals(image.getTag())) {
                    image.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
