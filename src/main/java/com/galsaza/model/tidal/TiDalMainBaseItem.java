/*
 * One holder shared by menu rows and by genre or artist entries, each kind using its own subset of
 * the fields.
 */
package com.galsaza.model.tidal;

/** A row of a TIDAL menu or a genre/artist entry: home rows use name and img_id, the account row imgUrl and bLogitem. */
public class TiDalMainBaseItem {
    public String name;
    public int img_id;
    public String imgUrl;
    public boolean bLogitem;
    /** Artist id; of the type of AlbumInfo.Singer_ID. */
    public long id;
    /** Genre path and the sections the genre has. */
    public String path;
    public boolean hasPlaylists;
    public boolean hasAlbums;
    public boolean hasTracks;
}
