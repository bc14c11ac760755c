/*
 * Lists local music entries in one of three display modes set by setDisplayType. getView reuses
 * the inflated item_song row and writes text chosen by the mode. It loads the cover through Glide
 * unless initShow is set or the item has no art URI. Each bind reattaches two click handlers: the
 * button goes to the play listener and the whole row to the item listener. Both receive the
 * position and the adapter's current list.
 */
package com.galsaza.adapter.mymusic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Local music rows shown as songs (0), artists (1) or albums (2). A tap on a row and a tap on its
 * button (play a song, open an artist or album) are reported with the list.
 */
public class AlbumListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, List<AlbumInfo> items);
    }

    public interface OnItemPlayListener {
        void onItemPlay(int position, List<AlbumInfo> items);
    }

    private final Activity activity;
    private List<AlbumInfo> data = new ArrayList<AlbumInfo>();
    /**
     * 0 songs, 1 artists, 2 albums; this picks both the row text and the button label.
     */
    private int displayType;
    /** While true (the list is moving), rows show the default cover and load none. */
    private boolean initShow;
    private OnItemClickListener itemListener;
    private OnItemPlayListener playListener;

    public AlbumListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnItemPlayListener(OnItemPlayListener listener) {
        playListener = listener;
    }

    public void setDisplayType(int type) {
        displayType = type;
    }

    public void setData(List<AlbumInfo> data) {
        // A null list becomes an empty one so getCount and getView need no null check. Nothing is
        // refreshed here.
        this.data = data == null ? new ArrayList<AlbumInfo>() : data;
    }

    public List<AlbumInfo> getData() {
        return data;
    }

    public void setInitShow(boolean initShow) {
        this.initShow = initShow;
    }

    public int getDefaultCoverId() {
        return R.drawable.global_banner;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; only a null convertView is inflated.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_song, parent, false);
        AlbumInfo item = data.get(position);
        // For title "Song", artist "Band", album "LP": mode 1 gives "Band", mode 2 gives
        // "LP\nBand", and mode 0 or any other value gives "Song\nBand".
        String text = displayType == 1 ? item.artist : displayType == 2 ? item.album + "\n" + item.artist
                : item.title + "\n" + item.artist;
        ((TextView) view.findViewById(R.id.vsong_text)).setText(text);
        ImageView cover = (ImageView) view.findViewById(R.id.vicon);
        // A recycled row always gets an image here, either the default or a load, so it never
        // keeps another item's cover.
        if (initShow || item.albumArtURI == null || item.albumArtURI.length() == 0) {
            cover.setImageResource(getDefaultCoverId());
        } else {
            // The same default cover serves as the placeholder while loading and as the image if
            // loading fails.
            GlideMgtUtil.loadStringRes(activity, cover, item.albumArtURI, ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setPlaceHolderResId(getDefaultCoverId()).setErrorResId(getDefaultCoverId()).build(), null);
        }
        TextView button = (TextView) view.findViewById(R.id.vsong_button);
        // Song rows say Play; artist and album rows say Open.
        button.setText(SkinStrings.getString(displayType == 0 ? "mymusic_Play" : "mymusic_Open"));
        // The handlers are set again on every bind because rows are recycled; each captures the
        // position it was bound with.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole current list so the listener can act on the item and its
                // neighbours.
                if (playListener != null)
                    playListener.onItemPlay(position, data);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemClick(position, data);
            }
        });
        return view;
    }
}
