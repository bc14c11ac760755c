/*
 * Holds an artist's id, name, genre and image, and maps them onto a release item.
 */
package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An artist in a list of artists. */
public class SimilarArtistItem extends QobuzBaseItem {
    public String id;
    public String name;
    public String genre_id;
    public String image_extralarge;

    /** The item that the artist page opens with. */
    public QobuzNewReleasesItem coverReleaseItem(SimilarArtistItem item) {
        // Reads the argument, not this; only the four artist fields are set, so id, title and the
        // counts keep their defaults.
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.artist_id = item.id;
        release.artist_name = item.name;
        release.genre_id = item.genre_id;
        release.image_large = item.image_extralarge;
        return release;
    }
}
