// Stand-in for the vendored pull-to-list library: a layout whose list refreshes or loads more when pulled.
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;

/**
 * Holds a scrolling child (its first list or scroll view). Pulling it down past a threshold at
 * its top calls onRefresh, pulling it up at its bottom calls onLoadMore; the child follows the
 * finger until release, and no new pull starts until refreshCompleted / loadmoreCompleted.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** The same listener under the library's other name. */
    public interface b extends OnRefreshListener {
    }

    private final int touchSlop, threshold;
    private OnRefreshListener listener;
    private boolean refreshing, loading;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 when not pulling. */
    private int pull;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = getResources().getDimensionPixelSize(R.dimen.skin_pull_threshold);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshCompleted() {
        refreshing = false;
    }

    public void loadmoreCompleted() {
        loading = false;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView)
                return child;
        }
        return getChildAt(0);
    }

    private boolean canPull(View content, int direction) {
        if (content instanceof PullableListViewWithControl) {
            PullableListViewWithControl list = (PullableListViewWithControl) content;
            return direction > 0 ? list.canPullDown() : list.canPullUp();
        }
        return !content.canScrollVertically(-direction);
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

    /** Starts a pull when the drag goes past the touch slop towards an end the child is at. */
    private boolean startPull(float dy) {
        View content = content();
        int direction = dy > 0 ? 1 : -1;
        if (!refreshing && !loading && content != null && Math.abs(dy) > touchSlop && canPull(content, direction))
            pull = direction;
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull != 0 || startPull(dy))
                    content.setTranslationY(dy * pull > 0 ? dy / 2 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null)
                    content.setTranslationY(0);
                int pulled = pull;
                pull = 0;
                if (ev.getAction() == MotionEvent.ACTION_UP && pulled != 0 && dy * pulled >= threshold && listener != null) {
                    if (pulled > 0) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else {
                        loading = true;
                        listener.onLoadMore(this);
                    }
                }
                return true;
        }
        return false;
    }
}
