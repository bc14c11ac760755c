/*
 * Shows Rhapsody tracks as list rows with the track name and artist. A "more" button, hidden in
 * local mode or when no listener is set, reports the row position and the current track list to
 * the listener.
 */
package com.galsaza.adapter.rhapsody;

import android.view.View;

import com.galsaza.adapter.rhapsody.track.AlbumListListener;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Track rows with a "more" button that opens the track's options (not in local mode). */
public class AlbumListAdapter extends RhapsodyBaseAdapter<RhapsodyTrack> {

    private boolean localMode;
    private AlbumListListener listener;

    public AlbumListAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_list_item);
    }

    /**
     * Read when rows are bound; the flag does not refresh rows already shown.
     */
    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setOnMoreClickListener(AlbumListListener listener) {
        this.listener = listener;
    }

    @Override
    String title(RhapsodyTrack item) {
        return item.name;
    }

    @Override
    String subtitle(RhapsodyTrack item) {
        // A track with no artist gets a null subtitle, which the base class hides.
        return item.artist == null ? null : item.artist.name;
    }

    @Override
    void bind(View row, final int position) {
        View more = row.findViewById(R.id.btn_more);
        // The handler below is attached even while the button is hidden, so it only runs when the
        // button is visible.
        more.setVisibility(localMode || listener == null ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter's current list so the listener can find the track at this
                // position.
                listener.onMoreClick(position, data);
            }
        });
    }
}
