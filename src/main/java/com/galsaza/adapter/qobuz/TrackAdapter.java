/*
 * Binds Qobuz track rows: the track title, then either album artist and album for playlist tracks
 * or the formatted duration for other tracks. Rows have no cover. Row taps and the option button
 * are enabled just by registering the matching listener, so setting a listener before the rows are
 * bound is what makes them respond.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.utils.TimeUtils;

/** Tracks: title, album or duration, and an option button. */
public class TrackAdapter extends QobuzAdapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface OptionClickListener {
        void onOptionClick(int position);
    }

    private ItemClickListener itemListener;
    private OptionClickListener optionListener;

    public TrackAdapter(Activity activity, Fragment fragment) {
        super(activity);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemListener = listener;
    }

    public void setOptionClickListener(OptionClickListener listener) {
        optionListener = listener;
    }

    @Override
    protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
        NewReleaseDetailTracks track = (NewReleaseDetailTracks) item;
        title.setText(track.title);
        // A PlaylistDetailItem with album artist "Band" and album "LP" shows "Band - LP". Any
        // other track shows its duration as formatted by TimeUtils.
        subtitle.setText(track instanceof PlaylistDetailItem ? ((PlaylistDetailItem) track).album_artist_name
                + " - " + ((PlaylistDetailItem) track).album_title : TimeUtils.formatDuration(track.duration));
        // No cover: returning null hides the image view.
        return null;
    }

    @Override
    protected boolean clickable() {
        // Rows accept taps only once an item listener is set; until then the base class clears
        // their handler.
        return itemListener != null;
    }

    @Override
    protected boolean hasOptions() {
        // The option button stays hidden until an option listener is set.
        return optionListener != null;
    }

    @Override
    protected void onRowClick(int position) {
        itemListener.onItemClick(position);
    }

    @Override
    protected void onOptionClick(int position) {
        optionListener.onOptionClick(position);
    }
}
