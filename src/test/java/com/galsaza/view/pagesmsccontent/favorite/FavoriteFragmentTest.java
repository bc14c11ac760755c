/*
 * Checks the favorites page. With nothing stored it shows the empty view; with two songs stored
 * through FavoriteManager it lists them, plays one on the stub speaker, pauses it, and deletes one
 * from the more menu. The songs are stored under the same list name the page reads, so the page
 * already has rows when it opens.
 */
package com.galsaza.view.pagesmsccontent.favorite;

import static com.galsaza.view.pagesmsccontent.mymusic.MyMusicScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.FavoriteManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /**
     * The list name FavoriteManager stores favorites under; the page lists it, and the count check
     * after the delete reads it too.
     */
    private static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    private static void favorite(String title, String artist) {
        AlbumInfo song = new AlbumInfo();
        song.title = title;
        song.artist = artist;
        song.album = "Hits";
        // The play URI points at the stub server and is built from the title, so each song gets
        // its own path.
        song.playUri = "http://127.0.0.1:18080/music/" + title + ".mp3";
        new FavoriteManager().addSong(song, FAVORITES);
    }

    @Test
    public void noFavoritesShowsTheEmptyView() {
        MusicContentPagersActivity activity = open("Favorites");
        View page = top(activity).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.emtpy_layout).getVisibility());
        assertEquals("Favorites is empty", ((TextView) page.findViewById(R.id.emtpy_textview)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.vlist).getVisibility());
    }

    @Test
    public void favoritesPlayPauseAndDeleteFromTheMoreMenu() throws Exception {
        favorite("Sunrise", "Ann");
        favorite("Moonlight", "Bob");
        MusicContentPagersActivity activity = open("Favorites");
        View page = top(activity).getView();
        ListView list = (ListView) page.findViewById(R.id.vlist);
        assertEquals(Arrays.asList("Sunrise\nAnn", "Moonlight\nBob"), rows(list));

        // Tapping the second row plays the favorites as a queue on the speaker, starting at index
        // 1.
        tap(list, 1, null);
        await(() -> StubsServer.speaker.current != null && StubsServer.speaker.current.startsWith("MyFavouriteQueue"));
        assertEquals(1, StubsServer.speaker.index);
        // findViewById returns the first play button among the list's children; clicking it moves
        // the playing track to paused.
        list.findViewById(R.id.vplay).performClick();
        await(() -> "PAUSED_PLAYBACK".equals(StubsServer.speaker.playStatus));

        // Deleting the first row removes it from both the list and storage. One song remains, so
        // the empty view stays hidden.
        tap(list, 0, "More");
        option("Delete");
        assertEquals(Arrays.asList("Moonlight\nBob"), rows(list));
        assertEquals(1, new FavoriteManager().getSongCount(FAVORITES));
        assertTrue(page.findViewById(R.id.emtpy_layout).getVisibility() != View.VISIBLE);
    }
}
