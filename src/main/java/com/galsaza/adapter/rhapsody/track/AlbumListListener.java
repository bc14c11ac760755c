/*
 * Callback for a track row's more button: it gets the row's position and the track list that
 * position indexes.
 */
package com.galsaza.adapter.rhapsody.track;

import com.galsaza.model.rhapsody.RhapsodyTrack;

import java.util.List;

/** Told when the "more" button of a track row is tapped. */
public interface AlbumListListener {
    void onMoreClick(int position, List<RhapsodyTrack> list);
}
