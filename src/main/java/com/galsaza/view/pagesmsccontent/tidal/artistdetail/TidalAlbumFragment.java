/*
 * Adapts items from an artist's sections and from song options to the album detail page, which
 * always loads them as type albums.
 */
package com.galsaza.view.pagesmsccontent.tidal.artistdetail;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.tidal.albums.AlbumDetailFragment;

/** An album page opened from an artist's sections or a song's options. */
public class TidalAlbumFragment extends AlbumDetailFragment {

    /** key: the section the album came from (ALBUMS, EPSANDSINGLES, COMPILATIONS) or "albums". */
    public void setAlbumItem(TiDalTracksBaseItem item, String key, boolean fromSearch, boolean showArtist) {
        if (key.equals("albums")) {
            // A song's options hand the song: the page is titled with the song's album.
            item.title = item.album;
        }
        // Every key loads as "albums", so setItem reads album_id when it is set and song_id
        // otherwise.
        setItem(item, "albums");
    }
}
