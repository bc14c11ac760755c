/*
 * Backs a TIDAL track list. Each row shows title and artist, a more button, and a highlight when
 * it is the track the current speaker plays. The list and the selectMode and localPlay flags are
 * set through setters, and getView reads them on every bind. A row tap gives the click listener
 * the position. The more button gives the load listener the position plus the whole backing list,
 * not just the rows within the limit.
 */
package com.galsaza.adapter.tidal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.medion.speaker.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Track rows (title, artist, more button); limit caps the rows shown (-1: all). The row the speaker
 * plays is highlighted (not in local play); in select mode there is no more button.
 */
public class TidalTrackAdapter extends BaseAdapter {

    public interface TrackClickListener {
        void onItemClick(int position);
    }

    /** A row's more button: the row and the whole list. */
    public interface TrackLoadListener {
        void onTracksLoaded(int position, List<TiDalTracksBaseItem> tracks);
    }

    private final Activity activity;
    private final int limit;
    private boolean selectMode;
    private boolean localPlay;
    private List<TiDalTracksBaseItem> tracks = new ArrayList<TiDalTracksBaseItem>();
    private TrackClickListener clickListener;
    private TrackLoadListener loadListener;

    public TidalTrackAdapter(Activity activity, int limit) {
        this.activity = activity;
        this.limit = limit;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
    }

    public void setTracks(List<TiDalTracksBaseItem> tracks) {
        // Null becomes an empty list. Otherwise the caller's list itself is kept, so its later
        // changes show on the next redraw.
        this.tracks = tracks == null ? new ArrayList<TiDalTracksBaseItem>() : tracks;
    }

    public void setTrackClickListener(TrackClickListener listener) {
        clickListener = listener;
    }

    public void setTrackLoadListener(TrackLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public int getCount() {
        // A negative limit shows all tracks; limit 3 with 20 tracks shows only the first 3.
        return limit < 0 ? tracks.size() : Math.min(limit, tracks.size());
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.tidal_track_item, parent, false);
        }
        TiDalTracksBaseItem track = tracks.get(position);
        TextView title = (TextView) view.findViewById(R.id.vname);
        title.setText(track.title);
        ((TextView) view.findViewById(R.id.vartist)).setText(track.artist);
        // There is nothing to highlight in local play or with no current device. Otherwise the row
        // is compared with the album info the speaker last reported.
        AlbumInfo playing = localPlay || WAApplication.instance.currentDevice == null ? null
                : WAApplication.instance.currentDevice.devInfoExt.albumInfo;
        // A row is highlighted only when both its title and its artist exactly equal the playing
        // track's. The equals calls expect the row's title and artist to be non-null.
        title.setTextColor(playing != null && track.title.equals(playing.title) && track.artist.equals(playing.artist)
                ? ThemeColors.selectedColor : ThemeColors.primaryTextColor);
        View more = view.findViewById(R.id.vtrack_more);
        more.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    // The full list is passed, not just the visible part, so position indexes
                    // straight into it.
                    loadListener.onTracksLoaded(position, tracks);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
