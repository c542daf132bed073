package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads a picture from a link into an ImageView through the adapter's Volley queue.
 */
final class VolleyImages {

    private VolleyImages() {
    }

    /**
     * Clears the view and requests the link. The view is tagged with the link, so a reply that
     * arrives after the view was recycled for another row is dropped. A failed request leaves the
     * view empty.
     */
    static void load(RequestQueue queue, final ImageView imageView, final String url) {
        imageView.setImageDrawable(null);
        imageView.setTag(url);
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }
}
