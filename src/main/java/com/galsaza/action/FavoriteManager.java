/*
 * Stores named song lists in the "song_lists" SharedPreferences file, each key holding a JSON
 * array of AlbumInfo; favourites are one such list under a fixed key. Every method reads the whole
 * list with getAlbums, changes it in memory and writes it all back with apply. Song identity for
 * adding, deleting and lookups comes from indexOf, which compares four fields rather than object
 * identity.
 */
package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's song lists, one per name: the favourites under "@Favorite5_@_2_@_0Default" and the
 * songs of each user playlist under the playlist's name. Kept as JSON in SharedPreferences.
 */
public class FavoriteManager {

    /** The SharedPreferences file; PlaylistManager clears a playlist's songs in it. */
    static final String SONG_LISTS = "song_lists";
    private static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    /**
     * Dereferences WAApplication.instance when the manager is built, so that instance must already
     * be set.
     */
    private final SharedPreferences prefs = WAApplication.instance.getSharedPreferences(SONG_LISTS, Context.MODE_PRIVATE);
    private final Gson gson = new Gson();

    /** The songs of a list, in the order they were added; empty for an unknown list. */
    public List<AlbumInfo> getAlbums(String list) {
        String json = prefs.getString(list, null);
        if (json == null)
            return new ArrayList<AlbumInfo>();
        // The TypeToken tells Gson the element type; with a plain List.class the elements would
        // come back as maps, not AlbumInfo.
        return gson.fromJson(json, new TypeToken<List<AlbumInfo>>() {}.getType());
    }

    /** Adds a song to the end of a list; a song the list already holds is not added again. */
    public void addSong(AlbumInfo album, String list) {
        List<AlbumInfo> albums = getAlbums(list);
        // The duplicate check runs on the freshly loaded list, so a song already saved keeps its
        // place.
        if (indexOf(albums, album) >= 0)
            return;
        albums.add(album);
        prefs.edit().putString(list, gson.toJson(albums)).apply();
    }

    public void deleteSong(AlbumInfo album, String list) {
        List<AlbumInfo> albums = getAlbums(list);
        // Only the first match is removed; addSong keeps a list from holding the same song twice.
        int i = indexOf(albums, album);
        if (i < 0)
            return;
        albums.remove(i);
        prefs.edit().putString(list, gson.toJson(albums)).apply();
    }

    public boolean containsSong(AlbumInfo album, String list) {
        return indexOf(getAlbums(list), album) >= 0;
    }

    public boolean isFavorite(AlbumInfo album) {
        return containsSong(album, FAVORITES);
    }

    public int getSongCount(String list) {
        return getAlbums(list).size();
    }

    /** Moves a list's songs to its new name. */
    public void renameSongList(String oldName, String newName) {
        String json = prefs.getString(oldName, null);
        // The old key is always removed, but newName is written only when the old list existed, so
        // with no old list any list already under newName is left alone.
        SharedPreferences.Editor editor = prefs.edit().remove(oldName);
        if (json != null)
            editor.putString(newName, json);
        editor.apply();
    }

    /** A song is the same when its title, artist, album and play URI are. */
    private static int indexOf(List<AlbumInfo> albums, AlbumInfo album) {
        for (int i = 0; i < albums.size(); i++) {
            AlbumInfo song = albums.get(i);
            // TextUtils.equals treats two nulls as equal, so songs that both lack a field still
            // match.
            if (TextUtils.equals(song.title, album.title) && TextUtils.equals(song.artist, album.artist)
                    && TextUtils.equals(song.album, album.album) && TextUtils.equals(song.playUri, album.playUri))
                return i;
        }
        return -1;
    }
}
