/*
 * A plain holder of an album's ids, title, cover, artist and description, all as strings.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** The album of an album page; qobuz_id and artist_id are numeric. */
public class NewReleaseDetailAlbumInfoItem extends QobuzBaseItem {
    public String id;
    public String qobuz_id;
    public String title;
    public String image_large;
    public String artist_name;
    public String artist_id;
    public String description;
}
