/*
 * Sets the inherited TidalArtistFragment page's main item to the category built from
 * "tidal_Playlists" and "playlists". It is set in the public no-argument constructor, so a
 * fragment the system recreates gets the same category.
 */
package com.galsaza.view.pagesmsccontent.tidal.playlists;

import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalArtistFragment;

/** The catalogue's "playlists" page: its playlists, albums and tracks. */
public class TidalPlaylistsFragment extends TidalArtistFragment {

    public TidalPlaylistsFragment() {
        setMainItem(BaseTidalFragment.category("tidal_Playlists", "playlists"));
    }
}
