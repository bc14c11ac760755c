/*
 * An album grid headed by the artist's name; setArtist sets only the title, so the albums come
 * from setAlbums or load.
 */
package com.galsaza.view.pagesmsccontent.qobuz.tracklist;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;

/** An artist's whole discography. */
public class TrackListFragment extends QobuzAlbumListFragment {

    public void setArtist(QobuzNewReleasesItem artist) {
        title = artist.artist_name;
    }
}
