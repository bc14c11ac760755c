/*
 * Keeps string ids and names next to numeric media, track and duration counts and long album and
 * song ids.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** An album as the lists show it. */
public class QobuzNewReleasesItem extends QobuzBaseItem {
    public String id;
    public String title;
    public String artist_name;
    public String artist_id;
    public String image_large;
    public String genre_id;
    public int media_count;
    public int tracks_count;
    public long duration;
    public long album_id;
    public long song_id;
}
