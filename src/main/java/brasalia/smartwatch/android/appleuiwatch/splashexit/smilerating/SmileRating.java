/*
 * Builds the whole row in its constructor: one TextView per name, each with a click listener bound
 * to its index. Every tap goes through select, which records the index, recolours all cells and
 * calls the listeners; there is no public way to select a cell without a tap.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five rating cells, 0 Terrible, 1 Bad, 2 Okay, 3 Good and 4 Great. A tap selects a cell,
 * highlights it and tells both listeners; the rating level passed on is the smiley plus one.
 */
public class SmileRating extends LinearLayout {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    /**
     * The array's length sets how many cells exist, so indexes run 0 to 4 and levels 1 to 5.
     */
    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private static final int COLOR_NORMAL = Color.parseColor("#EEEEEE");
    private static final int COLOR_SELECTED = Color.parseColor("#FFD54F");

    private final TextView[] cells = new TextView[NAMES.length];
    /** -1 until a smiley is selected. */
    private int selectedSmile = -1;
    private OnSmileySelectionListener smileySelectionListener;
    private OnRatingSelectedListener ratingSelectedListener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 8 dp in pixels: at density 2 it gives 16 px of vertical padding and 4 px of side margin
        // per cell.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            // A final copy, since the listener cannot capture the loop counter.
            final int smiley = i;
            TextView cell = new TextView(context);
            cell.setText(NAMES[i]);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#212121"));
            cell.setBackgroundColor(COLOR_NORMAL);
            cell.setPadding(0, padding, 0, padding);
            // Zero width with weight 1 splits the row's width equally among the five cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(padding / 4, 0, padding / 4, 0);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(smiley);
                }
            });
            addView(cell, params);
            cells[i] = cell;
        }
    }

    private void select(int smiley) {
        // Read before selectedSmile is overwritten; the first tap compares against -1, so it is
        // never a reselection.
        boolean reselected = smiley == selectedSmile;
        selectedSmile = smiley;
        for (int i = 0; i < cells.length; i++) {
            cells[i].setBackgroundColor(i == smiley ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (smileySelectionListener != null) {
            smileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (ratingSelectedListener != null) {
            // The level is one-based: tapping Okay, index 2, reports level 3.
            ratingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingSelectedListener = listener;
    }
}
