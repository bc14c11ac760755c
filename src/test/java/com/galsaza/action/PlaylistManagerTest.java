/*
 * Checks PlaylistManager for playlist names and FavoriteManager for the songs kept under each
 * name. The two are changed by separate calls, so renaming or deleting a playlist also needs the
 * matching song-list call. New instances read what earlier ones wrote.
 */
package com.galsaza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user playlists, as the playlists page makes, renames and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    private final PlaylistManager playlists = new PlaylistManager();
    private final FavoriteManager songLists = new FavoriteManager();

    @Test
    public void aPlaylistNameIsUsedOnce() {
        playlists.addPlaylist("Road");
        playlists.addPlaylist("Gym");
        assertTrue(playlists.exists("Road"));
        assertFalse(playlists.exists("Home"));

        // A repeated name is ignored, and a new instance still reads the names in the order they
        // were first added.
        playlists.addPlaylist("Road");
        assertEquals(Arrays.asList("Road", "Gym"), new PlaylistManager().getPlaylistNames());
    }

    @Test
    public void renamingAPlaylistKeepsItsSongs() {
        playlists.addPlaylist("Road");
        songLists.addSong(FavoriteManagerTest.song("One"), "Road");

        playlists.renamePlaylist("Road", "Trip");
        // renameSongList moves the songs; without it they would stay under Road, which the zero
        // count below checks.
        songLists.renameSongList("Road", "Trip");

        assertEquals(Collections.singletonList("Trip"), playlists.getPlaylistNames());
        assertTrue(songLists.containsSong(FavoriteManagerTest.song("One"), "Trip"));
        assertEquals(1, songLists.getSongCount("Trip"));
        assertEquals(0, songLists.getSongCount("Road"));
    }

    @Test
    public void deletingAPlaylistClearsItsSongs() {
        playlists.addPlaylist("Road");
        songLists.addSong(FavoriteManagerTest.song("One"), "Road");

        // The songs are cleared before the playlist is deleted, so adding the name again must
        // start with no songs.
        playlists.clearPlaylist("Road");
        playlists.deletePlaylist("Road");
        assertFalse(playlists.exists("Road"));

        playlists.addPlaylist("Road");
        assertEquals(0, new FavoriteManager().getSongCount("Road"));
    }
}
