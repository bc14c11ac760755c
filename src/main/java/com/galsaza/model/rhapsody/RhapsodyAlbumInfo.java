/*
 * Copies a track's name and id, and its artist and album names when they are present, into a new
 * AlbumInfo.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/** A track as the song options menu takes it. */
public class RhapsodyAlbumInfo extends AlbumInfo {

    public static RhapsodyAlbumInfo convert(RhapsodyTrack track, String sourceType) {
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.title = track.name;
        // playUri holds the track id, not a URL.
        info.playUri = track.id;
        info.sourceType = sourceType;
        if (track.artist != null)
            info.artist = track.artist.name;
        if (track.album != null)
            info.album = track.album.name;
        return info;
    }
}
