/*
 * Lists the speaker's presets, one recycled item_alarm_option row each; setAlbums swaps the list
 * whole and each row is bound from it on demand.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.medion.speaker.R;

import java.util.ArrayList;
import java.util.List;

/** The speaker's presets, numbered by key; the selected one (iMoreStatus 1) is ticked. */
public class AlarmFavoriteAdapter extends BaseAdapter {
    private final Context context;
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    public AlarmFavoriteAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        // Keeps the caller's list itself, not a copy, so later changes to it show only after
        // another notifyDataSetChanged.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_alarm_option, parent, false);
        }
        AlbumInfo album = albums.get(position);
        ((TextView) view.findViewById(R.id.tv_label)).setText((position + 1) + "  " + album.title);
        // Both branches set the visibility, so a recycled row that was ticked loses its check.
        view.findViewById(R.id.iv_check).setVisibility(album.iMoreStatus == 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
