/*
 * Reuses the track list's page, paging and playing, but loads the tracks of one album or playlist.
 * The speaker's replay URL is built from the same type and id.
 */
package com.galsaza.view.pagesmsccontent.tidal.albums;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

/** The tracks of an album or playlist (type "albums" or "playlists"). */
public class AlbumDetailFragment extends TidalTrackListFragment {
    private String id;

    public void setItem(TiDalTracksBaseItem item, String type) {
        // No main items are passed, because loadData and searchUrl are overridden here and do not
        // read them.
        setItems(null, item.title, type);
        // A track's album is in album_id; a grid's album or playlist keeps its id in song_id.
        id = "" + (type.equals("albums") && item.album_id != 0 ? item.album_id : item.song_id);
    }

    @Override
    public void loadData() {
        TidalActionHelper.getGenreItems(type, id, "tracks", "320x320", offset, 50, callback);
    }

    @Override
    protected String searchUrl() {
        return TidalUrlBuilder.buildSearchUrl(type, id, "tracks", 0, 50);
    }
}
