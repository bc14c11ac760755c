/*
 * Builds the iHeartRadio web addresses from one base URL read from the app's string resources;
 * each format getter appends a play path with %s slots for String.format.
 */
package com.galsaza.action.iheartradio.api;

import com.galsaza.app.WAApplication;
import com.medion.speaker.R;

/** Where the iHeartRadio web API is, and the addresses of what the speaker plays. */
public class IHeartRadioApi {

    /** Set before a logout the user asked for, so the home page does not report it as a surprise. */
    public static boolean skipLogoutPrompt = false;

    public static String getBaseUrl() {
        return WAApplication.instance.getString(R.string.iheartradio_base_url);
    }

    public static String getStationUrlFormat() {
        return getBaseUrl() + "/play/live/%s";
    }

    public static String getArtistUrlFormat() {
        return getBaseUrl() + "/play/artist/%s";
    }

    public static String getTrackUrlFormat() {
        return getBaseUrl() + "/play/track/%s";
    }

    /**
     * Takes two %s values, filled in order by String.format, while the other formats take one.
     */
    public static String getTalkShowUrlFormat() {
        return getBaseUrl() + "/play/talk/%s/%s";
    }
}
