/*
 * Shows Qobuz playlists through the shared Qobuz row: the playlist name as title, "By" plus the
 * owner as second line, and a cover. Rows are clickable and forward their position to the
 * registered listener.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzPlaylistItem;

/** Playlists: name and owner; a tap tells the listener. */
public class PlaylistAdapter extends QobuzAdapter {

    public interface PlaylistItemClickListener {
        void onItemClick(int position);
    }

    private PlaylistItemClickListener listener;

    public PlaylistAdapter(Activity activity, Fragment fragment) {
        super(activity);
    }

    public void setOnItemClickListener(PlaylistItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
        QobuzPlaylistItem playlist = (QobuzPlaylistItem) item;
        title.setText(playlist.name);
        // For owner "Anna" the second line reads "By Anna".
        subtitle.setText("By " + playlist.owner_name);
        // Uses the first entry of the image_large array as the cover URL.
        return playlist.image_large[0];
    }

    @Override
    protected boolean clickable() {
        return true;
    }

    @Override
    protected void onRowClick(int position) {
        // Receives the row's own bound position, not the position AdapterView reports.
        listener.onItemClick(position);
    }
}
