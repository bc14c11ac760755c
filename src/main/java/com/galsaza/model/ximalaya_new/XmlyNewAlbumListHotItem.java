/*
 * Gson fills one album row, reading the JSON key "id" into albumId and the other keys by field
 * name.
 */
package com.galsaza.model.ximalaya_new;

import com.google.gson.annotations.SerializedName;

/** An album row of an album list. */
public class XmlyNewAlbumListHotItem extends XmlyNewBaseItem {
    @SerializedName("id")
    public long albumId;
    public String album_title;
    public String cover_url_large;
}
