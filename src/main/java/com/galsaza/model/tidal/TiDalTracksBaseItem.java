/*
 * Converts between AlbumInfo and this subtype by copying the same eight fields and forcing
 * sourceType to "Tidal"; other AlbumInfo fields keep their defaults.
 */
package com.galsaza.model.tidal;

import com.galsaza.model.AlbumInfo;

/** A TIDAL track, album or playlist as the lists show it; an album or playlist keeps its id in song_id. */
public class TiDalTracksBaseItem extends AlbumInfo {

    /** The track as a queue entry of source "Tidal"; null for no item. */
    public static AlbumInfo covert2AlbumInfo(TiDalTracksBaseItem item) {
        if (item == null) {
            return null;
        }
        AlbumInfo info = new AlbumInfo();
        copy(item, info);
        return info;
    }

    public static TiDalTracksBaseItem covert2TracksBaseItem(AlbumInfo info) {
        // info must be non-null; unlike covert2AlbumInfo, this method has no null check.
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        copy(info, item);
        return item;
    }

    private static void copy(AlbumInfo from, AlbumInfo to) {
        to.title = from.title;
        to.artist = from.artist;
        to.album = from.album;
        to.albumArtURI = from.albumArtURI;
        to.playUri = from.playUri;
        to.song_id = from.song_id;
        to.album_id = from.album_id;
        to.Singer_ID = from.Singer_ID;
        // Set rather than copied, so the result is "Tidal" whatever source the input held.
        to.sourceType = "Tidal";
    }
}
