/*
 * Builds service URLs for the speaker from the napster_api_url string resource. Callers fill the
 * %s and %d slots with String.format, in the order each method's comment gives.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.app.WAApplication;
import com.medion.speaker.R;

/** The service's URLs, from the napster_api_url setting; the patterns go to String.format. */
public class RhapsodyUrls {

    public static String base() {
        // Read from resources on every call.
        return WAApplication.instance.getString(R.string.napster_api_url);
    }

    /** A track list's URL for the speaker: path, then apikey, limit and offset. */
    public static String tracksUrl(String path) {
        // E.g. tracksUrl("artists/%s/tracks/top") gives base +
        // "artists/%s/tracks/top?apikey=%s&limit=%d&offset=%d", so the arguments are id, key,
        // limit, offset.
        return base() + path + "?apikey=%s&limit=%d&offset=%d";
    }

    /** Artist id, apikey, limit, offset. */
    public static String artistTopTracksUrl() {
        return tracksUrl("artists/%s/tracks/top");
    }

    /** Artist id. */
    public static String artistStationsUrl() {
        return base() + "stations/artists/%s";
    }

    /** Artist id. */
    public static String artistImageUrl() {
        return base() + "imageserver/v2/artists/%s/images/500x500.png?montage=1x1";
    }
}
