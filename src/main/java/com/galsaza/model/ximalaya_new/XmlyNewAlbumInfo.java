/*
 * Adds a creation time string and a play count to AlbumInfo.
 */
package com.galsaza.model.ximalaya_new;

import com.galsaza.model.AlbumInfo;

/** A Ximalaya track as the player and the track list take it. */
public class XmlyNewAlbumInfo extends AlbumInfo {
    public String create_at;
    public int plays_count;
}
