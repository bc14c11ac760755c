/*
 * Reuses the playlist list with featured set, so it loads Qobuz's featured playlists and hides the
 * header.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.qobuz.fragments.playlists.PlaylistsFragment;

/** Home tab: the playlists Qobuz features. */
public class QobuzPlaylistFragment extends PlaylistsFragment {

    public QobuzPlaylistFragment() {
        featured = true;
    }
}
