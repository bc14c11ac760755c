/*
 * Shows playlist items as plain TextView rows with icon, label and count. The list is held exactly
 * as passed in.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.PlaylistItem;

import java.util.List;

/** The user playlists with their song counts. */
public class PlaylistAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PlaylistItem> items;

    public PlaylistAdapter(Activity activity, List<PlaylistItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public List<PlaylistItem> getPlaylistItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is also a TextView, so it is cast and fully rebound: padding, icon and
        // text are set on every call.
        TextView row = view == null ? new TextView(activity) : (TextView) view;
        PlaylistItem item = items.get(position);
        row.setPadding(24, 24, 24, 24);
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        // Label and count are joined by two spaces, e.g. Favourites with count 7 reads "Favourites
        // 7".
        row.setText(item.label + "  " + item.count);
        return row;
    }
}
