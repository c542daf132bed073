package brasalia.smartwatch.android.appleuiwatch.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;

public class BitmapColors {

    /**
     * The colour most of the bitmap's fully opaque pixels have, compared by exact ARGB value;
     * white when no pixel is opaque, so the circle behind an icon stays visible.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        HashMap<Integer, Integer> counts = new HashMap<>();
        int dominant = Color.WHITE;
        int best = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 255)
                continue;
            Integer count = counts.get(pixel);
            count = (count == null) ? 1 : count + 1;
            counts.put(pixel, count);
            if (count > best) {
                best = count;
                dominant = pixel;
            }
        }
        return dominant;
    }
}
