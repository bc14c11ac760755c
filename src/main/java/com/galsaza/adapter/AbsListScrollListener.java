/*
 * Turns AbsListView scroll callbacks into overridable hooks. Scroll events pass straight to
 * onListScroll and onListScrollStateChanged, and coming to rest also runs onItemVisible once per
 * on-screen position.
 */
package com.galsaza.adapter;

import android.widget.AbsListView;

/**
 * Scroll listener for lists that load their rows' covers lazily: when the list comes to rest,
 * onItemVisible is called for each row on screen.
 */
public abstract class AbsListScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The subclass hook runs before the visible-row pass, so it sees the new state first.
        onListScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_IDLE) {
            // Both ends are inclusive. For example, positions 4 to 9 on screen give six
            // onItemVisible calls.
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                onItemVisible(view, i);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onListScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onItemVisible(AbsListView view, int position) {
    }
}
