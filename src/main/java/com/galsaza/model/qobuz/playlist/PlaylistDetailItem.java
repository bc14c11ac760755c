/*
 * A track that carries its album's fields both flat as strings and as a full release item.
 */
package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** A track with its album, as playlists list them. */
public class PlaylistDetailItem extends NewReleaseDetailTracks {
    public String album_id;
    public String album_title;
    public String album_artist_name;
    public String album_artist_id;
    public String album_genre_id;
    /** The track's album with its figures (discs, tracks, duration), as the album page opens with it. */
    public QobuzNewReleasesItem album;

    public QobuzNewReleasesItem coverReleaseItem(PlaylistDetailItem item) {
        // Reads the argument, not this, and returns its album, which is null until set.
        return item.album;
    }
}
