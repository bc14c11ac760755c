/*
 * Uses the track list with the artist's id from the first main item. loadTracks pages the tracks
 * 50 at a time, and searchUrl gives the artist's tracks from offset 0.
 */
package com.galsaza.view.pagesmsccontent.tidal.artistdetail;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalTrackListFragment;

import java.util.List;

/** All top tracks of an artist. */
public class ArtistTracksFragment extends TidalTrackListFragment {

    public void setArtists(List<TiDalMainBaseItem> artists, String title, String key) {
        setItems(artists, title, key);
    }

    @Override
    public void loadData() {
        TidalActionHelper.loadTracks("artists", "" + mainItems.get(0).id, "320x320", type, offset, 50, callback);
    }

    @Override
    protected String searchUrl() {
        // Unlike loadData, this URL does not carry type.
        return TidalUrlBuilder.builderArtistTracksUrl("artists", "" + mainItems.get(0).id, 0, 50);
    }
}
