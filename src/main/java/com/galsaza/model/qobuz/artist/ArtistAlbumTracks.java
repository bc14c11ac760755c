/*
 * coverReleaseItem returns its argument unchanged, since an album already is a release item.
 */
package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album of an artist's discography. */
public class ArtistAlbumTracks extends QobuzNewReleasesItem {

    public QobuzNewReleasesItem coverReleaseItem(ArtistAlbumTracks item) {
        return item;
    }
}
