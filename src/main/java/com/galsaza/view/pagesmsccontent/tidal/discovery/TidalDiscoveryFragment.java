/*
 * A TidalArtistFragment given the discovery category in its constructor; the category's path is
 * "discovery" and its three section flags are all set.
 */
package com.galsaza.view.pagesmsccontent.tidal.discovery;

import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalArtistFragment;

/** The catalogue's "discovery" page: its playlists, albums and tracks. */
public class TidalDiscoveryFragment extends TidalArtistFragment {

    public TidalDiscoveryFragment() {
        setMainItem(BaseTidalFragment.category("tidal_TIDAL_Discovery", "discovery"));
    }
}
