/*
 * Sets the inherited TidalArtistFragment page's main item to the category built from
 * "tidal_What_s_New" and "new". It is set in the no-argument constructor, so a recreated fragment
 * gets the same category.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatsnew;

import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalArtistFragment;

/** The catalogue's "new" page: its playlists, albums and tracks. */
public class TidalWhatsNewFragment extends TidalArtistFragment {

    public TidalWhatsNewFragment() {
        setMainItem(BaseTidalFragment.category("tidal_What_s_New", "new"));
    }
}
