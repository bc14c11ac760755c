/*
 * Shows album search results with the album rows of its parent, and forwards each row tap's
 * position to a registered listener.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Albums found; a tap tells the listener. */
public class SearchAlbumsAdapter extends QobuzNewReleasesAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public SearchAlbumsAdapter(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Turns on row taps, which the base class otherwise leaves off, so that onRowClick below
     * receives them.
     */
    @Override
    protected boolean clickable() {
        return true;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
