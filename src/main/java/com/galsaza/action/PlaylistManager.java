/*
 * Keeps the ordered names of the user playlists as one JSON array under "names" in the "playlists"
 * preferences. The songs of each playlist are stored in FavoriteManager's song_lists file under
 * the same name. Renaming or deleting a name here leaves those songs alone, so
 * FavoriteManager.renameSongList or clearPlaylist must also be called to move or drop them.
 */
package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The names of the user playlists on the phone, in the order they were made. Their songs are in FavoriteManager. */
public class PlaylistManager {

    private final SharedPreferences prefs = WAApplication.instance.getSharedPreferences("playlists", Context.MODE_PRIVATE);
    private final Gson gson = new Gson();

    public List<String> getPlaylistNames() {
        String json = prefs.getString("names", null);
        if (json == null)
            return new ArrayList<String>();
        return gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public boolean exists(String name) {
        return getPlaylistNames().contains(name);
    }

    /** Adds a playlist; a name already in use is refused. */
    public void addPlaylist(String name) {
        List<String> names = getPlaylistNames();
        if (names.contains(name))
            return;
        names.add(name);
        save(names);
    }

    public void renamePlaylist(String oldName, String newName) {
        List<String> names = getPlaylistNames();
        // An unknown old name changes nothing; newName is not checked against the other names.
        int i = names.indexOf(oldName);
        if (i < 0)
            return;
        names.set(i, newName);
        save(names);
    }

    public void deletePlaylist(String name) {
        List<String> names = getPlaylistNames();
        // Removes only the first occurrence, and the list is rewritten even when the name was
        // absent.
        names.remove(name);
        save(names);
    }

    /** Removes all the songs of a playlist. */
    public void clearPlaylist(String name) {
        // Opens FavoriteManager's file through its shared constant, because the playlist's songs
        // are stored there under the playlist's name.
        WAApplication.instance.getSharedPreferences(FavoriteManager.SONG_LISTS, Context.MODE_PRIVATE)
                .edit().remove(name).apply();
    }

    private void save(List<String> names) {
        prefs.edit().putString("names", gson.toJson(names)).apply();
    }
}
