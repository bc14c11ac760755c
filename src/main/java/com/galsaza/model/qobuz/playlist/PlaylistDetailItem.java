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

    /** The track's album, as the album page opens with it. */
    public QobuzNewReleasesItem coverReleaseItem(PlaylistDetailItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.album_id;
        release.title = item.album_title;
        release.artist_name = item.album_artist_name;
        release.artist_id = item.album_artist_id;
        release.genre_id = item.album_genre_id;
        return release;
    }
}
