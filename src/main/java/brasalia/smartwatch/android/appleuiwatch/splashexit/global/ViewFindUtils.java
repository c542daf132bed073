package brasalia.smartwatch.android.appleuiwatch.splashexit.global;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
    /**
     * T is not checked here: a wrong T fails with ClassCastException at the caller's assignment.
     */
    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }

    // Caches looked-up child views in a SparseArray stored as the view's tag.
    public static <T extends View> T hold(View view, int id) {
        // The view's tag must be unset or already this SparseArray; any other tag throws
        // ClassCastException.
        SparseArray viewHolder = (SparseArray) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray();
            view.setTag(viewHolder);
        }
        View childView = (View) viewHolder.get(id);
        // Missing ids are cached as null and are searched again on every call.
        if (childView != null) {
            return (T) childView;
        }
        childView = view.findViewById(id);
        viewHolder.put(id, childView);
        return (T) childView;
    }
}
