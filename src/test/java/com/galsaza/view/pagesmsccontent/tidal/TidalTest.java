/*
 * Robolectric tests of the TIDAL pages of MusicContentPagersActivity and of the alarm picker, run
 * against a stub server that keeps the speaker's logins, play queues and a TIDAL API. Each test
 * restarts the stubs and clears the static caches of TidalMyMusicFragment, logs in through the
 * login page, then either taps rows by their text or pushes a fragment with show, and waits with
 * await for the texts the server data should bring. find walks the view tree and, for list and
 * grid rows, builds each row through the adapter and clicks it, so tap and trackOption act through
 * it. Results are checked on screen and in the stub's state, read directly or through api.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import static com.galsaza.Screens.await;
import static com.galsaza.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalArtistFragment;
import com.galsaza.view.pagesmsccontent.tidal.artistdetail.ArtistDetailFragment;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.TidalMyMusicFragment;
import com.galsaza.view.pagesmsccontent.tidal.whatsnew.TidalWhatsNewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.medion.speaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class TidalTest {
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void resetStubs() throws Exception {
        // Logins, favourites and playlist changes from a former test must not leak, and the static
        // playlist and album caches outlive their fragment, so both are reset before every test.
        StubsServer.start();
        TidalMyMusicFragment.playlists = TidalMyMusicFragment.albums = null;
    }

    /**
     * Texts of everything under vfrag, used as await conditions.
     */
    List<String> screen() {
        return texts(activity.findViewById(R.id.vfrag));
    }

    /** Taps the row of a visible list or grid that shows the text. */
    static void tap(View root, String text) {
        // The click itself happens inside find; tap only fails when no visible view shows the
        // text, then runs the main looper so work posted by the click is done.
        View row = find(root, text);
        assertTrue("no row " + text, row != null);
        ShadowLooper.idleMainLooper();
    }

    /** The view showing the text; in a list, the row is made and tapped (a row button with the text is clicked). */
    static View find(View v, String text) {
        // Hidden subtrees are skipped, so a text held only by a GONE or INVISIBLE view is never
        // found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; a matching TextView outside a list is returned
        // without a click, so the caller has to click it.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Rows are built fresh by adapter.getView without a convert view, so every entry of the
        // adapter is searched, including rows off screen.
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            AbsListView list = (AbsListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View found = find(row, text);
                if (found != null) {
                    // A matching Button is clicked; otherwise the row's own click is tried, and
                    // when either finds no listener performClick returns false and the list item
                    // click is sent instead, with position and id both i, for example
                    // performItemClick(row, 3, 3) for the fourth entry.
                    if (found instanceof android.widget.Button ? !found.performClick() : !row.performClick()) {
                        list.performItemClick(row, i, i);
                    }
                    return found;
                }
            }
            // A searched list ends the search of that branch; its laid-out children are not
            // searched again.
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads a path of the stub TIDAL endpoint and parses the whole body as one JSON object, since
     * the \A delimiter makes the scanner return everything; tests use it to check the server side
     * of an action.
     */
    static JsonObject api(String path) throws Exception {
        InputStream in = new URL("http://127.0.0.1:18080/tidal/" + path).openStream();
        return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
    }

    /**
     * The session id the stub stored for the TIDAL login; with nobody logged in the lookup has no
     * entry to read, so call it only after loggedIn.
     */
    static String session() {
        return StubsServer.speaker.logins.get("Tidal").get("sessionId").getAsString();
    }

    /** Opens the TIDAL row of the launcher: the login page while the speaker has no TIDAL user. */
    void openTidal() throws Exception {
        // A fresh launcher each time; when the speaker already has a TIDAL login the row opens the
        // home menu instead of the login page.
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        tap(activity.findViewById(R.id.vfrag), "TIDAL");
    }

    void login(String user, String password) {
        ((EditText) activity.findViewById(R.id.veditname)).setText(user);
        ((EditText) activity.findViewById(R.id.veditpwd)).setText(password);
        // The fields are filled first because confirm reads them when clicked.
        activity.findViewById(R.id.vconfirm).performClick();
    }

    void loggedIn() throws Exception {
        openTidal();
        login("listener@example.com", "tidal-pass");
        // Login is complete once the home menu shows its What's New row.
        await(() -> screen().contains("What's New"));
    }

    void show(Fragment f) {
        // Pushes the fragment onto vfrag with the back-stack flag set and idles so the transaction
        // commits before the method returns.
        FragmentNavigator.showFragment(activity, R.id.vfrag, f, true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void t1LoginRefusesEmptyFieldsAndAWrongPasswordAndOpensHomeWhenRight() throws Exception {
        openTidal();
        login("", "x");
        // Empty fields are refused with a dialog before anything is sent; the wrong password
        // reaches the server, shows a toast and stores no login.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The username can't be empty"));
        login("listener@example.com", "");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The password can't be empty"));
        login("listener@example.com", "wrong");
        await(() -> "Invalid username or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(StubsServer.speaker.logins.containsKey("Tidal"));
        login("listener@example.com", "tidal-pass");
        await(() -> screen().contains("listener@example.com") && screen().contains("What's New"));
        assertEquals("5001", TidalUserStore.getInstance().getUserInfo().userId);
        // Logged in, the row opens the home menu at once.
        openTidal();
        await(() -> screen().contains("What's New"));
    }

    @Test
    public void t2t10HomeRowsOpenTheirPagesWithWhatTheServerLists() throws Exception {
        loggedIn();
        // Opens the genre list and then the jazz page, whose albums and playlists must be the ones
        // the server lists for that genre.
        tap(activity.findViewById(R.id.vfrag), "Genres");
        await(() -> screen().contains("Jazz"));
        tap(activity.findViewById(R.id.vfrag), "Jazz");
        await(() -> screen().contains("Stone Walk"));
        assertTrue(screen().contains("Jazz Evenings"));
        assertTrue(screen().contains("Blue Hours"));

        show(new TidalWhatsNewFragment());
        await(() -> screen().contains("Fresh Picks") && screen().contains("Late Train"));
        show(new TidalMyMusicFragment());
        await(() -> screen().contains("My Road Mix") && screen().contains("Owl Songs"));
    }

    @Test
    public void t3LogoutReturnsToTheLoginPage() throws Exception {
        loggedIn();
        // The home fragment is kept so its login flag can be read after the logout has left it.
        BaseTidalFragment home = (BaseTidalFragment) top();
        tap(activity.findViewById(R.id.vfrag), "Log out");
        // The login page is back once its name field exists again.
        await(() -> activity.findViewById(R.id.veditname) != null);
        assertFalse(StubsServer.speaker.logins.containsKey("Tidal"));
        assertFalse(home.isLoggedIn);
    }

    @Test
    public void t3HomeWithoutUserInfoTakesATapOnItsLastRow() throws Exception {
        loggedIn();
        TidalHomeFragment home = new TidalHomeFragment();
        show(home);
        // performItemClick positions count header views, so the last row's index is headers plus
        // adapter entries minus one; a null view is passed, and the page must still be showing
        // afterwards.
        int last = home.listView.getHeaderViewsCount() + home.listView.getAdapter().getCount() - 1;
        home.listView.performItemClick(null, last, last);
        ShadowLooper.idleMainLooper();
        assertFalse(home.isHidden());
    }

    @Test
    public void t4AListOf55TracksShowsAllAfterAPullUp() throws Exception {
        loggedIn();
        // Fifty-four POSTs each add track 301 to playlist 403 on the stub; the test then expects
        // 55 tracks in that playlist.
        for (int i = 0; i < 54; i++) {
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL("http://127.0.0.1:18080/tidal/playlists/403/items?trackIds=301&sessionId=" + session()).openConnection();
            post.setRequestMethod("POST");
            assertEquals(200, post.getResponseCode());
        }
        show(new TidalMyMusicFragment());
        await(() -> screen().contains("My Road Mix"));
        tap(activity.findViewById(R.id.vfrag), "My Road Mix");
        await(() -> screen().contains("Night Flight"));
        com.pulltorefresh.library.view.PTRListView list = null;
        // The album detail page is searched among all fragments of the manager; when several match
        // the last one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.galsaza.view.pagesmsccontent.tidal.albums.AlbumDetailFragment) {
                list = (com.pulltorefresh.library.view.PTRListView) f.getView().findViewById(R.id.vlist);
            }
        }
        final AbsListView tracks = list.getRefreshableView();
        // The first load shows 50 tracks and the adapter holds one entry more than the tracks, so
        // 50 reads as 51 and, after the pull-up brings the rest, 55 reads as 56.
        assertEquals(50 + 1, tracks.getAdapter().getCount());
        com.galsaza.Screens.pullUp(list);
        await(() -> tracks.getAdapter().getCount() == 55 + 1);
    }

    @Test
    public void t5GenreTrackPlaysOnTheSpeakerAndInAlarmModeGoesToTheAlarm() throws Exception {
        loggedIn();
        // category builds the jazz item under tidal_Genres; the same item feeds the speaker page
        // and the alarm page below.
        TiDalMainBaseItem jazz = BaseTidalFragment.category("tidal_Genres", "jazz");
        TidalArtistFragment page = new TidalArtistFragment();
        page.setMainItem(jazz);
        show(page);
        await(() -> screen().contains("Midnight Rain"));
        tap(activity.findViewById(R.id.vfrag), "Midnight Rain");
        // Tapping a track puts a queue on the stub speaker; the stub records index 1 for the
        // tapped track and Tidal as the source.
        await(() -> StubsServer.speaker.current != null);
        assertEquals(1, StubsServer.speaker.index);
        assertEquals("Tidal", StubsServer.speaker.queues.get(StubsServer.speaker.current).get("Source").getAsString());

        final com.galsaza.model.alarm.AlarmAlbumItem[] picked = new com.galsaza.model.alarm.AlarmAlbumItem[1];
        // The observer keeps the last value AlbumInfoManager publishes; in alarm mode a tap
        // publishes the pick instead of playing.
        com.galsaza.model.albuminfo.AlbumInfoManager.getInstance().addObserver((o, arg) -> picked[0] = (com.galsaza.model.alarm.AlarmAlbumItem) arg);
        AlarmMusicSelectActivity alarm = Robolectric.buildActivity(AlarmMusicSelectActivity.class).setup().get();
        TidalArtistFragment select = new TidalArtistFragment();
        select.setMainItem(jazz);
        FragmentNavigator.showFragment(alarm, R.id.vfrag, select, false);
        ShadowLooper.idleMainLooper();
        await(() -> texts(alarm.findViewById(R.id.vfrag)).contains("Gathering"));
        tap(alarm.findViewById(R.id.vfrag), "Gathering");
        // The picked name joins the track title and the category in upper case.
        assertEquals("Gathering - GENRES", picked[0].name);
    }

    @Test
    public void t6t8SimilarAlbumOpensItsPlayableTracks() throws Exception {
        loggedIn();
        // An album item with only a title and id 201 is enough for the similar-albums page to list
        // and open it.
        com.galsaza.model.tidal.TiDalTracksBaseItem album = new com.galsaza.model.tidal.TiDalTracksBaseItem();
        album.title = "Blue Hours";
        album.song_id = 201;
        List<com.galsaza.model.tidal.TiDalTracksBaseItem> albums = new ArrayList<>();
        albums.add(album);
        com.galsaza.view.pagesmsccontent.tidal.albums.SimilarAlbumsFragment similar =
                new com.galsaza.view.pagesmsccontent.tidal.albums.SimilarAlbumsFragment();
        similar.setAlbums(albums, "albums");
        show(similar);
        tap(activity.findViewById(R.id.vfrag), "Blue Hours");
        await(() -> screen().contains("Midnight Rain"));
        tap(activity.findViewById(R.id.vfrag), "Midnight Rain");
        await(() -> StubsServer.speaker.current != null);
        // Tapping one track queues the whole album, two tracks on the stub.
        assertEquals(2, StubsServer.speaker.queues.get(StubsServer.speaker.current).getAsJsonArray("tracksList").size());
    }

    @Test
    public void t6SimilarAlbumsPageComesBackAfterAPageReplacedIt() throws Exception {
        loggedIn();
        com.galsaza.view.pagesmsccontent.tidal.albums.SimilarAlbumsFragment similar =
                new com.galsaza.view.pagesmsccontent.tidal.albums.SimilarAlbumsFragment();
        similar.setAlbums(new ArrayList<>(), "albums");
        show(similar);
        // Replacing the page and going back must bring the similar-albums page back with its view
        // shown.
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, new TidalMyMusicFragment(), true);
        ShadowLooper.idleMainLooper();
        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(similar.getView() != null && similar.getView().isShown());
    }

    @Test
    public void t7ArtistPageSectionsAndTheFavouriteHeartOnTheServer() throws Exception {
        loggedIn();
        TiDalMainBaseItem artist = new TiDalMainBaseItem();
        artist.id = 101;
        artist.name = "Ella Stone";
        ArtistDetailFragment page = new ArtistDetailFragment();
        page.setArtist(artist, "artists");
        show(page);
        await(() -> screen().contains("Midnight Rain") && screen().contains("Late Train") && screen().contains("Jazz Gathering"));
        // Favourites are read straight from the stub, so each heart tap is checked on the server:
        // the first adds the artist, the second removes it.
        String favorites = "users/5001/favorites/artists?sessionId=" + session();
        assertFalse(api(favorites).toString().contains("Ella Stone"));
        activity.findViewById(R.id.vheart).performClick();
        await(() -> "Added successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(api(favorites).toString().contains("Ella Stone"));
        activity.findViewById(R.id.vheart).performClick();
        await(() -> "Deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(api(favorites).toString().contains("Ella Stone"));

        activity.findViewById(R.id.vplay).performClick();
        await(() -> StubsServer.speaker.current != null);
        // The play button queues the artist under its name in upper case.
        assertEquals("ELLA STONE", StubsServer.speaker.current);

        // Leaving a page before its image comes: the image's answer lands on no page.
        ArtistDetailFragment again = new ArtistDetailFragment();
        again.setArtist(artist, "artists");
        FragmentNavigator.showFragment(activity, R.id.vfrag, again, true);
        FragmentNavigator.goBack(activity);
        // Sleeping and then idling lets the late image answer run after the page is gone; the test
        // passes when nothing throws.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    Fragment top() {
        // The fragment now in vfrag, the page on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Opens the song options of the genre page's track with the title and taps the option. */
    void trackOption(Fragment page, String title, String option) {
        AbsListView tracks = (AbsListView) page.getView().findViewById(R.id.vgrid_tracks);
        // Each track row of the genre grid is built through the adapter; every row showing the
        // title has its more button clicked, and the latest popup window then holds the options.
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            View row = tracks.getAdapter().getView(i, null, tracks);
            if (find(row, title) != null) {
                row.findViewById(R.id.vtrack_more).performClick();
            }
        }
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // The option is looked up in the popup content and clicked here, then the looper runs so
        // the page it opens is committed.
        find(menu, option).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void t11TrackOptionsOpenTheArtistAndTheAlbumPages() throws Exception {
        loggedIn();
        TidalArtistFragment genre = new TidalArtistFragment();
        genre.setMainItem(BaseTidalFragment.category("tidal_Genres", "jazz"));
        show(genre);
        await(() -> screen().contains("Gathering"));
        trackOption(genre, "Gathering", "Artist");
        // The Artist option pushes the artist page; going back returns to the genre page, where
        // the Album option opens the album page.
        await(() -> top() instanceof ArtistDetailFragment && texts(top().getView()).contains("City Lights"));
        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        trackOption(genre, "Gathering", "Album");
        await(() -> top() instanceof com.galsaza.view.pagesmsccontent.tidal.artistdetail.TidalAlbumFragment
                && texts(top().getView()).contains("Stone Walk"));
        // The album page shows its title in upper case.
        assertEquals("JAZZ GATHERING", ((TextView) top().getView().findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void t9TrackAddedToAUserPlaylist() throws Exception {
        loggedIn();
        AlbumInfo track = new AlbumInfo();
        track.song_id = 301;
        // The activity starts with the track under ADD_TO_PLAYLIST; picking a playlist sends the
        // track to the server and finishes the activity.
        Activity mgt = Robolectric.buildActivity(TabTidalMgtActivity.class,
                new Intent(activity, TabTidalMgtActivity.class).putExtra("ADD_TO_PLAYLIST", track)).setup().get();
        await(() -> texts(mgt.findViewById(R.id.vlist)).contains("My Road Mix"));
        tap(mgt.findViewById(R.id.vlist), "My Road Mix");
        await(mgt::isFinishing);
        // The stub's track list of playlist 403 must now contain the text Blue Hours.
        assertTrue(api("playlists/403/tracks").toString().contains("Blue Hours"));
    }
}
