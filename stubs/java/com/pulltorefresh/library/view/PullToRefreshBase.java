// Stand-in for the vendored pull-to-refresh library: a view that refreshes when pulled at an end.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.medion.speaker.R;

/**
 * Wraps a scrolling view between two labels. A drag past a threshold at the top (PULL_FROM_START)
 * or bottom (PULL_FROM_END) of the view, once released, calls the refresh listeners and shows the
 * loading label until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks: a = pulled from the start, b = pulled from the end (load more). */
    public interface d<V extends View> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    public interface ILoadingLayout {
        void setLoadingTextColor(ColorStateList color);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean justScrolling, refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private d<T> onRefreshListener2;
    private float downY;
    /** 1 while pulling from the start, -1 from the end, 0 when not pulling. */
    private int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = getResources().getDimensionPixelSize(R.dimen.skin_pull_threshold);
        header = label(context);
        refreshableView = createRefreshableView(context, attrs);
        footer = label(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** With true the view only scrolls and never refreshes. */
    public void setJustScrolling(boolean justScrolling) {
        this.justScrolling = justScrolling;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(d<T> listener) {
        onRefreshListener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLoadingTextColor(ColorStateList color) {
                header.setTextColor(color);
                footer.setTextColor(color);
            }
        };
    }

    /**
     * The labels are hidden at once here, where the library scrolls the layout back to its resting
     * place with an animation.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) refreshableView).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((AbsListView) refreshableView).setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ((AbsListView) refreshableView).setOnScrollListener(listener);
    }

    /** Starts a pull when the drag goes past the touch slop towards an end the view is at. */
    private boolean startPull(float dy) {
        if (justScrolling || refreshing)
            return false;
        if (dy > touchSlop && mode != Mode.PULL_FROM_END && !refreshableView.canScrollVertically(-1))
            pull = 1;
        else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1))
            pull = -1;
        return pull != 0;
    }

    /** Children given in XML go into a scroll view, as the library does. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (refreshableView instanceof android.widget.ScrollView && child != header && child != footer && child != refreshableView)
            ((android.widget.ScrollView) refreshableView).addView(child, params);
        else
            super.addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && (pull != 0 || startPull(ev.getY() - downY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return !justScrolling && !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !startPull(dy))
                    return true;
                // Unlike the library, which scrolls the whole layout so that the header or footer
                // slides in with the finger, the wrapped view does not move here: only the label
                // turns visible, and its text switches between the pull and release strings at the
                // threshold.
                TextView label = pull > 0 ? header : footer;
                label.setVisibility(VISIBLE);
                label.setText(dy * pull >= threshold ? R.string.skin_release_to_refresh : R.string.skin_pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0 && ev.getAction() == MotionEvent.ACTION_UP && dy * pull >= threshold)
                    refresh(pull > 0);
                else
                    onRefreshComplete();
                pull = 0;
                return true;
        }
        return false;
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? header : footer).setText(R.string.skin_loading);
        if (onRefreshListener != null)
            onRefreshListener.onRefresh(this);
        if (onRefreshListener2 != null) {
            if (fromStart)
                onRefreshListener2.a(this);
            else
                onRefreshListener2.b(this);
        }
    }
}
