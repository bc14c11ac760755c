/*
 * Gives list adapters one shared click-listener slot; the callback receives the position and the
 * adapter's list, and subclasses decide when to call it.
 */
package com.galsaza.adapter.base;

import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter that reports row clicks with the list it shows. */
public abstract class AdapterListeners<T> extends BaseAdapter {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, List<T> items);
    }

    protected OnItemClickListener<T> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }
}
