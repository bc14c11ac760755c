/*
 * Holds this app's Qobuz id and the API base URL.
 */
package com.galsaza.action.qobuz;

import com.galsaza.app.WAApplication;
import com.medion.speaker.R;

/** The Qobuz web API's address (a setting) and this app's id there. */
public class QobuzConfig {

    public static final String APP_ID = "100000001";

    /**
     * Read once when the class loads, so WAApplication.instance must already be set.
     */
    public static String BASE_URL = WAApplication.instance.getString(R.string.qobuz_api_url);
}
