/*
 * Keeps Qobuz settings in the private "qobuz" preferences behind a lazily created singleton. The
 * user is stored as Gson JSON, the quality as an int, and the chosen genre ids as one string. The
 * genre list itself lives only in memory on the instance, so it is lost when the process ends
 * while the ids persist.
 */
package com.galsaza.action.qobuz;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.google.gson.Gson;

import java.util.List;

/**
 * The Qobuz settings kept on the phone: the signed-in user, the streaming quality (1 = MP3,
 * 2 = CD, 3 = HiRes 96 kHz, 4 = HiRes 192 kHz) and the genres that filter the new releases.
 */
public class AudioSettingsManager {

    private static AudioSettingsManager instance;
    /** All genres, as last loaded by the genre page. */
    private List<QobuzBaseItem> genres;

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("qobuz", Context.MODE_PRIVATE);
    }

    public static synchronized AudioSettingsManager getInstance() {
        if (instance == null) {
            instance = new AudioSettingsManager();
        }
        return instance;
    }

    /** The signed-in user; an empty one (no auth_token) when signed out. */
    public QobuzGetUserInfoItem getUserInfo() {
        // With nothing stored, the default "{}" parses to a QobuzGetUserInfoItem with no fields
        // read from JSON, so callers get an object rather than null.
        return new Gson().fromJson(prefs().getString("user", "{}"), QobuzGetUserInfoItem.class);
    }

    public void setUserInfo(QobuzGetUserInfoItem user) {
        // Null writes "{}", so getUserInfo returns the empty user again.
        prefs().edit().putString("user", user == null ? "{}" : new Gson().toJson(user)).apply();
    }

    public int getStreamingQuality() {
        // Defaults to 2 (CD) when never set.
        return prefs().getInt("quality", 2);
    }

    public void setStreamingQuality(int quality) {
        prefs().edit().putInt("quality", quality).apply();
    }

    public List<QobuzBaseItem> getSelectedGenres() {
        return genres;
    }

    public void setSelectedGenres(List<QobuzBaseItem> genres) {
        this.genres = genres;
    }

    /** Comma-separated ids of the chosen genres; empty for all. */
    public String getSelectedGenreIds() {
        return prefs().getString("genres", "");
    }

    public void setSelectedGenreIds(String ids) {
        prefs().edit().putString("genres", ids).apply();
    }
}
