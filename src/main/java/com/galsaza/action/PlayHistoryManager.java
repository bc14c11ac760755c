/*
 * Keeps a most-recent-first play history of at most MAX AlbumInfo entries as one JSON array under
 * "songs" in the "play_history" preferences. add reloads the list, drops earlier plays of the same
 * song, puts the new one in front and saves only the first MAX entries.
 */
package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** The songs played lately, the latest first, kept as JSON in SharedPreferences. */
public class PlayHistoryManager {

    private static final int MAX = 100;

    private final SharedPreferences prefs = WAApplication.instance.getSharedPreferences("play_history", Context.MODE_PRIVATE);

    /** How many songs the history holds. */
    public int getCount() {
        return getSongs().size();
    }

    public List<AlbumInfo> getSongs() {
        String json = prefs.getString("songs", null);
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and add removes and inserts
        // entries.
        return json == null ? new ArrayList<AlbumInfo>()
                : new ArrayList<AlbumInfo>(Arrays.asList(new Gson().fromJson(json, AlbumInfo[].class)));
    }

    /** Puts the song first; an earlier play of it is dropped. */
    public void add(AlbumInfo song) {
        List<AlbumInfo> songs = getSongs();
        // Walks backwards so a removal doesn't shift entries still to be checked; here a song
        // matches on title and playUri only.
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (Objects.equals(songs.get(i).title, song.title) && Objects.equals(songs.get(i).playUri, song.playUri))
                songs.remove(i);
        }
        songs.add(0, song);
        // Trims to MAX: with 100 songs kept, adding one makes 101 and the oldest falls off.
        prefs.edit().putString("songs", new Gson().toJson(songs.subList(0, Math.min(MAX, songs.size())))).apply();
    }
}
