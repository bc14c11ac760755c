/*
 * Sets the inherited TidalArtistFragment page's main item to the category built from
 * "tidal_TIDAL_Rising" and "rising". It is set in the public no-argument constructor, so a
 * fragment the system recreates gets the same category.
 */
package com.galsaza.view.pagesmsccontent.tidal.rising;

import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalArtistFragment;

/** The catalogue's "rising" page: its playlists, albums and tracks. */
public class TidalRisingFragment extends TidalArtistFragment {

    public TidalRisingFragment() {
        setMainItem(BaseTidalFragment.category("tidal_TIDAL_Rising", "rising"));
    }
}
