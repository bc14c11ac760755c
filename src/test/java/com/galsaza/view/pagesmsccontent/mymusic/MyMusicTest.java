/*
 * Exercises the My Music area against the fake media store and the stub speaker. It covers the hub
 * of music stores with their counts, USB and home share tracks, playlists, search, and the options
 * menu of each song. Every test starts with the same four phone songs, added by addSongs after
 * read access is granted, and drives the screens through the MyMusicScreens helpers. Results are
 * checked on screen and in the stub speaker: speakerTrack reads the title at the speaker's current
 * index in its current queue, so the play checks name a track, not a position.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import static com.galsaza.view.pagesmsccontent.mymusic.MyMusicScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsaza.action.FavoriteManager;
import com.galsaza.action.PlaylistManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumSource;
import com.galsaza.model.LocalMusicCounter;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.localmusic.LocalPhoneFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.ArtistSearchFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.MusicSearchFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.medion.speaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void phoneSongs() {
        // Read access is granted before each test so the phone screens can query the fake media
        // store, which returns the four songs sorted by title as Crazy Love, Love Me Do,
        // Yesterday, 爱的love.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addSongs("Love Me Do", "The Beatles", "Help", "Crazy Love", "Van Morrison", "Moondance",
                "爱的love", "Jay", "Fantasy", "Yesterday", "The Beatles", "Help");
    }

    private static ListView list(MusicContentPagersActivity a, int id) {
        return (ListView) top(a).getView().findViewById(id);
    }

    private static String speakerTrack() {
        // The queue is looked up by the name of the speaker's current queue and the track by its
        // index; a missing queue or an index past the track list makes this throw.
        JsonObject queue = StubsServer.speaker.queues.get(StubsServer.speaker.current);
        return queue.getAsJsonArray("tracksList").get(StubsServer.speaker.index).getAsJsonObject().get("title").getAsString();
    }

    private static void confirm(String name) {
        // Fills in the latest dialog's input and confirms it; idling lets the resulting toast or
        // list change appear before the caller checks it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_input)).setText(name);
        dialog.findViewById(R.id.dlg_confirm).performClick();
        idle();
    }

    @Test
    public void hubShowsEachStoreWithItsCountAndABarOpensItsPage() {
        MusicContentPagersActivity a = open("My Music");
        List<String> bars = rows(list(a, R.id.vlist));
        // Each bar reads as its name, two spaces, then its count; containsAll leaves room for
        // other bars in the hub.
        assertTrue(bars.toString(), bars.containsAll(Arrays.asList("Phone  4", "My Playlists  0", "Recently Played  0")));
        tap(list(a, R.id.vlist), 0, null);
        assertTrue(top(a) instanceof LocalPhoneFragment);
        assertEquals("PHONE", ((TextView) top(a).getView().findViewById(R.id.vtitle)).getText().toString());
        // The PHONE page lists all four phone songs.
        assertEquals(4, rows(list(a, R.id.vlist)).size());
    }

    @Test
    public void usbBarCountsTheDisksTracksOpensThemAndPlaysOne() throws Exception {
        // Starts the stubs again, then waits for the current device's usbMode flag, so the device
        // reports USB before the hub opens.
        StubsServer.start();
        await(() -> WAApplication.instance.currentDevice.usbMode);
        MusicContentPagersActivity a = open("My Music");
        final ListView bars = list(a, R.id.vlist);
        // The bar's text changes once the disk's track count arrives, so the hub is polled for it
        // rather than read once.
        await(() -> rows(bars).contains("USB Disk  3"));
        tap(bars, rows(bars).indexOf("USB Disk  3"), null);
        assertTrue(top(a) instanceof AlbumListFragment);
        ListView tracks = list(a, R.id.vlist);
        assertEquals(Arrays.asList("Harbour Lights", "Paper Boats", "Slow River"), titles(tracks));
        // Tapping the Play button in the second row queues the disk's tracks as LocalMusic, with
        // Paper Boats at the speaker's index.
        tap(tracks, 1, "Play");
        await(() -> "LocalMusic".equals(StubsServer.speaker.current));
        assertEquals("Paper Boats", speakerTrack());
    }

    @Test
    public void homeShareCountsTheServersTracksListsThemAndPlaysOne() throws Exception {
        StubsServer.start();
        // The home share bar shows the count LocalMusicCounter holds, so the test waits for it to
        // reach 3 before opening the hub.
        await(() -> LocalMusicCounter.getInstance().getCount() == 3);
        MusicContentPagersActivity a = open("My Music");
        ListView bars = list(a, R.id.vlist);
        tap(bars, rows(bars).indexOf("Home Music Share  3"), null);
        assertTrue(top(a) instanceof HomeShareFragment);
        // The home share page lists servers first; tapping the only one lists its tracks.
        assertEquals(Arrays.asList("Study PC Media"), rows(list(a, R.id.vlist)));
        tap(list(a, R.id.vlist), 0, null);
        ListView tracks = list(a, R.id.vlist);
        assertEquals(Arrays.asList("Autumn Walk", "City at Dawn", "Quiet Harbour"), titles(tracks));
        tap(tracks, 2, "Play");
        await(() -> "LocalMusic".equals(StubsServer.speaker.current));
        assertEquals("Quiet Harbour", speakerTrack());
    }

    @Test
    public void homeShareInTheAlarmPickerPicksATrackForTheAlarm() throws Exception {
        final AlarmAlbumItem[] picked = new AlarmAlbumItem[1];
        // Keeps only AlarmAlbumItem notifications; when another type arrives, the last item stays
        // in place.
        AlbumInfoManager.getInstance().addObserver((o, arg) -> picked[0] = arg instanceof AlarmAlbumItem ? (AlarmAlbumItem) arg : picked[0]);
        await(() -> LocalMusicCounter.getInstance().getCount() == 3);
        // The extra opens the picker straight on the home share source, skipping the alarm
        // settings screens.
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "UPnPServer");
        AlarmMusicSelectActivity alarm = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
        // The first tap opens the server, and the second picks its second track.
        tap((ListView) top(alarm).getView().findViewById(R.id.vlist), 0, null);
        tap((ListView) top(alarm).getView().findViewById(R.id.vlist), 1, null);
        assertEquals("City at Dawn - Study PC Media", picked[0].name);
        assertEquals("UPnPServer", picked[0].sourceType);
        // LastPlayIndex counts from one here: the track at list position 1 is stored as 2.
        assertEquals("2", ((AlbumSource) picked[0].payload).source.LastPlayIndex);
        assertTrue(picked[0].url().endsWith("/dms/media/city-at-dawn.mp3"));
        assertTrue(alarm.isFinishing());
    }

    /**
     * A row's text starts with the title and has the artist after a newline, so the first line is
     * the title.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (String row : rows(list))
            titles.add(row.split("\n")[0]);
        return titles;
    }

    @Test
    public void playlistsAreCreatedRenamedOpenedAndDeleted() {
        MusicContentPagersActivity a = open("My Music");
        // The row is found by its text including the count, so this also checks that no playlists
        // exist yet.
        tap(list(a, R.id.vlist), rows(list(a, R.id.vlist)).indexOf("My Playlists  0"), null);
        assertTrue(top(a) instanceof MyMusicPlaylistFragment);
        // With the more button pressed, the vback view opens the name dialog that confirm fills.
        top(a).getView().findViewById(R.id.vmore).performClick();
        top(a).getView().findViewById(R.id.vback).performClick();
        // An empty name is refused with a toast and creates nothing; the dialog stays the latest
        // one, so the next confirm retries in it with Road.
        confirm("");
        assertEquals("The name of the new list is empty.", ShadowToast.getTextOfLatestToast());
        confirm("Road");
        top(a).getView().findViewById(R.id.vback).performClick();
        // A second Road is refused, which leaves one playlist.
        confirm("Road");
        assertEquals("List name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Road"), new PlaylistManager().getPlaylistNames());
        // A song is added to the playlist directly through FavoriteManager, under the playlist's
        // name, so the rename and delete below can be checked against its song count.
        AlbumInfo song = new AlbumInfo();
        song.title = "Yesterday";
        new FavoriteManager().addSong(song, "Road");

        ListView playlists = list(a, R.id.vlist);
        // Renaming keeps the playlist's songs, so the count read under the new name Trip is still
        // 1.
        tap(playlists, 0, "Rename");
        confirm("Trip");
        assertEquals(Arrays.asList("Trip"), new PlaylistManager().getPlaylistNames());
        assertEquals(1, new FavoriteManager().getSongCount("Trip"));

        top(a).getView().findViewById(R.id.vmore).performClick();
        // The list view found before the rename is reused; clicking its first item opens the
        // playlist's songs in a DeviceMusicFragment.
        playlists.performItemClick(null, 0, 0);
        idle();
        assertTrue(top(a) instanceof DeviceMusicFragment);
        assertEquals(Arrays.asList("Yesterday"), rows(list(a, R.id.vlist)));
        // Popping the back stack returns to the playlist page before the delete.
        a.getSupportFragmentManager().popBackStackImmediate();

        top(a).getView().findViewById(R.id.vmore).performClick();
        tap(playlists, 0, "Delete");
        // Deleting the playlist drops its songs too, so the count under Trip is 0.
        assertTrue(new PlaylistManager().getPlaylistNames().isEmpty());
        assertEquals(0, new FavoriteManager().getSongCount("Trip"));
    }

    @Test
    public void renamingAPlaylistClosesItsDialog() {
        new PlaylistManager().addPlaylist("Road");
        MusicContentPagersActivity a = open("My Music");
        tap(list(a, R.id.vlist), rows(list(a, R.id.vlist)).indexOf("My Playlists  1"), null);
        top(a).getView().findViewById(R.id.vmore).performClick();
        tap(list(a, R.id.vlist), 0, "Rename");
        confirm("Trip");
        assertEquals(Arrays.asList("Trip"), new PlaylistManager().getPlaylistNames());
        // The latest dialog is the rename dialog, so this checks that confirming closes it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchSortsByPinyinPlaysASongAndOpensAnArtist() throws Exception {
        final MusicContentPagersActivity a = open("Search");
        assertTrue(top(a) instanceof MusicSearchFragment);
        // The search for love matches titles in any letter case. The expected order puts the
        // Chinese title first, ahead of C and L, which the test's name ties to pinyin sorting.
        search(a, "love");
        final ListView results = list(a, R.id.content_view);
        await(() -> results.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("爱的love", "Crazy Love", "Love Me Do"), titles(results));

        // The Play button of the second result plays Crazy Love through the LocalMusic queue.
        tap(results, 1, "Play");
        await(() -> "LocalMusic".equals(StubsServer.speaker.current));
        assertEquals("Crazy Love", speakerTrack());

        ((RadioButton) top(a).getView().findViewById(R.id.radio_two)).setChecked(true);
        // With the second radio button checked, the search covers artists: beatles matches The
        // Beatles whatever the case, and Open lists both of that artist's phone songs.
        search(a, "beatles");
        await(() -> rows(results).equals(Arrays.asList("The Beatles")));
        tap(results, 0, "Open");
        assertTrue(top(a) instanceof ArtistSearchFragment);
        assertEquals(Arrays.asList("Love Me Do\nThe Beatles", "Yesterday\nThe Beatles"), rows(list(a, R.id.vlist)));
    }

    @Test
    public void eachAlbumSearchListsTheMatchingAlbums() throws Exception {
        MusicContentPagersActivity a = open("Search");
        ((RadioButton) top(a).getView().findViewById(R.id.radio_three)).setChecked(true);
        final ListView results = list(a, R.id.content_view);
        // With the third radio button checked, the search lists albums. The key a matches Fantasy
        // and Moondance but not Help, and help lists Help once even though two songs share that
        // album.
        search(a, "a");
        await(() -> rows(results).size() == 2);
        assertEquals(Arrays.asList("Fantasy\nJay", "Moondance\nVan Morrison"), rows(results));
        search(a, "help");
        await(() -> rows(results).size() == 1);
        assertEquals(Arrays.asList("Help\nThe Beatles"), rows(results));
    }

    private static void search(MusicContentPagersActivity a, String key) {
        // The search box opens a popup with an input and a confirm button; the key is typed there
        // and confirmed.
        top(a).getView().findViewById(R.id.vsearch_box).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.dlg_input)).setText(key);
        popup.getContentView().findViewById(R.id.dlg_confirm).performClick();
        idle();
    }

    @Test
    public void songOptionsAddToFavoritesAndPlaylistPlayNextAndOpenTheArtist() throws Exception {
        new PlaylistManager().addPlaylist("Road");
        MusicContentPagersActivity a = open("My Music");
        // The first hub bar opens the phone page, whose rows are the songs.
        tap(list(a, R.id.vlist), 0, null);
        ListView songs = list(a, R.id.vlist);

        // Tapping a row's body rather than a button opens the song options popup that option
        // reads.
        tap(songs, 0, null);
        option("Add to Favorites");
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
        // Adding the same song a second time fails, and the favorites count stays 1.
        tap(songs, 0, null);
        option("Add to Favorites");
        assertEquals("Adding failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavoriteManager().getSongCount("@Favorite5_@_2_@_0Default"));

        // The first pass adds the song to Road and the second finds it already there. Each pass
        // leaves the playlist picker and returns to the phone page.
        for (String tip : new String[]{"Added successfully", "This song is already in the list"}) {
            tap(songs, 0, null);
            option("Add to playlist");
            assertTrue(top(a) instanceof MyMusicPlaylistFragment);
            list(a, R.id.vlist).performItemClick(null, 0, 0);
            idle();
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            assertTrue(top(a) instanceof LocalPhoneFragment);
        }
        assertEquals(1, new FavoriteManager().getSongCount("Road"));

        tap(songs, 2, null);
        // Before anything plays, Play next is disabled in the options.
        assertFalse(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Play next").isEnabled());
        tap(songs, 0, "Play");
        await(() -> "LocalMusic".equals(StubsServer.speaker.current) && StubsServer.speaker.index == 0);
        tap(songs, 0, null);
        // Play next on the song already playing is refused with a toast.
        option("Play next");
        assertEquals("This song is playing", ShadowToast.getTextOfLatestToast());
        tap(songs, 2, null);
        option("Play next");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Next to play:"));
        // With these songs row 2 is Yesterday, and the toast names it.
        String next = rows(songs).get(2).split("\n")[0];
        assertEquals("Next to play: " + next, ShadowToast.getTextOfLatestToast());
        // Moving the stub's index to 1 reads the track right after the one playing at index 0,
        // which must be the queued song. Row 3 of the phone list still shows a different song, so
        // the phone list itself was not reordered.
        StubsServer.speaker.index = 1;
        assertEquals(next, speakerTrack());
        assertFalse(rows(songs).get(3).startsWith(next));

        tap(songs, 0, null);
        option("Artist");
        assertTrue(top(a) instanceof ArtistSearchFragment);
    }

    @Test
    public void playNextQueuesBesideATrackKnownByItsCreatorAndOnAnEmptyQueue() throws Exception {
        MusicContentPagersActivity a = open("My Music");
        tap(list(a, R.id.vlist), 0, null);
        ListView songs = list(a, R.id.vlist);
        tap(songs, 0, "Play");
        await(() -> "LocalMusic".equals(StubsServer.speaker.current));
        JsonObject queue = StubsServer.speaker.queues.get(StubsServer.speaker.current);
        // Each queued track gets a null artist plus a creator, so Play next has to place the song
        // beside tracks known only by their creator.
        for (JsonElement track : queue.getAsJsonArray("tracksList")) {
            track.getAsJsonObject().add("artist", JsonNull.INSTANCE);
            track.getAsJsonObject().addProperty("creator", "Studio");
        }
        final String next = rows(songs).get(2).split("\n")[0];
        tap(songs, 2, null);
        option("Play next");
        await(() -> ("Next to play: " + next).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Next to play: " + next, ShadowToast.getTextOfLatestToast());

        // Replacing the track list with an empty array leaves the queue empty, so the queued song
        // becomes its only entry, at index 0.
        queue.add("tracksList", new JsonArray());
        final String only = rows(songs).get(3).split("\n")[0];
        tap(songs, 3, null);
        option("Play next");
        await(() -> ("Next to play: " + only).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Next to play: " + only, ShadowToast.getTextOfLatestToast());
        assertEquals(only, queue.getAsJsonArray("tracksList").get(0).getAsJsonObject().get("title").getAsString());
        // No dialog is left open after Play next on the empty queue.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
