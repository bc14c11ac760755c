/*
 * Sets the inherited title and path from the playlist, which the tracks page then loads. Call it
 * before the view is created.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyPlaylist;

/** A playlist's tracks. */
public class PlaylistFragment extends RhapsodyTracksFragment {

    public void setPlaylist(RhapsodyPlaylist playlist) {
        title = playlist.name;
        path = "playlists/" + playlist.id + "/tracks";
    }
}
