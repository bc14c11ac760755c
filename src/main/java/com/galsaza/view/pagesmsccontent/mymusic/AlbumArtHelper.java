/*
 * Builds the media store content URI for a local album's art.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.ContentUris;
import android.net.Uri;

import com.galsaza.model.AlbumInfo;

/** Where the phone keeps a local song's album art. */
public class AlbumArtHelper {

    public static String getAlbumArtUri(AlbumInfo info) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), info.album_id).toString();
    }
}
