/*
 * Track rows of a Ximalaya album on XmlyRowAdapter. Each item is cast to XmlyNewAlbumInfo and
 * shown with its cover, title, and a line of creation date and play count. A row tap goes to the
 * track listener and the more button to the more listener, both with the position and the whole
 * list. Alarm mode hides the button.
 */
package com.galsaza.adapter.xmly;

import android.app.Activity;
import android.view.View;

import com.galsaza.adapter.ximalaya.XmlyRowAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumInfo;
import com.medion.speaker.R;

import java.util.List;

/**
 * Track rows of an album: cover, title, date and plays, and a more button (hidden in alarm mode).
 * A row tap goes to the track click listener, the button to the more click listener.
 */
public class XmlyAlbumTrackAdapter extends XmlyRowAdapter<AlbumInfo> {

    public interface OnTrackClickListener {
        void onTrackClick(int position, List<AlbumInfo> tracks);
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position, List<AlbumInfo> tracks);
    }

    private boolean alarmMode;
    private OnTrackClickListener trackListener;
    private OnMoreClickListener moreListener;

    public XmlyAlbumTrackAdapter(Activity activity) {
        super(activity);
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setOnTrackClickListener(OnTrackClickListener listener) {
        trackListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    public List<AlbumInfo> getData() {
        return items;
    }

    public void setData(List<AlbumInfo> items) {
        this.items = items;
    }

    @Override
    protected void bind(View row, final int position) {
        XmlyNewAlbumInfo track = (XmlyNewAlbumInfo) items.get(position);
        setCover(row, track.albumArtURI);
        setText(row, R.id.vname, track.title);
        // The date and the play count are joined by two spaces into one description line.
        setText(row, R.id.vdesc, track.create_at + "  " + track.plays_count);
        View more = row.findViewById(R.id.vitem_more);
        // Visibility is reset on every bind because recycled rows can cross changes of mode.
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        // Both listeners are called directly, so both must be set before any row can be tapped.
        more.setOnClickListener(v -> moreListener.onMoreClick(position, items));
        row.setOnClickListener(v -> trackListener.onTrackClick(position, items));
    }
}
