/*
 * Drives the Qobuz pages of MusicContentPagersActivity under Robolectric against a local stub
 * server, covering login, new releases, albums, artists, search, purchases, streaming quality and
 * playlists. Each test builds a fresh activity and taps views, then polls with await until a
 * condition holds, because replies from the stub arrive off the main thread and their callbacks
 * only run when the main looper is idled. Results are read from the screen (row texts, titles,
 * toasts, dialogs) and from the stub's recorded state: its Qobuz data, its request log and the
 * speaker's queues, presets, play index and loop mode. The server starts once per class, and its
 * Qobuz side is reset before each test.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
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

import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.addtoplaylist.PlaylistDetailFragment;
import com.galsaza.view.pagesmsccontent.qobuz.artistdetail.ArtistDetailFragment;
import com.galsaza.view.pagesmsccontent.qobuz.artistdetail.SimilarArtistsFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.playlists.PlaylistsFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases.PurchasesAlbumsFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases.PurchasesFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases.PurchasesTracksFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.search.SearchAlbumsFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.search.SearchArtistsFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.search.SearchFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.streaming.StreamingQualityFragment;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.NewReleaseDetailFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class QobuzTest {

    /**
     * Set by openQobuz. page(), and every check of a started intent, reads it, so each test
     * reaches it through openQobuz, directly or via home, annaHome or addToPlaylist.
     */
    MusicContentPagersActivity activity;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void resetService() throws Exception {
        // Only the Qobuz side of the stub is reset; the speaker side keeps its state, which is why
        // the queue tests clear speaker.current themselves.
        StubsServer.qobuz.reset();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times. Each round sleeps 20 ms and then idles the main looper for 20 ms,
        // so the wait lasts at most about 5 s. Replies from the stub are posted to the main looper
        // and run only while it is idled.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // One more idle after the loop lets callbacks queued by the last reply run before the
        // final check.
        ShadowLooper.idleMainLooper();
        // Re-checks once, so a condition that never held fails with "timed out" instead of letting
        // the test go on with stale views.
        assertTrue("timed out", done.call());
    }

    /** The newest fragment of the type that is shown. */
    <T extends Fragment> T page(Class<T> type) {
        // found is overwritten on each match, so when several added fragments share the type, the
        // last one in the manager's list wins. The result is null when none is added, for example
        // after the page was popped.
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    <T extends Fragment> T awaitPage(final Class<T> type) throws Exception {
        // Waits for the view as well as the fragment, since a fragment can be added before its
        // view exists, and getView() would then return null.
        await(() -> page(type) != null && page(type).getView() != null);
        return page(type);
    }

    static String text(View root, int id) {
        // The cast fails if the id is not a TextView, and the call fails with a null pointer if
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view in root (or its descendants) showing the text. */
    static void clickText(View root, String text) {
        // A Button with the text is preferred over any other TextView. Button extends TextView,
        // and a label and a button can show the same words.
        View v = find(root, text, Button.class);
        v = v != null ? v : find(root, text, TextView.class);
        assertTrue("no view shows " + text, v != null);
        v.performClick();
        // Idles after the click so that work the handler posts, such as dismissing a dialog or
        // committing a fragment, finishes before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    static View find(View v, String text, Class<?> type) {
        // Depth-first search: the view itself is tried before its children, and only views that
        // are shown can match, so hidden copies of a label are skipped. The cast holds because
        // every caller passes TextView or Button as type.
        if (type.isInstance(v) && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickDialog(String text) {
        // Only the most recently shown dialog is searched. When dialogs open one after another,
        // such as Create and then Collaborative, they must be clicked in the order they appear.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** The texts of the rows an adapter view's adapter makes. */
    static String rows(AbsListView list) {
        StringBuilder out = new StringBuilder();
        android.widget.ListAdapter adapter = rowsAdapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter with a null convertView instead of being
            // read from the on-screen children, so rows scrolled out of view are included too.
            View row = adapter.getView(i, null, list);
            // A row that is itself a TextView is read directly; any other row is read from its
            // vrow_title child. Each text is followed by ';', so two albums give "Blue Hour;Blue
            // Morning;".
            out.append(row instanceof TextView ? ((TextView) row).getText() : text(row, R.id.vrow_title)).append(';');
        }
        return out.toString();
    }

    QobuzLoginFragment openQobuz() throws Exception {
        // A new activity is built on every call, so the activity field always belongs to the
        // current test.
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // The home list is the first child of vfrag. Clicking the row whose item equals the
        // home_qobuz string opens the Qobuz login page.
        ListView home = (ListView) ((ViewGroup) activity.findViewById(R.id.vfrag)).getChildAt(0);
        for (int i = 0; i < home.getCount(); i++) {
            // The string resource is compared with the item object itself, so a home item only
            // matches when it equals that string.
            if (activity.getString(R.string.home_qobuz).equals(home.getItemAtPosition(i))) {
                home.performItemClick(null, i, i);
            }
        }
        return awaitPage(QobuzLoginFragment.class);
    }

    void login(QobuzLoginFragment login, String user, String password) {
        ((EditText) login.getView().findViewById(R.id.vuser)).setText(user);
        ((EditText) login.getView().findViewById(R.id.vpassword)).setText(password);
        // Only fills in the fields and taps login; callers wait for the outcome themselves.
        login.getView().findViewById(R.id.vlogin).performClick();
    }

    /**
     * A refused login never shows QobuzMainFragment, so this fails in awaitPage with "timed out".
     */
    QobuzMainFragment home(String user, String password) throws Exception {
        login(openQobuz(), user, password);
        return awaitPage(QobuzMainFragment.class);
    }

    @Test
    public void loginRefusesAWrongPasswordAndLogoutReturnsToLogin() throws Exception {
        final QobuzLoginFragment login = openQobuz();
        login(login, "anna@example.com", "wrong");
        // Waits for the error text and not for a page change: a wrong password keeps the login
        // page and fills in vlogin_error.
        await(() -> !text(login.getView(), R.id.vlogin_error).isEmpty());
        assertEquals("Wrong e-mail or password", text(login.getView(), R.id.vlogin_error));
        // Uses the same login fragment again, so the second try also shows that the page still
        // works after a refusal.
        login(login, "anna@example.com", "blue-note");
        QobuzMainFragment main = awaitPage(QobuzMainFragment.class);
        assertEquals("QOBUZ", text(main.getView(), R.id.vtitle));

        // The slide menu has to be opened first so that vlogout can be reached.
        main.getView().findViewById(R.id.viv_slidemenu).performClick();
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.layout_slide_menu).getVisibility());
        main.getView().findViewById(R.id.vlogout).performClick();
        clickDialog("Log out");
        // Both pages are part of the wait, because the main page must be gone and the login page
        // back.
        await(() -> page(QobuzMainFragment.class) == null && page(QobuzLoginFragment.class) != null);
        // An empty auth_token in the AudioSettingsManager singleton shows that the session was
        // cleared, not only the screen.
        assertEquals("", com.galsaza.action.qobuz.AudioSettingsManager.getInstance().getUserInfo().auth_token);
    }

    QobuzMainFragment annaHome() throws Exception {
        // The account most tests log in with; the streaming-quality tests compare it with ben's,
        // which offers no HiRes choice.
        return home("anna@example.com", "blue-note");
    }

    /** The grid of the new releases tab, once loaded. */
    GridView newReleases() throws Exception {
        final QobuzNewReleasesFragment tab = awaitPage(QobuzNewReleasesFragment.class);
        // The grid sits inside a pull-to-refresh wrapper, and getRefreshableView returns the inner
        // GridView whose adapter holds the releases.
        final GridView grid = ((PTRGridView) tab.getView().findViewById(R.id.vgrid)).getRefreshableView();
        // Returns only after the first page has loaded, so callers can read rows or click
        // positions at once.
        await(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    NewReleaseDetailFragment openAlbum(int position) throws Exception {
        // Positions follow the stub's order: 0 is Blue Hour and 1 is Bass Lines.
        newReleases().performItemClick(null, position, position);
        final NewReleaseDetailFragment album = awaitPage(NewReleaseDetailFragment.class);
        // Returns only once the track list has rows, so tests can read track figures and tap
        // tracks straight away.
        await(() -> ((ListView) album.getView().findViewById(R.id.vlist)).getAdapter().getCount() > 0);
        return album;
    }

    /** Opens the page of a slide menu row. */
    void menu(QobuzMainFragment main, String row) {
        main.getView().findViewById(R.id.viv_slidemenu).performClick();
        // The menu is a pull-to-refresh list; its inner ListView supplies the adapter whose rows
        // are matched by title.
        ListView menu = ((PTRListView) main.getView().findViewById(R.id.vcombox_list)).getRefreshableView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Rows are built with a null convertView and clicked directly. The click therefore
            // reaches only a listener set on the row view itself, not the list's item-click
            // listener.
            View v = menu.getAdapter().getView(i, null, menu);
            // Rows without vrow_title are skipped. Every row whose title matches is clicked, not
            // only the first.
            if (v.findViewById(R.id.vrow_title) != null && text(v, R.id.vrow_title).equals(row)) {
                v.performClick();
            }
        }
        // Idles once so that the fragment transaction started by the click commits before callers
        // call awaitPage.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the page's option sheet and picks the option. */
    void option(final QobuzBaseFragment page, String option) throws Exception {
        // The sheet is a PopupWindow that opens after work posted by the click. Checking isShowing
        // keeps an older, dismissed sheet from being used.
        await(() -> sheet() != null && sheet().isShowing());
        clickText(sheet().getContentView(), option);
    }

    static android.widget.PopupWindow sheet() {
        // Returns the latest popup of the whole application, which may still be an earlier sheet
        // until a new one opens.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the option button of row position of an adapter view. */
    static void rowOption(AbsListView list, int position) {
        // The button is tapped on a freshly built row, so this works only through a click handler
        // set on vrow_more as the row is made.
        rowsAdapter(list).getView(position, null, list).findViewById(R.id.vrow_more).performClick();
    }

    /** The adapter of the list's rows, without the pull list's header row. */
    static android.widget.ListAdapter rowsAdapter(AbsListView list) {
        // Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter that adds the pull
        // header. Unwrapping keeps positions in line with the data, so position 0 is the first
        // track and not the header.
        return list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    static void rowClick(AbsListView list, int position) {
        // Clicks the listener on the built row itself, then idles so that the navigation or
        // playback request it posts can run.
        rowsAdapter(list).getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    JsonObject stubPlaylist(String id) {
        // Linear search of the stub's playlists array by id. null means the playlist was deleted
        // or has not been created, which the create and delete tests wait on.
        for (com.google.gson.JsonElement p : StubsServer.qobuz.data.getAsJsonArray("playlists")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    JsonArray favorites(String type) {
        // Reads the favorites kept under key 501 in the stub's data; type is "tracks", "albums" or
        // "artists" as the tests use it.
        JsonObject all = StubsServer.qobuz.data.getAsJsonObject("favorites").getAsJsonObject("501");
        return all.getAsJsonArray(type);
    }

    /** Pulls the list up past its end. */
    static void pullUp(View ptr) {
        // All four events share the down time t. They drag from y=400 to y=100 over 150 ms, a 300
        // px upward move that pulls the list past its last row.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void homeTabsSwapTheirContentAndTheMenuOpensItsPages() throws Exception {
        QobuzMainFragment main = annaHome();
        // The four new releases in the stub's order. Later tabs are checked against these to show
        // that each tab replaces the grid's content.
        assertEquals("Blue Hour;Bass Lines;Blue Morning;Arias;", rows(newReleases()));
        ((Button) main.getView().findViewById(R.id.radio_three)).performClick();
        final QobuzStreamingChartsFragment charts = awaitPage(QobuzStreamingChartsFragment.class);
        // The charts grid is cast directly to GridView, unlike the new releases grid, which is
        // reached through its pull-to-refresh wrapper.
        final GridView grid = (GridView) charts.getView().findViewById(R.id.vgrid);
        await(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Blue Hour;", rows(grid));
        ((Button) main.getView().findViewById(R.id.radio_two)).performClick();
        final QobuzPlaylistFragment playlists = awaitPage(QobuzPlaylistFragment.class);
        await(() -> ((GridView) playlists.getView().findViewById(R.id.vgrid)).getAdapter().getCount() > 0);
        assertEquals("Bass Picks;", rows((GridView) playlists.getView().findViewById(R.id.vgrid)));
        ((Button) main.getView().findViewById(R.id.radio_one)).performClick();
        // newReleases looks the tab up again, so this reads whichever new-releases fragment is now
        // shown, and it has reloaded the same four albums.
        assertEquals(4, newReleases().getAdapter().getCount());

        menu(main, "Streaming");
        // The title shows that the menu row opened the streaming quality page.
        assertEquals("STREAMING", text(awaitPage(StreamingQualityFragment.class).getView(), R.id.vtitle));
    }

    @Test
    public void aGenreFilterNarrowsTheNewReleasesAndShowsItsCount() throws Exception {
        QobuzMainFragment main = annaHome();
        newReleases();
        main.getView().findViewById(R.id.vmore).performClick();
        // Robolectric only records started activities. The intent is read back, its genre-type
        // extra is checked, and it is then used to build QobuzGenresActivity by hand.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("QobuzGenresActivity genre type", 0));
        QobuzGenresActivity genres = Robolectric.buildActivity(QobuzGenresActivity.class, started).setup().get();
        final GridView list = (GridView) genres.findViewById(R.id.vgrid);
        await(() -> list.getAdapter() != null);
        // After positions 0 and 1 are tapped in turn, the selection holds only id "3", which
        // matches the count of 1 checked below.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertEquals("3", AudioSettingsManager.getInstance().getSelectedGenreIds());
        genres.findViewById(R.id.vback).performClick();
        // Going back makes the main page's releases reload with the genre filter, leaving only
        // Arias.
        await(() -> rows(newReleases()).equals("Arias;"));
        // onResume is called by hand because the genres activity was built separately, so the main
        // activity never went through a pause and resume.
        main.onResume();
        assertEquals("1", text(main.getView(), R.id.vgenre_count));
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.vgenre_count).getVisibility());
    }

    @Test
    public void pullingTheNewReleasesAsksForTheNextPageAndKeepsNoDuplicates() throws Exception {
        annaHome();
        GridView grid = newReleases();
        // The request log is cleared so that its first entry after the pull is the page request
        // the pull caused.
        StubsServer.qobuz.requests.clear();
        // The touch goes to the grid's parent, the pull-to-refresh wrapper that turns the drag
        // into a load.
        pullUp((View) grid.getParent());
        await(() -> StubsServer.qobuz.requests.size() > 0);
        // Four releases are loaded, so the next page starts at offset=4. The request itself is the
        // assert message, so a failure shows what was sent.
        assertTrue(StubsServer.qobuz.requests.get(0), StubsServer.qobuz.requests.get(0).contains("offset=4"));
        // The stub has nothing past offset 4, as newReleasesComePageByPage shows. After a short
        // fixed wait the count must therefore still be 4, with no release added twice.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void newReleasesComePageByPage() throws Exception {
        annaHome();
        final List<String> titles = new ArrayList<String>();
        // Pages of size 2 at offsets 0, 2 and 4. The first two each bring two releases and the
        // third brings none, which is what offset < 4 ? 2 : 0 expects.
        for (int offset : new int[]{0, 2, 4}) {
            final int before = titles.size();
            // A one-element array, so the anonymous callback can set the flag; a captured local
            // could not be assigned.
            final boolean[] done = {false};
            PlaylistApi.getNewReleases(2, offset, new PlaylistApi.ApiCallback() {
                @Override
                public void onSuccess(List<QobuzBaseItem> items) {
                    for (QobuzBaseItem item : items) {
                        titles.add(((QobuzNewReleasesItem) item).title);
                    }
                    done[0] = true;
                }

                @Override
                public void onFailure(Throwable error, int code) {
                }
            });
            await(() -> done[0]);
            assertEquals(offset < 4 ? 2 : 0, titles.size() - before);
        }
        assertEquals("[Blue Hour, Bass Lines, Blue Morning, Arias]", titles.toString());
    }

    @Test
    public void anAlbumShowsItsTracksAndSimilarAlbumsAndPlays() throws Exception {
        annaHome();
        NewReleaseDetailFragment album = openAlbum(0);
        View v = album.getView();
        assertEquals("BLUE HOUR", text(v, R.id.vtitle));
        // The album header counts its three tracks, the same three listed below.
        assertEquals("3 Tracks", text(v, R.id.vtxt3));
        assertEquals("Blue Hour;Night Walk;Lost Take;", rows((ListView) v.findViewById(R.id.vlist)));
        // Similar albums load separately from the tracks, so they need their own wait.
        await(() -> ((GridView) v.findViewById(R.id.vgrid)).getAdapter().getCount() > 0);
        // The similar grid lists other releases but not Blue Hour itself.
        assertEquals("Bass Lines;Blue Morning;", rows((GridView) v.findViewById(R.id.vgrid)));

        v.findViewById(R.id.vplay).performClick();
        // Play sends the album as a queue named after it, and speaker.current holds the name of
        // the queue now playing.
        await(() -> "Blue Hour".equals(StubsServer.speaker.current));
        JsonObject queue = StubsServer.speaker.queues.get("Blue Hour");
        assertEquals("Qobuz", queue.get("Source").getAsString());
        // SearchUrl points at the local stub's album endpoint with the album id 101.
        assertTrue(queue.get("SearchUrl").getAsString().startsWith("http://127.0.0.1:18080/qobuz/album/get?album_id=101"));
        assertEquals(0, StubsServer.speaker.index);

        // Tapping row 2, Lost Take, shows a toast naming the track. Tapping row 1, Night Walk,
        // afterwards moves the speaker to index 1.
        rowClick((ListView) v.findViewById(R.id.vlist), 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Lost Take"));
        rowClick((ListView) v.findViewById(R.id.vlist), 1);
        await(() -> StubsServer.speaker.index == 1);

        v.findViewById(R.id.vplaymode).performClick();
        // One tap on the play-mode button is expected to set the stub's loopMode to 2.
        await(() -> StubsServer.speaker.loopMode == 2);
    }

    @Test
    public void anAlbumIsSavedToAPreset() throws Exception {
        annaHome();
        NewReleaseDetailFragment album = openAlbum(1);
        // Waits until the application knows the current device's uuid before the preset button is
        // tapped.
        await(() -> com.galsaza.app.WAApplication.instance.currentDevice.uuid != null);
        album.getView().findViewById(R.id.vpreset).performClick();
        // "Preset 2" lands at index 1 of the stub's presets, the same one-based mapping
        // PresetHelperTest shows.
        clickDialog("Preset 2");
        // The wait is on the source; the title then shows that album 1, Bass Lines, is the one
        // saved.
        await(() -> StubsServer.speaker.presets.get(1).getAsJsonObject().get("source").getAsString().equals("Qobuz"));
        assertEquals("Bass Lines", StubsServer.speaker.presets.get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void tracksAlbumsAndArtistsAreAddedToAndDeletedFromFavorites() throws Exception {
        annaHome();
        NewReleaseDetailFragment album = openAlbum(0);
        ListView tracks = (ListView) album.getView().findViewById(R.id.vlist);
        rowOption(tracks, 0);
        option(album, "Add to Favorites");
        // The favorites array is matched by its JSON text containing the track id 1011.
        await(() -> favorites("tracks").toString().contains("1011"));
        await(() -> "Blue Hour added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        // The same row's sheet now offers Delete from Favorites, so the choices follow the
        // favorite state.
        rowOption(tracks, 0);
        option(album, "Delete from Favorites");
        await(() -> !favorites("tracks").toString().contains("1011"));

        // vmore opens the album's own sheet, not a track's.
        album.getView().findViewById(R.id.vmore).performClick();
        option(album, "Add to Favorites");
        await(() -> favorites("albums").toString().contains("101"));

        album.getView().findViewById(R.id.vmore).performClick();
        // See Artist opens the album artist's page, whose own sheet handles the artist's
        // favorites.
        option(album, "See Artist");
        ArtistDetailFragment artist = awaitPage(ArtistDetailFragment.class);
        artist.getView().findViewById(R.id.vmore).performClick();
        option(artist, "Add to Favorites");
        await(() -> favorites("artists").toString().contains("11"));
        artist.getView().findViewById(R.id.vmore).performClick();
        option(artist, "Delete from Favorites");
        // Size 0 shows that the artist list held only this artist.
        await(() -> favorites("artists").size() == 0);
    }

    @Test
    public void playNextQueuesTheTrackAfterThePlayingOne() throws Exception {
        annaHome();
        NewReleaseDetailFragment album = openAlbum(0);
        album.getView().findViewById(R.id.vplay).performClick();
        // Blue Hour must be playing before Play next, since the new track is inserted into that
        // queue.
        await(() -> "Blue Hour".equals(StubsServer.speaker.current));
        NewReleaseDetailFragment other = openOther(album);
        // Quality is set directly on the singleton before the option is chosen, so the queued
        // track should carry quality 1.
        AudioSettingsManager.getInstance().setStreamingQuality(1);
        rowOption((ListView) other.getView().findViewById(R.id.vlist), 0);
        option(other, "Play next");
        // Blue Hour's three tracks plus the inserted one make 4.
        await(() -> StubsServer.speaker.queues.get("Blue Hour").getAsJsonArray("tracksList").size() == 4);
        // Index 1 is the slot right after the playing track at index 0.
        JsonObject next = StubsServer.speaker.queues.get("Blue Hour").getAsJsonArray("tracksList").get(1).getAsJsonObject();
        assertEquals("Walking", next.get("title").getAsString());
        assertEquals("Qobuz, quality 1", next.get("Source").getAsString() + ", quality " + next.get("Quality").getAsString());
    }

    /** Opens the first similar album of the album page. */
    NewReleaseDetailFragment openOther(final NewReleaseDetailFragment album) throws Exception {
        final GridView similar = (GridView) album.getView().findViewById(R.id.vgrid);
        await(() -> similar.getAdapter().getCount() > 0);
        similar.performItemClick(null, 0, 0);
        // The newest NewReleaseDetailFragment must be a different instance from album; until the
        // new page is added, page() still returns the old one.
        await(() -> page(NewReleaseDetailFragment.class) != album && page(NewReleaseDetailFragment.class).getView() != null);
        final NewReleaseDetailFragment other = page(NewReleaseDetailFragment.class);
        await(() -> ((ListView) other.getView().findViewById(R.id.vlist)).getAdapter().getCount() > 0);
        return other;
    }

    @Test
    public void anAlbumIsAddedToAPlaylistOrToANewCollaborativeOne() throws Exception {
        Intent started = addToPlaylist();
        // The intent that addToPlaylist recorded is used to build TabQobuzMgtActivity by hand.
        TabQobuzMgtActivity host = Robolectric.buildActivity(TabQobuzMgtActivity.class, started).setup().get();
        final ListView list = (ListView) host.findViewById(R.id.vlist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("Morning Jazz;", rows(list));
        rowClick(list, 0);
        // Playlist 901 grows from its 3 tracks to 6, with the album's 3 tracks added.
        await(() -> stubPlaylist("901").getAsJsonArray("tracks").size() == 6);
        // The host finishes itself after a successful add.
        await(host::isFinishing);
        assertEquals("Blue Hour added to Morning Jazz", ShadowToast.getTextOfLatestToast());

        // A second host is built from the same intent for the create path, because the first one
        // has finished.
        host = Robolectric.buildActivity(TabQobuzMgtActivity.class, started).setup().get();
        host.findViewById(R.id.vmore).performClick();
        // The new playlist's name is prefilled as artist, a dash, then album.
        assertEquals("Anna Blue - Blue Hour", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_input)).getText().toString());
        clickDialog("Create");
        // Create opens a second dialog asking for the playlist type.
        clickDialog("Collaborative");
        // The stub gives new playlists ids starting at 950.
        await(() -> stubPlaylist("950") != null);
        assertEquals("Anna Blue - Blue Hour", stubPlaylist("950").get("name").getAsString());
        assertTrue(stubPlaylist("950").get("is_collaborative").getAsBoolean());
        // The new playlist holds the album's 3 tracks.
        assertEquals(3, stubPlaylist("950").getAsJsonArray("tracks").size());
    }

    /** What "Add to Playlists" of the first album starts. */
    Intent addToPlaylist() throws Exception {
        // Always uses album 0, Blue Hour, so every caller adds that album's tracks.
        annaHome();
        NewReleaseDetailFragment album = openAlbum(0);
        album.getView().findViewById(R.id.vmore).performClick();
        option(album, "Add to Playlists");
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPlaylistCreatedAfterThePageWasLeftIsStillReported() throws Exception {
        // The controller is kept so that the host can be torn down on purpose.
        org.robolectric.android.controller.ActivityController<TabQobuzMgtActivity> host
                = Robolectric.buildActivity(TabQobuzMgtActivity.class, addToPlaylist()).setup();
        host.get().findViewById(R.id.vmore).performClick();
        clickDialog("Create");
        clickDialog("Collaborative");
        // The host is destroyed before the reply comes back. The toast must still appear after the
        // page is gone.
        host.pause().stop().destroy();
        await(() -> "Blue Hour added to Anna Blue - Blue Hour".equals(ShadowToast.getTextOfLatestToast()));
        // The stand-in numbers new playlists from 950 on; the next test's first one is 950 again.
        java.lang.reflect.Field next = stubs.QobuzApi.class.getDeclaredField("nextPlaylistId");
        next.setAccessible(true);
        // Sets the counter on the QobuzApi instance that StubsServer.qobuz holds.
        next.setInt(StubsServer.qobuz, 950);
    }

    @Test
    public void aFailedPlaylistLoadShowsTheEmptyMessage() throws Exception {
        Intent started = addToPlaylist();
        // The playlists array is removed after the intent is recorded but before the host is
        // built, so the host's load of playlists fails.
        StubsServer.qobuz.data.remove("playlists");
        TabQobuzMgtActivity host = Robolectric.buildActivity(TabQobuzMgtActivity.class, started).setup().get();
        await(() -> host.findViewById(R.id.vempty).getVisibility() == View.VISIBLE);
        assertEquals("No Results", text(host.getWindow().getDecorView(), R.id.vempty));
    }

    @Test
    public void anArtistShowsAlbumsSimilarArtistsAndBiography() throws Exception {
        annaHome();
        NewReleaseDetailFragment album = openAlbum(0);
        album.getView().findViewById(R.id.vmore).performClick();
        option(album, "See Artist");
        final ArtistDetailFragment artist = awaitPage(ArtistDetailFragment.class);
        final View v = artist.getView();
        // The two grids load separately: vgrid holds the artist's albums and vgrid01 the similar
        // artists.
        await(() -> ((GridView) v.findViewById(R.id.vgrid01)).getAdapter().getCount() > 0
                && ((GridView) v.findViewById(R.id.vgrid)).getAdapter().getCount() > 0);
        assertEquals("ANNA BLUE", text(v, R.id.vtitle));
        assertEquals("2 albums", text(v, R.id.vtxt1));
        assertEquals("Blue Hour;Blue Morning;", rows((GridView) v.findViewById(R.id.vgrid)));
        assertEquals("Ben Stone;", rows((GridView) v.findViewById(R.id.vgrid01)));

        v.findViewById(R.id.vmore).performClick();
        option(artist, "Biography");
        // Biography starts an activity, and its intent is used to build BiographyActivity so the
        // text can be read.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        BiographyActivity bio = Robolectric.buildActivity(BiographyActivity.class, started).setup().get();
        assertEquals("Anna Blue sings jazz standards with a trio.", text(bio.getWindow().getDecorView(), R.id.vtext));

        // vmore01 opens the full similar-artists page.
        v.findViewById(R.id.vmore01).performClick();
        SimilarArtistsFragment similar = awaitPage(SimilarArtistsFragment.class);
        GridView grid = ((PTRGridView) similar.getView().findViewById(R.id.vgrid)).getRefreshableView();
        await(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // A different ArtistDetailFragment instance must be shown before its title can be read.
        await(() -> page(ArtistDetailFragment.class) != artist && page(ArtistDetailFragment.class).getView() != null);
        assertEquals("BEN STONE", text(page(ArtistDetailFragment.class).getView(), R.id.vtitle));
    }

    @Test
    public void searchFindsAlbumsAndArtists() throws Exception {
        QobuzMainFragment main = annaHome();
        menu(main, "Search");
        SearchFragment search = awaitPage(SearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.vsearch)).setText("blue");
        // The typed query becomes the results page title in capitals, and the albums button picks
        // the album results.
        search.getView().findViewById(R.id.vsearch_albums).performClick();
        final SearchAlbumsFragment albums = awaitPage(SearchAlbumsFragment.class);
        final ListView list = ((PTRListView) albums.getView().findViewById(R.id.vlist)).getRefreshableView();
        await(() -> list.getAdapter() != null && rowsAdapter(list).getCount() > 0);
        assertEquals("BLUE", text(albums.getView(), R.id.vtitle));
        assertEquals("Blue Hour;Blue Morning;", rows(list));

        ((EditText) search.getView().findViewById(R.id.vsearch)).setText("stone");
        search.getView().findViewById(R.id.vsearch_artists).performClick();
        final SearchArtistsFragment artists = awaitPage(SearchArtistsFragment.class);
        final ListView found = ((PTRListView) artists.getView().findViewById(R.id.vlist)).getRefreshableView();
        await(() -> found.getAdapter() != null && rowsAdapter(found).getCount() > 0);
        assertEquals("Ben Stone;", rows(found));
        rowClick(found, 0);
        assertEquals("BEN STONE", text(awaitPage(ArtistDetailFragment.class).getView(), R.id.vtitle));
    }

    @Test
    public void purchasesListAlbumsAndTracks() throws Exception {
        QobuzMainFragment main = annaHome();
        menu(main, "Purchases");
        PurchasesFragment purchases = awaitPage(PurchasesFragment.class);
        // Purchases opens on its albums tab.
        final GridView albums = (GridView) awaitPage(PurchasesAlbumsFragment.class).getView().findViewById(R.id.vgrid);
        await(() -> albums.getAdapter().getCount() > 0);
        assertEquals("Blue Hour;", rows(albums));
        ((Button) purchases.getView().findViewById(R.id.radio_two)).performClick();
        final GridView tracks = (GridView) awaitPage(PurchasesTracksFragment.class).getView().findViewById(R.id.vgrid);
        await(() -> tracks.getAdapter().getCount() > 0);
        assertEquals("Live Intro;", rows(tracks));
    }

    @Test
    public void hiResQualityComesAfterTwoWarningsAndIsKept() throws Exception {
        QobuzMainFragment main = annaHome();
        menu(main, "Streaming");
        StreamingQualityFragment quality = awaitPage(StreamingQualityFragment.class);
        ListView list = ((PTRListView) quality.getView().findViewById(R.id.vlist)).getRefreshableView();
        // Four rows, from HiRes 192 kHz down to MP3.
        assertEquals("HiRes - 24 bits / up to 192 kHz;HiRes - 24 bits / up to 96 kHz;CD - 16 bits / 44,1 kHz;MP3 - 320kbps;", rows(list));
        // Cancelling the warning for row 1 leaves the quality at 2, so the row is not applied
        // without confirmation.
        rowClick(list, 1);
        clickDialog("Cancel");
        assertEquals(2, AudioSettingsManager.getInstance().getStreamingQuality());
        // Row 0 needs two OKs in a row, one for each warning dialog, before quality 4 is stored.
        rowClick(list, 0);
        clickDialog("OK");
        clickDialog("OK");
        assertEquals(4, AudioSettingsManager.getInstance().getStreamingQuality());
        // The MP3 row applies at once, with no dialog, and stores 1.
        rowClick(list, 3);
        assertEquals(1, AudioSettingsManager.getInstance().getStreamingQuality());
    }

    @Test
    public void withoutHiResRightsOnlyCdAndMp3CanBeChosen() throws Exception {
        QobuzMainFragment main = home("ben@example.com", "stone-age");
        menu(main, "Streaming");
        StreamingQualityFragment quality = awaitPage(StreamingQualityFragment.class);
        ListView list = ((PTRListView) quality.getView().findViewById(R.id.vlist)).getRefreshableView();
        // If the latest dialog is the same before and after the tap, the HiRes row opened no
        // warning at all for ben.
        Dialog before = ShadowDialog.getLatestDialog();
        rowClick(list, 0);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(2, AudioSettingsManager.getInstance().getStreamingQuality());
        rowClick(list, 3);
        assertEquals(1, AudioSettingsManager.getInstance().getStreamingQuality());
    }

    PlaylistDetailFragment openPlaylist(QobuzMainFragment main) throws Exception {
        menu(main, "Playlists");
        final PlaylistsFragment playlists = awaitPage(PlaylistsFragment.class);
        final GridView grid = (GridView) playlists.getView().findViewById(R.id.vgrid);
        await(() -> grid.getAdapter().getCount() > 0);
        // Opens the first playlist in the grid, Morning Jazz in the stub.
        rowClick(grid, 0);
        final PlaylistDetailFragment playlist = awaitPage(PlaylistDetailFragment.class);
        // Returns only once the track list has rows, read through the unwrapped adapter so the
        // pull header is not counted.
        await(() -> rowsAdapter(((PTRListView) playlist.getView().findViewById(R.id.vlist)).getRefreshableView()).getCount() > 0);
        return playlist;
    }

    @Test
    public void aPlaylistShowsItsTracksAndLoadsMoreOnPull() throws Exception {
        PlaylistDetailFragment playlist = openPlaylist(annaHome());
        View v = playlist.getView();
        PTRListView ptr = (PTRListView) v.findViewById(R.id.vlist);
        assertEquals("Morning Jazz", text(v, R.id.vtitle));
        assertEquals("By anna", text(v, R.id.vtxt1));
        assertEquals("3 Tracks", text(v, R.id.vtxt2));
        assertEquals("Private", text(v, R.id.vtxt4));
        assertEquals(3, rowsAdapter(ptr.getRefreshableView()).getCount());
        // Selecting past the last row scrolls the list to its end, so the pull is treated as
        // happening at the bottom.
        ptr.getRefreshableView().setSelection(4);
        ShadowLooper.idleMainLooper();
        StubsServer.qobuz.requests.clear();
        pullUp(ptr);
        await(() -> StubsServer.qobuz.requests.size() > 0);
        // Three tracks are loaded, so the next page starts at offset=3.
        assertTrue(StubsServer.qobuz.requests.get(0).contains("offset=3"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // The stub returned nothing more, so the count stays at 3.
        assertEquals(3, rowsAdapter(ptr.getRefreshableView()).getCount());
    }

    /** The titles of the tracks of the speaker's queue of that name. */
    static String queued(String name) {
        StringBuilder out = new StringBuilder();
        for (com.google.gson.JsonElement t : StubsServer.speaker.queues.get(name).getAsJsonArray("tracksList")) {
            // An entry without a title adds an empty field, so the number of ';' still equals the
            // queue length.
            out.append(t.getAsJsonObject().has("title") ? t.getAsJsonObject().get("title").getAsString() : "").append(';');
        }
        return out.toString();
    }

    @Test
    public void aTappedPlaylistTrackQueuesTheTracksThemselves() throws Exception {
        PlaylistDetailFragment playlist = openPlaylist(annaHome());
        // A queue of that name may be left playing by another case; the wait is for this tap's.
        StubsServer.speaker.current = null;
        rowClick(((PTRListView) playlist.getView().findViewById(R.id.vlist)).getRefreshableView(), 1);
        await(() -> "Morning Jazz".equals(StubsServer.speaker.current));
        // The queue is named after the playlist and holds its three tracks, even though row 1 was
        // the one tapped.
        assertEquals("Blue Hour;Sunrise;Walking;", queued("Morning Jazz"));
    }

    @Test
    public void aTappedAlbumTrackQueuesTheTracksThemselves() throws Exception {
        annaHome();
        NewReleaseDetailFragment album = openAlbum(0);
        // A queue of that name may be left playing by another case; the wait is for this tap's.
        StubsServer.speaker.current = null;
        rowClick((ListView) album.getView().findViewById(R.id.vlist), 1);
        await(() -> "Blue Hour".equals(StubsServer.speaker.current));
        // The whole album is queued under its own name, not only the tapped track.
        assertEquals("Blue Hour;Night Walk;Lost Take;", queued("Blue Hour"));
    }

    @Test
    public void seeAlbumFromAPlaylistTrackShowsTheAlbumsFiguresAndNotItselfAsSimilar() throws Exception {
        PlaylistDetailFragment playlist = openPlaylist(annaHome());
        rowOption(((PTRListView) playlist.getView().findViewById(R.id.vlist)).getRefreshableView(), 0);
        // See Album opens the album of the first playlist track, Blue Hour.
        option(playlist, "See Album");
        final View v = awaitPage(NewReleaseDetailFragment.class).getView();
        await(() -> ((GridView) v.findViewById(R.id.vgrid)).getAdapter().getCount() > 0);
        assertEquals("BLUE HOUR", text(v, R.id.vtitle));
        // These figures come from the album itself, not from the playlist track the page was
        // opened from.
        assertEquals("1 Disc", text(v, R.id.vtxt2));
        assertEquals("3 Tracks", text(v, R.id.vtxt3));
        assertEquals("10:14", text(v, R.id.vtxt4));
        // Blue Hour is left out of its own similar albums.
        assertEquals("Bass Lines;Blue Morning;", rows((GridView) v.findViewById(R.id.vgrid)));
    }

    @Test
    public void theOwnerRenamesKeepingThePrivacyChosenAndDeletes() throws Exception {
        final PlaylistDetailFragment playlist = openPlaylist(annaHome());
        final View v = playlist.getView();
        v.findViewById(R.id.vmore).performClick();
        option(playlist, "Edit confidentiality");
        // Privacy is changed first, so the rename below can be checked not to reset it.
        clickDialog("Public");
        await(() -> text(v, R.id.vtxt4).equals("Public"));
        v.findViewById(R.id.vmore).performClick();
        option(playlist, "Edit name of playlist");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_input)).setText("Sunday Jazz");
        clickDialog("Save");
        await(() -> text(v, R.id.vtitle).equals("Sunday Jazz"));
        assertEquals("Public", text(v, R.id.vtxt4));
        // The stub's record shows the change was sent, not only shown on screen.
        assertTrue(stubPlaylist("901").get("is_public").getAsBoolean());
        assertEquals("Sunday Jazz", stubPlaylist("901").get("name").getAsString());

        v.findViewById(R.id.vmore).performClick();
        option(playlist, "Delete");
        // The first Delete is the sheet option and the second confirms it in the dialog.
        clickDialog("Delete");
        await(() -> stubPlaylist("901") == null);
        // The detail page closes once the playlist is gone.
        await(() -> page(PlaylistDetailFragment.class) == null);
    }

    @Test
    public void anotherUsersPlaylistIsSubscribedAndUnsubscribed() throws Exception {
        QobuzMainFragment main = annaHome();
        ((Button) main.getView().findViewById(R.id.radio_two)).performClick();
        final QobuzPlaylistFragment featured = awaitPage(QobuzPlaylistFragment.class);
        final GridView grid = (GridView) featured.getView().findViewById(R.id.vgrid);
        await(() -> grid.getAdapter().getCount() > 0);
        rowClick(grid, 0);
        final PlaylistDetailFragment playlist = awaitPage(PlaylistDetailFragment.class);
        final View v = playlist.getView();
        final ListView tracks = ((PTRListView) v.findViewById(R.id.vlist)).getRefreshableView();
        await(() -> rowsAdapter(tracks).getCount() > 0);
        // The owner line reads "By ben", so this page belongs to another user and offers Subscribe
        // instead of owner edits.
        assertTrue(find(v, "By ben", TextView.class) != null);
        rowOption(tracks, 0);
        option(playlist, "Add to Playlists");
        // Add to Playlists from a track row starts the add activity here too.
        assertTrue(Shadows.shadowOf(activity).getNextStartedActivity() != null);

        v.findViewById(R.id.vmore).performClick();
        option(playlist, "Subscribe");
        // Subscribing adds one entry to the stub playlist's subscribers.
        await(() -> stubPlaylist("902").getAsJsonArray("subscribers").size() == 1);
        await(() -> "Bass Picks has been subscribed to".equals(ShadowToast.getTextOfLatestToast()));
        v.findViewById(R.id.vmore).performClick();
        option(playlist, "Unsubscribe");
        // Unsubscribing asks for confirmation, and the confirm button is labelled Delete.
        clickDialog("Delete");
        await(() -> stubPlaylist("902").getAsJsonArray("subscribers").size() == 0);
    }
}
