/*
 * Forwards every scroll position change to one optional listener, new offsets before old.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll position changes. */
public class ObserveScrollView extends ScrollView {

    public interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call comes first, so the listener sees the view already at its new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScroll(l, t, oldl, oldt);
    }
}
