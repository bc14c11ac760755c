/*
 * An artist's details plus its albums held as base items; albums_count is a string that starts at
 * "0".
 */
package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

/** An artist with its albums. */
public class ArtistAlbumItem extends QobuzBaseItem {
    public String id;
    public String name;
    public String artist;
    public String albums_count = "0";
    public String image_extralarge;
    public String biography;
    public List<QobuzBaseItem> mArtistAlbumTrackses;
}
