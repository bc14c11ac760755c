/*
 * Maps an entry's title (its name when title is null), url and first image into a new AlbumInfo of
 * source "Deezer".
 */
package com.galsaza.model.deezer;

import com.galsaza.model.AlbumInfo;

/** Turns a Deezer entry into the AlbumInfo that the song menu shows. */
public class DeezerAlbumInfo {

    public static AlbumInfo convert(DeezerEntry entry) {
        AlbumInfo info = new AlbumInfo();
        info.title = entry.title == null ? entry.name : entry.title;
        info.playUri = entry.url;
        info.sourceType = "Deezer";
        String image = DeezerEntry.getImageUrl(entry.images);
        // Having no images gives an empty art URI rather than null.
        info.albumArtURI = image == null ? "" : image;
        return info;
    }
}
