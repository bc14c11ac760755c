/*
 * Drives the Deezer screens of MusicContentPagersActivity under Robolectric, with StubsServer
 * started before each case and its speaker fields read to see what got queued. Each case reaches a
 * page through helpers that tap launcher and list rows. It then polls with await until the
 * asynchronous loads show the expected rows, dialogs or toasts. Helpers find fragments by
 * container id, unwrap pull-to-refresh views and header adapters to reach the real list, and read
 * DeezerEntry titles from it. StubsServer state such as speaker.current outlives a single case, so
 * one case clears it before waiting.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonObject;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubsServer;

/** What a user does on the Deezer pages from the launcher, against the Deezer and speaker stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeezerTest {

    /**
     * Built in setUp and rebuilt once in the login case; every fragment lookup goes through its
     * fragment manager.
     */
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        // The artist and mixes pages set layout params after every layout: frames only as time passes.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frames run only as looper time advances, so each 50 ms
        // idle in await yields about three frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Started before the activity is built, so the activity's first requests already find it
        // running.
        StubsServer.start();
        // setup() takes the activity through create, start, resume and visible, so the launcher
        // fragment has a view when a case begins.
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
    }

    // ---- helpers ----

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds: up to 25 seconds of main-looper time and about 5 seconds of real
        // sleep before giving up.
        for (int i = 0; i < 500; i++) {
            // Runs main-looper tasks and frames due within the next 50 ms, which delivers results
            // that background work has posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return;
            // Real sleep lets work off the main thread progress, since idling the looper only runs
            // main-thread tasks.
            Thread.sleep(10);
        }
        // The message names the awaited condition, so a timeout shows which step stalled.
        fail("timed out: " + what);
    }

    /**
     * Returns null when the container holds no fragment; callers test with instanceof, which is
     * false for null.
     */
    private Fragment in(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(final Class<T> type) throws InterruptedException {
        // Waits for both the type and a created view, because transactions commit later on the
        // looper and getView stays null until onCreateView has run.
        await(type.getSimpleName(), () -> type.isInstance(in(R.id.vfrag)) && in(R.id.vfrag).getView() != null);
        return (T) in(R.id.vfrag);
    }

    private void openDeezer() {
        // Assumes the launcher fragment's root view is a ListView whose items are plain strings.
        ListView home = (ListView) in(R.id.vfrag).getView();
        // Every row equal to "Deezer" is clicked, not just the first one.
        for (int i = 0; i < home.getCount(); i++)
            if ("Deezer".equals(home.getItemAtPosition(i)))
                home.performItemClick(null, i, i);
        // Runs the click handling and any fragment transaction it posts before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeLogin(String user, String password) throws InterruptedException {
        // Waits for the login page first, so the fields exist before they are filled.
        View v = page(LoginFragment.class).getView();
        ((EditText) v.findViewById(R.id.et_username)).setText(user);
        ((EditText) v.findViewById(R.id.et_passwd)).setText(password);
        // Validation and the sign-in request follow the click, so callers check the outcome
        // through dialogs, toasts or await.
        v.findViewById(R.id.vconfirm).performClick();
    }

    /** Opens Deezer from the launcher, signing in when asked, and waits for the hub's rows. */
    private ListView home() throws InterruptedException {
        openDeezer();
        // Either page can appear, because a sign-in persists across activities, as the login case
        // shows.
        await("a Deezer page", () -> in(R.id.vfrag) instanceof LoginFragment || in(R.id.vfrag) instanceof DeezerHomeFragment);
        if (in(R.id.vfrag) instanceof LoginFragment)
            typeLogin("anna@example.com", "blue-note-7");
        // list() unwraps the home page's pull-to-refresh view to its inner ListView.
        ListView list = list(page(DeezerHomeFragment.class));
        // The hub shows five entries once loaded; waiting on the count keeps taps from landing on
        // an empty list.
        await("home rows", () -> titles(list).size() == 5);
        return list;
    }

    private <T extends Fragment> T open(String section, Class<T> type) throws InterruptedException {
        // Every open call starts from the launcher through home(), so it also signs in when
        // needed.
        tap(home(), section);
        return page(type);
    }

    private static ListView list(Fragment f) {
        View v = f.getView().findViewById(R.id.vlist);
        // A PTRListView wraps the real ListView, which getRefreshableView returns; otherwise vlist
        // is itself the ListView.
        return v instanceof PTRListView ? ((PTRListView) v).getRefreshableView() : (ListView) v;
    }

    private static ListAdapter raw(AbsListView list) {
        ListAdapter a = list.getAdapter();
        // Lists with headers or footers wrap their adapter; unwrapping gives adapter positions
        // without the header offset.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Only DeezerEntry items count, so header and footer positions never add to the titles or to
     * the sizes compared against them.
     */
    private static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof DeezerEntry)
                titles.add(((DeezerEntry) list.getItemAtPosition(i)).title);
        return titles;
    }

    /** Taps (or long-presses) the row of the entry with the title, as its list takes taps. */
    private static void tap(AbsListView list, String title, boolean longPress) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DeezerEntry && title.equals(((DeezerEntry) item).title)) {
                // Builds a fresh row from the adapter instead of the on-screen child, so it works
                // even when the list was never laid out.
                View row = list.getAdapter().getView(i, null, list);
                // A long press goes to the row; otherwise the row's own click listener wins, and
                // the list's item click is used only when the adapter set none.
                if (longPress)
                    row.performLongClick();
                else if (row.hasOnClickListeners())
                    row.performClick();
                else
                    list.performItemClick(row, i, i);
                // Runs what the tap posted, such as a toast or fragment change, before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure lists the titles present to show what the list held instead.
        fail("no row " + title + " in " + titles(list));
    }

    private static void tap(AbsListView list, String title) {
        tap(list, title, false);
    }

    private static PopupWindow popup() {
        // Returns the last popup shown anywhere in the app, which may be an older one unless it
        // was replaced or dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the button with the text in the popup shown last (the options menu). */
    private static void choose(String option) {
        // Every child of the popup's content is cast to Button; any other child type throws
        // instead of being skipped.
        ViewGroup menu = (ViewGroup) popup().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (option.equals(((Button) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        fail("no option " + option);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject playing() {
        // current is a key into queues; null means no queue was started since it was last cleared.
        return StubsServer.speaker.current == null ? null : StubsServer.speaker.queues.get(StubsServer.speaker.current);
    }

    private static void pullUp(View view) {
        // Measures and lays out a 400 by 800 box first, since the pull view needs a size before it
        // can track a drag.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves from y 700 to 400, 300 pixels upward, which is a pull from the bottom
        // edge.
        float[] ys = {700, 550, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            // Events are 16 ms apart, matching the frame delay set in setUp, and stay at x 100.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 16, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(ev);
            // Recycling returns the event to the pool once it has been dispatched.
            ev.recycle();
        }
    }

    private DeezerMoreFragment chartTracks() throws InterruptedException {
        // The Charts page opens on its tracks tab, whose fragment sits in the charts container.
        open("Charts", DeezerChartsFragment.class);
        // Eleven chart entries mark a finished load; the last case checks the same count in the
        // queued list.
        await("chart tracks", () -> in(R.id.deezer_charts_container) instanceof TrackListFragment
                && in(R.id.deezer_charts_container).getView() != null
                && titles(list(in(R.id.deezer_charts_container))).size() == 11);
        // Returns the loaded tracks fragment so callers can take its list.
        return (DeezerMoreFragment) in(R.id.deezer_charts_container);
    }

    @Test
    public void loginChecksItsFieldsRefusesAWrongPasswordAndThenStaysSignedIn() throws Exception {
        openDeezer();
        // Empty fields are checked at the click itself, so the dialog is already there without
        // waiting.
        typeLogin("", "");
        assertEquals("The username can't be empty", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_message));
        // Dismissing lets the next getLatestDialog return the next message rather than this one.
        ShadowDialog.getLatestDialog().dismiss();
        typeLogin("anna@example.com", "");
        assertEquals("The password can't be empty", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_message));
        ShadowDialog.getLatestDialog().dismiss();
        typeLogin("anna@example.com", "wrong");
        // A wrong password is refused only after the request, so the toast is polled for.
        await("refusal", () -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the login page in place.
        assertTrue(in(R.id.vfrag) instanceof LoginFragment);

        typeLogin("anna@example.com", "blue-note-7");
        ListView rows = list(page(DeezerHomeFragment.class));
        // Compares titles in order, so the hub must list its five sections exactly as shown.
        await("home rows", () -> titles(rows).equals(Arrays.asList("Charts", "Mixes", "Genres", "My Library", "Search")));

        // A new activity with the same StubsServer opens Deezer straight to the hub, which shows
        // the sign-in was kept.
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        openDeezer();
        page(DeezerHomeFragment.class);
    }

    @Test
    public void homeOpensEachSection() throws Exception {
        ListView rows = home();
        Object[][] sections = {{"Charts", DeezerChartsFragment.class}, {"Mixes", DeezerMixesFragment.class},
                {"Genres", GenresFragment.class}, {"My Library", DeezerLibraryFragment.class},
                {"Search", DeezerSearchFragment.class}};
        // The same rows list is tapped again after every return to the hub.
        for (Object[] section : sections) {
            tap(rows, (String) section[0]);
            page((Class<? extends Fragment>) section[1]);
            FragmentNavigator.goBack(activity);
            // Waits for the hub again before the next tap, since going back commits later.
            page(DeezerHomeFragment.class);
        }
    }

    @Test
    public void chartsShowFourTabs() throws Exception {
        chartTracks();
        DeezerChartsFragment charts = (DeezerChartsFragment) in(R.id.vfrag);
        RadioGroup tabs = charts.getView().findViewById(R.id.rg_tab);
        // Four tabs: index 0 is the tracks tab already loaded by chartTracks; the loop checks the
        // other three.
        assertEquals(4, tabs.getChildCount());
        Object[][] expected = {{"TOP ALBUMS", AlbumListFragment.class, "Grey Notes", 6},
                {"TOP ARTISTS", DeezerArtistsFragment.class, "Nina Blue", 3},
                {"TOP PLAYLISTS", PlaylistListFragment.class, "Rock Drive", 2}};
        for (int i = 0; i < 3; i++) {
            final Object[] tab = expected[i];
            ((RadioButton) tabs.getChildAt(i + 1)).setChecked(true);
            // The heading changes at once on the check, while the tab's content loads later.
            assertEquals(tab[0], text(charts.getView(), R.id.vtitle));
            // For example, TOP ARTISTS must put a DeezerArtistsFragment with three entries in the
            // container, one of them Nina Blue.
            await((String) tab[0], () -> ((Class<?>) tab[1]).isInstance(in(R.id.deezer_charts_container))
                    && in(R.id.deezer_charts_container).getView() != null
                    && titles(grid(in(R.id.deezer_charts_container))).size() == (Integer) tab[3]);
            assertTrue(titles(grid(in(R.id.deezer_charts_container))).contains(tab[2]));
        }
    }

    private static AbsListView grid(Fragment f) {
        // The artists fragment keeps its grid in pullRefreshBase rather than under vlist, so
        // list() would not find it.
        return f instanceof DeezerArtistsFragment ? ((DeezerArtistsFragment) f).pullRefreshBase.getRefreshableView() : list(f);
    }

    @Test
    public void artistsGridLoadsTheNextPageWhenPulledUp() throws Exception {
        // Starts with the first page of three artists already loaded.
        DeezerArtistsFragment artists = chartArtists();
        pullUp(artists.pullRefreshBase);
        AbsListView grid = artists.pullRefreshBase.getRefreshableView();
        // A pull adds a page of two, taking the grid from three to five entries.
        await("second page", () -> titles(grid).size() == 5);
        assertEquals(Arrays.asList("Nina Blue", "Miles Grey", "Ella Stone", "The Static", "Red Canyon"), titles(grid));
        pullUp(artists.pullRefreshBase);
        // A fixed idle rather than await, because the check is that nothing more arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("the last page gives no next page", 5, titles(grid).size());
    }

    @Test
    public void artistsGridStillPagesAfterATabSwitch() throws Exception {
        DeezerArtistsFragment artists = chartArtists();
        RadioGroup tabs = artists.getView().getRootView().findViewById(R.id.rg_tab);
        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        await("albums", () -> in(R.id.deezer_charts_container) instanceof AlbumListFragment);
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        // Requires the same artists instance to return, so its paging must keep working after
        // being re-attached.
        await("artists again", () -> in(R.id.deezer_charts_container) == artists && artists.getView() != null);
        pullUp(artists.pullRefreshBase);
        // Paging from three to five shows the pull listener survived the switch.
        await("second page", () -> titles(artists.pullRefreshBase.getRefreshableView()).size() == 5);
    }

    private DeezerArtistsFragment chartArtists() throws InterruptedException {
        RadioGroup tabs = chartTracks().getView().getRootView().findViewById(R.id.rg_tab);
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        await("artists", () -> in(R.id.deezer_charts_container) instanceof DeezerArtistsFragment
                && in(R.id.deezer_charts_container).getView() != null
                && titles(grid(in(R.id.deezer_charts_container))).size() == 3);
        // The page shows the loader's copy of an url loaded before at once and fetches it again;
        // that fetch lands before the test pulls, as it would replace the pages a pull appends.
        Thread.sleep(500);
        // Delivers the refetch that finished during the sleep, so the pulls in callers start from
        // a settled grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (DeezerArtistsFragment) in(R.id.deezer_charts_container);
    }

    @Test
    public void artistPageShowsItsSectionsPlaysItsMixAndTakesItAsFavourite() throws Exception {
        tap(chartArtists().pullRefreshBase.getRefreshableView(), "Nina Blue");
        // Tapping an artist opens its detail page in the main container.
        final DeezerArtistDetailFragment artist = page(DeezerArtistDetailFragment.class);
        View v = artist.getView();
        // The heading shows the artist's name in upper case.
        assertEquals("NINA BLUE", text(v, R.id.vtitle));
        // Sections load later; once the similar-artists grid has its two entries, the tracks and
        // albums lists are read without waiting.
        await("sections", () -> titles(v.findViewById(R.id.vgrid_artists)).size() == 2);
        assertEquals(Arrays.asList("Midnight Blue", "Blue Rain", "After Hours", "Blue Horizon"), titles(v.findViewById(R.id.vlist_tracks)));
        assertEquals(Arrays.asList("Blue Hours", "Late Set"), titles(v.findViewById(R.id.vgrid_albums)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.artist_mix).getVisibility());

        v.findViewById(R.id.artist_mix).performClick();
        // The mix button queues the artist's mix on the speaker; the check is on the end of the
        // queue's SearchUrl.
        await("mix playing", () -> playing() != null && playing().get("SearchUrl").getAsString().endsWith("/deezer/mix/artist/10"));
        assertEquals("Deezer", playing().get("Source").getAsString());

        // vmore opens the options popup read by choose().
        v.findViewById(R.id.vmore).performClick();
        choose("Add to My Library");
        await("added", () -> "Added to My Library".equals(ShadowToast.getTextOfLatestToast()));
        v.findViewById(R.id.vmore).performClick();
        // The first menu button's text follows the favourite state, so reopening the menu shows
        // the add took effect.
        await("favourite now", () -> {
            ViewGroup menu = (ViewGroup) popup().getContentView();
            return ((Button) menu.getChildAt(0)).getText().toString().equals("Remove from My Library");
        });
        // Dismissed so the popup is not left open once the case moves on.
        popup().dismiss();

        v.findViewById(R.id.btn_artists).performClick();
        // The similar-artists button opens an artists page with its own heading.
        DeezerArtistsFragment similar = page(DeezerArtistsFragment.class);
        assertEquals("SIMILAR ARTISTS", text(similar.getView(), R.id.vtitle));
        await("similar artists", () -> titles(grid(similar)).equals(Arrays.asList("Miles Grey", "Ella Stone")));
    }

    @Test
    public void genresGridOpensAGenreWithItsSections() throws Exception {
        GenresFragment genres = open("Genres", GenresFragment.class);
        // Calls the GenresFragment overload of grid, chosen at compile time from the variable's
        // type.
        await("genres", () -> titles(grid(genres)).equals(Arrays.asList("Jazz", "Rock")));
        tap(grid(genres), "Jazz");
        page(GenreDetailFragment.class);
        // section() returns an empty list until each child fragment has a view, so this condition
        // can be polled without a null check.
        await("sections", () -> section(R.id.deezer_genre_tracks).size() == 4
                && section(R.id.deezer_genre_artists).equals(Arrays.asList("Nina Blue", "Miles Grey", "Ella Stone"))
                && section(R.id.deezer_genre_playlists).equals(Arrays.asList("Jazz Evenings"))
                && section(R.id.deezer_genre_albums).size() == 4);
        // The see-all control sits in the tracks child's own view, not the genre page's.
        View seeAll = in(R.id.deezer_genre_tracks).getView().findViewById(R.id.vmore);
        assertEquals(View.VISIBLE, seeAll.getVisibility());
        seeAll.performClick();
        DeezerMoreFragment all = page(DeezerMoreFragment.class);
        // The full list has seven tracks where the genre page's section showed four.
        await("all tracks", () -> titles(list(all)).size() == 7);
    }

    private List<String> section(int container) {
        Fragment f = in(container);
        // Empty when the container has no fragment yet or its view is not created.
        return f == null || f.getView() == null ? Collections.<String>emptyList() : titles(list(f));
    }

    private static AbsListView grid(GenresFragment f) {
        // Genres keep their grid in pullRefreshBase, like the artists page.
        return f.pullRefreshBase.getRefreshableView();
    }

    @Test
    public void mixesPickAKindFromTheDropDownAndPlay() throws Exception {
        DeezerMixesFragment mixes = open("Mixes", DeezerMixesFragment.class);
        ListView mixList = list(mixes);
        await("moods", () -> titles(mixList).equals(Arrays.asList("Chill Mix", "Focus Mix")));
        // pull_down shows the drop-down list of mix kinds.
        mixes.getView().findViewById(R.id.pull_down).performClick();
        ListView kinds = mixes.getView().findViewById(R.id.type_list);
        assertEquals(View.VISIBLE, kinds.getVisibility());
        // Position 1 picks the second kind, which swaps the list to its mixes and sets the type
        // label to "Styles".
        kinds.performItemClick(null, 1, 1);
        await("styles", () -> titles(mixList).equals(Arrays.asList("Guitar Mix")));
        assertEquals("Styles", text(mixes.getView(), R.id.type));
        tap(mixList, "Guitar Mix");
        // Tapping a mix queues it on the speaker under the mix's name.
        await("mix playing", () -> playing() != null && playing().get("Name").getAsString().equals("Guitar Mix"));
        assertTrue(playing().get("SearchUrl").getAsString().endsWith("/deezer/mix/902"));
    }

    @Test
    public void libraryOpensEachSectionWithItsEntries() throws Exception {
        DeezerLibraryFragment library = open("My Library", DeezerLibraryFragment.class);
        ListView sections = list(library);
        // Five entries, one per library section checked below.
        await("sections", () -> titles(sections).size() == 5);
        Object[][] expected = {{"Favourite Tracks", Arrays.asList("Blue Rain")},
                {"Favourite Albums", Arrays.asList("Grey Notes")},
                {"Favourite Artists", Arrays.asList("Miles Grey")},
                {"Playlists", Arrays.asList("Road Trip", "Jazz Evenings")},
                {"Favourite Mixes", Arrays.asList("Chill Mix")}};
        for (final Object[] section : expected) {
            tap(sections, (String) section[0]);
            // Only Favourite Artists opens an artists page; every other section opens a
            // DeezerMoreFragment.
            Class<? extends Fragment> type = section[0].equals("Favourite Artists") ? DeezerArtistsFragment.class : DeezerMoreFragment.class;
            final Fragment opened = page(type);
            // The page heading is the tapped section's title in upper case.
            assertEquals(((String) section[0]).toUpperCase(), text(opened.getView(), R.id.vtitle));
            assertEquals(View.VISIBLE, opened.getView().findViewById(R.id.vheader).getVisibility());
            // opened is typed Fragment, so this uses the grid(Fragment) overload; a List equals
            // the expected Object when the titles match in order.
            await((String) section[0], () -> titles(grid(opened)).equals(section[1]));
            FragmentNavigator.goBack(activity);
            // Waits for the library page again so the next tap reaches a live list.
            page(DeezerLibraryFragment.class);
        }
    }

    @Test
    public void searchShowsFourSectionsWithSeeAllAndOpensAnArtist() throws Exception {
        DeezerSearchFragment search = open("Search", DeezerSearchFragment.class);
        View v = search.getView();
        // A keyword with no matches shows the empty message with the keyword quoted, and
        // emtpy_textview is that message's id.
        find(v, "zzz");
        await("no results", () -> text(v, R.id.emtpy_textview).equals("No matching results for 'zzz'"));

        // "o" matches entries in all four result kinds.
        find(v, "o");
        int[] sections = {R.id.layout_artists, R.id.layout_albums, R.id.layout_tracks, R.id.layout_playlists};
        await("four sections", () -> {
            for (int id : sections)
                if (v.findViewById(id).getVisibility() != View.VISIBLE)
                    return false;
            return true;
        });
        // The tracks section offers see-all while the artists section's button stays invisible, so
        // it takes space without showing.
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_tracks).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.btn_artists).getVisibility());
        ListView albums = v.findViewById(R.id.vlist_albums);
        ((ViewGroup) albums.getAdapter().getView(0, null, albums)).getChildAt(0).performLongClick();
        choose("Add to My Library");

        v.findViewById(R.id.btn_tracks).performClick();
        // See-all for tracks opens the full list, with six entries, under a TRACKS heading.
        DeezerMoreFragment all = page(DeezerMoreFragment.class);
        assertEquals("TRACKS", text(all.getView(), R.id.vtitle));
        await("all tracks", () -> titles(list(all)).size() == 6);
        FragmentNavigator.goBack(activity);
        // Waiting for the search page keeps the earlier view v usable for the artist row below.
        page(DeezerSearchFragment.class);

        ListView artists = v.findViewById(R.id.vlist_artists);
        ViewGroup row = (ViewGroup) artists.getAdapter().getView(0, null, artists);
        assertEquals("Ella Stone", text(row.getChildAt(0), R.id.item_title));
        // Clicking the cell, not the row, opens that artist's detail page.
        row.getChildAt(0).performClick();
        DeezerArtistDetailFragment artist = page(DeezerArtistDetailFragment.class);
        assertEquals("ELLA STONE", text(artist.getView(), R.id.vtitle));
        await("its tracks", () -> titles(artist.getView().findViewById(R.id.vlist_tracks)).equals(Arrays.asList("Stone Heart")));
    }

    @Test
    public void aSearchedTrackPlaysTheSectionsTracks() throws Exception {
        View v = open("Search", DeezerSearchFragment.class).getView();
        find(v, "o");
        await("tracks", () -> v.findViewById(R.id.layout_tracks).getVisibility() == View.VISIBLE);
        ListView tracks = v.findViewById(R.id.vlist_tracks);
        // Takes the second cell of the first row, the track with queue position 1.
        View cell = ((ViewGroup) tracks.getAdapter().getView(0, null, tracks)).getChildAt(1);
        String title = text(cell, R.id.item_title);
        // Another case may have left a Deezer queue playing; the wait is for this tap's.
        StubsServer.speaker.current = null;
        cell.performClick();
        await("playing", () -> playing() != null && "Deezer".equals(playing().get("Source").getAsString()));
        // The speaker index is the tapped track's position within the queued section.
        assertEquals(1, StubsServer.speaker.index);
        // The queued list's entry at index 1 has the tapped title, so the whole section is queued
        // starting from that track.
        assertEquals(title, playing().getAsJsonArray("tracksList").get(1).getAsJsonObject().get("title").getAsString());
    }

    private static void find(View searchPage, String keyword) {
        // search_head opens the keyword input as a popup, which popup() returns as the latest one.
        searchPage.findViewById(R.id.search_head).performClick();
        PopupWindow dialog = popup();
        ((EditText) dialog.getContentView().findViewById(R.id.dlg_input)).setText(keyword);
        // No idle follows the confirm, so callers wait for the results.
        dialog.getContentView().findViewById(R.id.dlg_confirm).performClick();
    }

    @Test
    public void aTrackGoesToAPlaylistOrANewOne() throws Exception {
        ListView tracks = list(chartTracks());
        // A long press opens the row's options rather than playing it.
        tap(tracks, "Midnight Blue", true);
        choose("Add to Playlist");
        AddToPlaylistFragment add = page(AddToPlaylistFragment.class);
        // rowTitles reads every adapter row, since the create row holds no DeezerEntry and
        // titles() would skip it.
        await("playlists", () -> rowTitles(list(add)).equals(Arrays.asList("Create New Playlist", "Road Trip")));
        tapRow(list(add), "Road Trip");
        // The toast text names the playlist the track went to.
        await("added", () -> "playlist.600".equals(ShadowToast.getTextOfLatestToast()));
        // Adding returns to the charts page, whose tracks list is reused below.
        page(DeezerChartsFragment.class);

        tap(tracks, "Blue Rain", true);
        choose("Add to Playlist");
        AddToPlaylistFragment create = page(AddToPlaylistFragment.class);
        await("playlists", () -> rowTitles(list(create)).size() == 2);
        tapRow(list(create), "Create New Playlist");
        await("name dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_input) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_input)).setText("   ");
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertEquals("Name can't be blank", ShadowToast.getTextOfLatestToast());
        tapRow(list(create), "Create New Playlist");
        // A new dialog instance is required, so the wait cannot pass on the one already refused.
        await("name dialog again", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.dlg_input)).setText("Evening Songs");
        again.findViewById(R.id.dlg_confirm).performClick();
        // Creating the playlist also adds the track and reports it by toast.
        await("created", () -> "playlist.700".equals(ShadowToast.getTextOfLatestToast()));

        activity.resetContent();
        // open() goes through the launcher again via home(), then into the library's playlists.
        tap(list(open("My Library", DeezerLibraryFragment.class)), "Playlists");
        ListView playlists = list(page(DeezerMoreFragment.class));
        // The new playlist sits between the two existing ones.
        await("playlists", () -> titles(playlists).equals(Arrays.asList("Road Trip", "Evening Songs", "Jazz Evenings")));
        tap(playlists, "Road Trip");
        DeezerPlaylistFragment roadTrip = page(DeezerPlaylistFragment.class);
        // The playlist now holds Midnight Blue, added above, after the track it already had.
        await("its tracks", () -> titles(list(roadTrip)).equals(Arrays.asList("Blue Horizon", "Midnight Blue")));
    }

    private static List<String> rowTitles(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter rows = raw(list);
        for (int i = 0; i < rows.getCount(); i++)
            titles.add(text(rows.getView(i, null, list), R.id.title));
        return titles;
    }

    private static void tapRow(ListView list, String title) {
        ListAdapter rows = raw(list);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (text(row, R.id.title).equals(title)) {
                // Clicks the row view itself, because these rows handle their own clicks.
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + title);
    }

    @Test
    public void aTrackPlaysItsListOnTheSpeakerUnlessItIsUnavailable() throws Exception {
        ListView tracks = list(chartTracks());
        tap(tracks, "After Hours");
        // An unavailable track is refused by toast at once, with nothing queued.
        assertEquals("This track is not available.", ShadowToast.getTextOfLatestToast());
        tap(tracks, "Blue Rain");
        // A playable track queues the whole chart list, identified by the SearchUrl's ending.
        await("playing", () -> playing() != null && playing().get("SearchUrl").getAsString().endsWith("/deezer/charts/tracks"));
        assertEquals("Deezer", playing().get("Source").getAsString());
        // Blue Rain is the second chart entry, so playback starts at index 1 of the 11 tracks.
        assertEquals(1, StubsServer.speaker.index);
        assertEquals(11, playing().getAsJsonArray("tracksList").size());
        assertFalse(StubsServer.speaker.playStatus.isEmpty());
    }
}
