/*
 * Builds its page in code as a single TextView rather than from a layout: getInstance puts the
 * title in the arguments Bundle, and onCreateView reads it back and shows it centred.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain page that shows its title, which is kept in the arguments Bundle.
 */
public class SimpleCardFragment extends Fragment {

    private static final String ARG_TITLE = "title";

    /**
     * Arguments, unlike constructor fields, are kept when the system recreates the fragment, so
     * the title survives.
     */
    public static SimpleCardFragment getInstance(String title) {
        SimpleCardFragment fragment = new SimpleCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleView = new TextView(getActivity());
        titleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#212121"));
        // getArguments is null for a fragment not made through getInstance, so that is the only
        // supported way to create one.
        titleView.setText(getArguments().getString(ARG_TITLE));
        return titleView;
    }
}
