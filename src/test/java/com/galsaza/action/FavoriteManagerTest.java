/*
 * Checks FavoriteManager through fresh instances, so what one instance writes must be read back by
 * another. The favourites are the list named by FAVORITES, and any other name is a separate song
 * list that never counts as a favourite.
 */
package com.galsaza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.AlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites, as the song options add them and the favourites page reads and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    /**
     * The list name that the favourites are kept under, passed wherever the favourites list is
     * meant.
     */
    static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    static AlbumInfo song(String title) {
        AlbumInfo song = new AlbumInfo();
        song.title = title;
        song.artist = "Artist";
        song.album = "Album";
        song.playUri = "http://music/" + title;
        return song;
    }

    @Test
    public void aFavouriteIsKeptOnceUntilDeleted() {
        FavoriteManager favorites = new FavoriteManager();
        favorites.addSong(song("One"), FAVORITES);
        // Adding the same song twice keeps one entry, which the count of 2 below checks.
        favorites.addSong(song("One"), FAVORITES);
        favorites.addSong(song("Two"), FAVORITES);

        FavoriteManager page = new FavoriteManager();
        assertEquals(2, page.getAlbums(FAVORITES).size());
        assertEquals("One", page.getAlbums(FAVORITES).get(0).title);
        // song() builds a new object on each call, so isFavorite has to match by content, not by
        // identity.
        assertTrue(page.isFavorite(song("One")));
        assertFalse(page.isFavorite(song("Three")));

        page.deleteSong(page.getAlbums(FAVORITES).get(0), FAVORITES);
        assertFalse(new FavoriteManager().isFavorite(song("One")));
        assertEquals(1, new FavoriteManager().getSongCount(FAVORITES));
    }

    @Test
    public void favouritesAndPlaylistSongsAreSeparateLists() {
        FavoriteManager songLists = new FavoriteManager();
        songLists.addSong(song("One"), "Road");

        assertTrue(songLists.containsSong(song("One"), "Road"));
        assertFalse(songLists.isFavorite(song("One")));
        assertEquals(0, songLists.getAlbums(FAVORITES).size());
    }
}
