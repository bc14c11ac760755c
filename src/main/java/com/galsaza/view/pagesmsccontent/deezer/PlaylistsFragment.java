/*
 * Lists the library's or a genre's playlists; the host decides whether the playlists opened from
 * here can be edited.
 */
package com.galsaza.view.pagesmsccontent.deezer;

/** The playlists of the library, or the playlists section of a genre page. */
public class PlaylistsFragment extends DeezerMoreFragment {

    /** The playlists opened from here are editable. */
    public void setPlaylistEditable(boolean playlistEditable) {
        // Writes the field inherited from DeezerMoreFragment; this page only sets it.
        this.playlistEditable = playlistEditable;
    }
}
