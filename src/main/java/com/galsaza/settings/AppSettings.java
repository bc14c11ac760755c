/*
 * Reads and writes the Spotify help flag in the private "app_settings" preferences.
 */
package com.galsaza.settings;

import android.content.Context;

import com.galsaza.app.WAApplication;

/** The user's app settings, kept in SharedPreferences. */
public class AppSettings {

    /** Whether the Spotify Connect help is shown again. */
    public static void setShowSpotifyHelp(boolean show) {
        // apply writes to disk in the background, but a read right afterwards already sees the new
        // value.
        WAApplication.instance.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("show_spotify_help", show).apply();
    }

    public static boolean isShowSpotifyHelp() {
        // Defaults to true, so the help keeps showing until it is turned off.
        return WAApplication.instance.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getBoolean("show_spotify_help", true);
    }
}
