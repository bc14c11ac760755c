/*
 * Sets the inherited title and request path, with the album id inside the path. The tracks page
 * loads that path, so this must run before the view is created.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyAlbum;

/** An album's tracks; a track given to setTrackId is marked. */
public class AlbumDetailFragment extends RhapsodyTracksFragment {

    public void setAlbum(RhapsodyAlbum album) {
        title = album.name;
        path = "albums/" + album.id + "/tracks";
    }

    public void setTrackId(String id) {
        trackId = id;
    }
}
