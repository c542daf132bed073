/*
 * Vertical counterpart of HScroll: a scroll view that does not scroll when dragged, since it
 * consumes no touches. Programmatic scrolls notify the superclass and the listener only while the
 * enabled flag is set.
 */
package brasalia.smartwatch.android.appleuiwatch.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VScroll extends ScrollView {

    private boolean scrollEnabled = true;
    private OnScrollListener scrollListener;

    public VScroll(Context context) {
        super(context);
    }

    public VScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Disabling does not stop the offset from changing; it only skips the superclass callback
        // and the listener.
        if (isScrollEnabled()) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null)
                scrollListener.onScrolled(scrollListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // No touch is consumed, so dragging does not scroll this view and events fall through to
        // the parent.
        return false;
    }

    public void setEnableScrolling(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setOnScrollViewListener(OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        /**
         * Receives its own listener reference rather than the view or the scroll offsets.
         */
        void onScrolled(OnScrollListener scrollListener);
    }
}
