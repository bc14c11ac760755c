/*
 * Builds TIDAL request URLs by joining the configured API base, path segments and offset/limit
 * paging. Nothing is percent-encoded here, so every path part must already be URL-safe.
 */
package com.galsaza.action.tidal;

import com.galsaza.app.WAApplication;
import com.medion.speaker.R;

/** URLs of TIDAL lists, stored with a queue or preset so the speaker can fetch the list again. */
public class TidalUrlBuilder {

    static String base() {
        return WAApplication.instance.getString(R.string.tidal_api_base);
    }

    /** The list of a type of a category, e.g. ("genres", "jazz", "tracks"). */
    public static String buildSearchUrl(String root, String path, String type, int offset, int limit) {
        // No separator goes between base and root, so any trailing slash comes from the base
        // resource. For example, ("genres","jazz","tracks",0,50) appends
        // genres/jazz/tracks?offset=0&limit=50 to the base.
        return base() + root + "/" + path + "/" + type + "?offset=" + offset + "&limit=" + limit;
    }

    /** The top tracks of an artist. */
    public static String builderArtistTracksUrl(String root, String artistId, int offset, int limit) {
        return base() + root + "/" + artistId + "/toptracks?offset=" + offset + "&limit=" + limit;
    }
}
