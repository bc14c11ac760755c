/*
 * Exercises the Rhapsody browsing pages of MusicContentPagersActivity and AlarmMusicSelectActivity
 * under Robolectric. StubsServer answers the network calls and records what the stub speaker
 * plays. Each test launches an activity and navigates by clicking home rows, tabs and list items.
 * It then uses await to wait for asynchronous answers before asserting on rendered text, which
 * texts and rows flatten into pipe-separated strings. The vfrag container holds the current page
 * and container holds a tab's inner fragment, so views must be looked up again after each
 * navigation. RhapsodyCache, the stub speaker and AlbumInfoManager are shared across tests, and
 * some tests reach into private fields by reflection to inject answers or read popups.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.rhapsody.RhapsodyCache;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodyGenre;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonObject;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.teleal.cling.support.playqueue.callback.model.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class RhapsodyTest {

    /**
     * The activity under test; openRow and some tests replace it, and top, page and the
     * FragmentNavigator calls all act on whichever one is current.
     */
    private FragmentActivity activity;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    /**
     * Polls at most 250 rounds. Each round sleeps 20 ms of real time so background requests can
     * answer, then advances the paused main looper by 20 ms so their posted callbacks run, for a
     * cap of about 5 seconds. It never fails on timeout: the final idle drains the remaining tasks
     * and the caller's asserts report the outcome.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private View page() {
        // Throws NullPointerException if vfrag holds no fragment yet, so callers idle the looper
        // first.
        return top(R.id.vfrag).getView();
    }

    /** Launches the launcher and taps its home row with this label. */
    private void openRow(int label) {
        // A fresh activity on every call, so each openRow starts from the home list and drops any
        // page reached before.
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        ListView home = (ListView) page();
        // Compares every home item with the label text; if none matches nothing is clicked, and
        // the test fails later on an unexpected page.
        for (int i = 0; i < home.getAdapter().getCount(); i++)
            if (home.getAdapter().getItem(i).equals(activity.getString(label)))
                home.performItemClick(null, i, i);
        // Idling lets the click's fragment transaction commit before page is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        // Hidden or gone views and everything under them contribute nothing, so text in collapsed
        // sections never reaches the asserts.
        if (v.getVisibility() != View.VISIBLE)
            return "";
        // A TextView adds its text plus a pipe, an AdapterView adds its bound rows, and any other
        // group recurses into its children; for example, a row titled Salt Road Song over The
        // Rolling Waves gives Salt Road Song|The Rolling Waves|.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof AdapterView)
            s.append(rows((AdapterView<?>) v));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The texts of the list's rows, as its adapter binds them. */
    private static String rows(AdapterView<?> list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Binds each position afresh with no convertView instead of reading on-screen
            // children, so rows are seen even though the list was never laid out; a null row is
            // skipped.
            View row = list.getAdapter().getView(i, null, list);
            if (row != null)
                s.append(texts(row));
        }
        return s.toString();
    }

    private static int count(AdapterView<?> list) {
        // Returns 0 while no adapter is attached, so await(count > 0) also waits for the adapter
        // itself. The adapter a ListView returns includes its header views, so they are
        // subtracted: 13 entries with one header count as 12.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    private static void click(AdapterView<?> list, int position) {
        // A freshly bound row is passed as the clicked view, with the position used as the id too.
        // Positions are adapter positions, so on a ListView with a header they count the header.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling commits whatever navigation or request the click started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View root, int id) {
        // Throws NullPointerException if the id is not inside root, which helps show when a page
        // did not open.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdapterView<?> list(View root) {
        // Pages wrap their list in a PullToRefreshBase under vlist, or under vgrid for grids. The
        // adapter view to inspect is the wrapper's refreshable view, not the wrapper.
        View v = root.findViewById(R.id.vlist) != null ? root.findViewById(R.id.vlist) : root.findViewById(R.id.vgrid);
        return (AdapterView<?>) ((PullToRefreshBase<?>) v).getRefreshableView();
    }

    private JsonObject playing() {
        // Maps the stub speaker's current queue name to that queue's JSON; returns null until
        // something has played, which is why the awaits check for null before reading fields.
        return StubsServer.speaker.current == null ? null : StubsServer.speaker.queues.get(StubsServer.speaker.current);
    }

    /** Opens the artist page of the popular artists' first cell (The Rolling Waves). */
    private View openArtist() throws InterruptedException {
        // The artists tab is radio_three of the popular page, and its list lives in the inner
        // container fragment rather than in vfrag.
        openRow(R.string.home_napster_popular);
        ((RadioGroup) page().findViewById(R.id.rg_tab)).check(R.id.radio_three);
        shadowOf(Looper.getMainLooper()).idle();
        final AdapterView<?> artists = list(top(R.id.container).getView());
        await(() -> count(artists) > 0);
        click(artists, 0);
        final View artist = page();
        // Each section of the artist page is filled by its own answer, so all the ones the tests
        // read are awaited together: the info block visible, the similar-artists and top-tracks
        // sections inflated, and genre and bio non-empty.
        await(() -> artist.findViewById(R.id.artist_info).getVisibility() == View.VISIBLE
                && artist.findViewById(R.id.layout_view_similar_artists) != null && artist.findViewById(R.id.layout_top_tracks) != null
                && ((TextView) artist.findViewById(R.id.genre_name)).length() > 0
                && ((TextView) artist.findViewById(R.id.bio)).length() > 0);
        return artist;
    }

    @Test
    public void popularTracksAlbumsAndArtistsOpenAlbumsAndArtists() throws Exception {
        openRow(R.string.home_napster_popular);
        View popular = page();
        // The tracks tab is selected by default, so its list is read before any tab is checked.
        final AdapterView<?> tracks = list(top(R.id.container).getView());
        await(() -> count(tracks) > 0);
        assertEquals("TRACKS", ((TextView) popular.findViewById(R.id.vtitle)).getText().toString());
        assertEquals(12, count(tracks));
        assertTrue(rows(tracks).startsWith("Salt Road Song|The Rolling Waves|"));

        ((RadioGroup) popular.findViewById(R.id.rg_tab)).check(R.id.radio_two);
        // Idling lets the tab switch replace the container fragment before list reads it again;
        // the tracks reference above then points at the old list.
        shadowOf(Looper.getMainLooper()).idle();
        final AdapterView<?> albums = list(top(R.id.container).getView());
        await(() -> count(albums) > 0);
        assertEquals("ALBUMS", ((TextView) popular.findViewById(R.id.vtitle)).getText().toString());
        assertTrue(rows(albums).startsWith("Ocean Roads|"));
        // Opens the album in vfrag, so the album's list is read from page rather than from
        // container.
        click(albums, 0);
        final AdapterView<?> albumTracks = list(page());
        await(() -> count(albumTracks) > 0);
        assertEquals("OCEAN ROADS", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        assertEquals("Salt Road Song|The Rolling Waves|Harbour Song|The Rolling Waves|", rows(albumTracks));

        // openArtist launches a new activity, so popular and the lists above belong to the dropped
        // one from here on.
        View artist = openArtist();
        assertEquals("THE ROLLING WAVES", ((TextView) artist.findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void aGenreCategoryShowsItsNameAndOnlyItsTracksAndArtists() throws Exception {
        openRow(R.string.home_napster_popular);
        // Built by hand with a category naming only g.jazz, so its requests are filtered to that
        // genre; the asserts expect 3 tracks and Nina Blue as the only artist.
        RhapsodyPopularFragment jazz = new RhapsodyPopularFragment();
        jazz.setCategory(new com.google.gson.Gson().fromJson("{name:'Jazz',infos:[{id:'g.jazz'}],genres:[{id:'g.jazz'}]}",
                com.galsaza.model.rhapsody.RhapsodyArtist.class));
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, jazz, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag name appears as soon as the fragment is shown, before any answer, so it is
        // checked without await.
        assertEquals("Jazz", ((TextView) page().findViewById(R.id.vtxt_tag_name)).getText().toString());
        final AdapterView<?> tracks = list(top(R.id.container).getView());
        await(() -> count(tracks) > 0);
        assertEquals(3, count(tracks));
        ((RadioGroup) page().findViewById(R.id.rg_tab)).check(R.id.radio_three);
        shadowOf(Looper.getMainLooper()).idle();
        final AdapterView<?> artists = list(top(R.id.container).getView());
        await(() -> count(artists) > 0);
        assertEquals("Nina Blue|", rows(artists));
    }

    @Test
    public void featuredPostsByGroupStaffPicksAndRelatedPostsOpenThePost() throws Exception {
        openRow(R.string.home_napster_featured);
        final View posts = top(R.id.container).getView();
        await(() -> count(list(posts)) > 0);
        assertEquals("FEATURED", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        assertEquals("Rock", ((TextView) posts.findViewById(R.id.type)).getText().toString());
        assertTrue(rows(list(posts)).startsWith("Rock Essentials|"));

        // the group drop-down: Pop has no posts, Jazz has one
        tap(posts, R.id.pull_down);
        assertEquals(View.VISIBLE, posts.findViewById(R.id.view_forground).getVisibility());
        RhapsodyGenreFragment genre = (RhapsodyGenreFragment) top(R.id.container);
        // The group drop-down is a PopupWindow kept in the private dropdownPopup field and is not
        // part of the page's view tree, so its list is read from there.
        ListView groups = (ListView) ((android.widget.PopupWindow) field(genre, "dropdownPopup")).getContentView();
        // In this list Pop sits at position 3 and Jazz at 2.
        click(groups, 3);
        // Pop has no posts, so the wait is for the empty layout to show rather than for rows to
        // appear.
        await(() -> posts.findViewById(R.id.emtpy_layout).getVisibility() == View.VISIBLE);
        assertEquals("Pop", ((TextView) posts.findViewById(R.id.type)).getText().toString());
        assertEquals("No posts are available for this genre.|", texts(posts.findViewById(R.id.emtpy_layout)));
        tap(posts, R.id.pull_down);
        click(groups, 2);
        // The type label changes only once the Jazz answer has been applied, so it serves as the
        // signal that the posts list is current.
        await(() -> "Jazz".equals(((TextView) posts.findViewById(R.id.type)).getText().toString()));
        assertEquals("Late Night Jazz|Quiet records for late hours.|", rows(list(posts)));

        ((RadioGroup) page().findViewById(R.id.rg_tab)).check(R.id.radio_two);
        shadowOf(Looper.getMainLooper()).idle();
        final View picks = top(R.id.container).getView();
        await(() -> count(list(picks)) > 0);
        // The staff picks stub answer holds two posts; row 1 opens Rock Essentials.
        assertEquals(2, count(list(picks)));
        click(list(picks), 1);
        assertEquals("ROCK ESSENTIALS", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());

        // openRow starts a new activity, so the related posts page is reached from the home list
        // again.
        openRow(R.string.home_napster_related);
        final View related = page();
        await(() -> count(list(related)) > 0);
        assertEquals("RELATED POSTS", ((TextView) related.findViewById(R.id.vtitle)).getText().toString());
        // Row 2 of the related posts is Late Night Jazz, the same post the Jazz group showed.
        click(list(related), 2);
        assertEquals("LATE NIGHT JAZZ", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void featuredGroupsAnsweredEmptyWaitForTheNextAnswer() throws Exception {
        // Clears the RhapsodyCache singleton's private artists field so the featured page cannot
        // reuse an answer cached by earlier tests and must request it.
        java.lang.reflect.Field cached = RhapsodyCache.class.getDeclaredField("artists");
        cached.setAccessible(true);
        cached.set(RhapsodyCache.getInstance(), null);
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        ListView home = (ListView) page();
        for (int i = 0; i < home.getAdapter().getCount(); i++)
            if (home.getAdapter().getItem(i).equals(activity.getString(R.string.home_napster_featured)))
                home.performItemClick(null, i, i);
        // the empty answer comes before the page's own request is answered
        for (int i = 0; i < 20 && top(R.id.container) == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        final View posts = top(R.id.container).getView();
        ((com.galsaza.action.rhapsody.callback.RhapsodyListCallback) field(top(R.id.container), "artistsCallback"))
                .onSuccess(new ArrayList<>());
        await(() -> count(list(posts)) > 0);
        assertEquals("Rock", ((TextView) posts.findViewById(R.id.type)).getText().toString());
    }

    private static Object field(Object o, String name) throws Exception {
        // Starts at the runtime class and walks up through superclasses, so private fields
        // declared in a base class such as BaseFragment are reachable. A name no class declares
        // ends in a NullPointerException once the walk passes Object.
        Class<?> c = o.getClass();
        while (true) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    @Test
    public void searchShowsSectionsAsTypedOpensResultsAndPagesMore() throws Exception {
        openRow(R.string.home_napster_search);
        final View search = page();
        ((EditText) search.findViewById(R.id.et_search)).setText("song");
        // For song the asserts expect an empty albums section and three tracks.
        await(() -> count((AdapterView<?>) search.findViewById(R.id.vlist_search_result_albums)) == 0
                && count((AdapterView<?>) search.findViewById(R.id.vlist_search_result_tracks)) == 3);
        await(() -> search.findViewById(R.id.layout_searching).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_result).getVisibility());
        // The artists section hides once its answer is applied, while the tracks section shows its
        // More button.
        await(() -> search.findViewById(R.id.layout_artists_search_result).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_search_more_tracks).getVisibility());
        AdapterView<?> tracks = search.findViewById(R.id.vlist_search_result_tracks);
        assertTrue(rows(tracks).startsWith("Salt Road Song|"));

        click(tracks, 1);
        final AdapterView<?> album = list(page());
        await(() -> count(album) > 0);
        assertEquals("OCEAN ROADS", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        // The album list marks the opened track as checked; getCheckedItemPosition reports an
        // adapter position.
        assertEquals(2, ((ListView) album).getCheckedItemPosition());

        // "More": a page of 10, a pull at the end brings the 11th
        FragmentNavigator.goBack(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Going back restored the search page, so the saved search view is still the one holding
        // btn_search_more_tracks.
        tap(search, R.id.btn_search_more_tracks);
        final View more = page();
        await(() -> count(list(more)) > 0);
        assertEquals(SearchMoreFragment.PAGE, count(list(more)));
        // The pull-to-refresh wrapper decides whether the list is at its end from real sizes. So
        // it is measured and laid out at 400 by 300, moved to its last row, and laid out again so
        // the selection takes effect.
        View ptr = more.findViewById(R.id.vlist);
        ptr.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 400, 300);
        ((ListView) list(more)).setSelection(count(list(more)));
        ptr.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        // An upward drag in four events 16 ms apart, from y 250 to 20: down, two moves, up.
        // Pulling up past the last row is what asks for the next page.
        float[] ys = {250, 150, 20, 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++)
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, actions[i], 100, ys[i], 0));
        // The first answer filled exactly one page; the extra row comes only from the request the
        // pull started.
        await(() -> count(list(more)) > SearchMoreFragment.PAGE);
        assertEquals(11, count(list(more)));
    }

    @Test
    public void aStaleSearchAnswerIsDropped() throws Exception {
        openRow(R.string.home_napster_search);
        final View search = page();
        ((EditText) search.findViewById(R.id.et_search)).setText("rain");
        final AdapterView<?> tracks = search.findViewById(R.id.vlist_search_result_tracks);
        await(() -> count(tracks) == 1 && search.findViewById(R.id.layout_searching).getVisibility() == View.GONE);
        RhapsodySearchFragment fragment = (RhapsodySearchFragment) top(R.id.vfrag);
        // Delivers a late empty track answer tagged with the earlier query song while the field
        // holds rain. The fragment must ignore it, so the rain result and its section stay
        // visible.
        fragment.resultCallback.onSuccess(Collections.emptyList(), "track", "song");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_result).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_tracks_search_result).getVisibility());
        assertEquals("Rain Song|Nina Blue|", rows(tracks));
    }

    @Test
    public void artistPageShowsItsSectionsAndPlaysTopTracksRowsAndStations() throws Exception {
        View artist = openArtist();
        assertEquals("Rock|", texts(artist.findViewById(R.id.genre_name)));
        assertTrue(((TextView) artist.findViewById(R.id.bio)).getText().toString().startsWith("Four friends from the coast."));
        assertEquals("Top Tracks|More >|Salt Road Song|The Rolling Waves|Harbour Song|The Rolling Waves|Low Tide Song|The Rolling Waves|",
                texts(artist.findViewById(R.id.layout_top_tracks)).replace("More|", ""));
        assertEquals("View All Albums|More >|Ocean Roads|2015|Tidal Lights|2018|", texts(artist.findViewById(R.id.layout_view_all_albums)));
        assertEquals("View Similar Artists|More >|Echo Garden|", texts(artist.findViewById(R.id.layout_view_similar_artists)));

        // vplay queues the artist's top tracks under the artist's name; the queue's SearchUrl
        // names the top-tracks request for art.1.
        tap(artist, R.id.vplay);
        await(() -> playing() != null && playing().get("Name").getAsString().equals("The Rolling Waves"));
        assertTrue(playing().get("SearchUrl").getAsString().contains("/napster/artists/art.1/tracks/top?"));
        assertEquals("PLAYING", StubsServer.speaker.playStatus);

        // The section shows three rows, but the played queue holds all four top tracks, and row 2
        // starts playback at index 2 of it.
        click((AdapterView<?>) artist.findViewById(R.id.vlist_top_tracks), 2);
        await(() -> StubsServer.speaker.index == 2);
        assertEquals(4, playing().getAsJsonArray("tracksList").size());

        // btn_play starts a different queue, the artist's stations, named with a Stations suffix.
        tap(artist, R.id.btn_play);
        await(() -> playing().get("Name").getAsString().equals("The Rolling Waves Stations"));
        assertTrue(playing().get("SearchUrl").getAsString().endsWith("/napster/stations/artists/art.1"));

        // vpreset only opens a dialog, so the latest dialog's state is checked without await.
        tap(artist, R.id.vpreset);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theArtistPlayButtonPausesAndResumesTheTopTracksItStarted() throws Exception {
        View artist = openArtist();
        tap(artist, R.id.vplay);
        await(() -> playing() != null && playing().get("Name").getAsString().equals("The Rolling Waves"));
        assertEquals("PLAYING", StubsServer.speaker.playStatus);
        // A second tap while the same artist's queue is playing pauses it instead of restarting
        // it, and a third resumes it.
        tap(artist, R.id.vplay);
        await(() -> "PAUSED_PLAYBACK".equals(StubsServer.speaker.playStatus));
        assertEquals("PAUSED_PLAYBACK", StubsServer.speaker.playStatus);
        tap(artist, R.id.vplay);
        await(() -> "PLAYING".equals(StubsServer.speaker.playStatus));
        assertEquals("PLAYING", StubsServer.speaker.playStatus);
    }

    @Test
    public void aSimilarArtistsPageShowsItsInfoOnlyOnceItsAnswersAreIn() throws Exception {
        View artist = openArtist();
        click((AdapterView<?>) artist.findViewById(R.id.vgrid_similar_artists), 0);
        final View similar = page();
        // After 200 ms of looper time it runs one task per round instead of idling, so artist_info
        // is checked after every single answer. The page must not show it before both bio and
        // genre are filled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        for (int i = 0; i < 250 && similar.findViewById(R.id.artist_info).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(((TextView) similar.findViewById(R.id.bio)).getText().toString().startsWith("Indie rock duo."));
        assertTrue(((TextView) similar.findViewById(R.id.genre_name)).length() > 0);
    }

    @Test
    public void theGenreFromTheCacheOrNoGenreStillShowsTheArtistPage() throws Exception {
        RhapsodyGenre pop = new RhapsodyGenre();
        pop.id = "g.pop";
        pop.name = "Pop (cached)";
        // Puts a genre at the front of the shared cache list, so the page can take the genre name
        // from the cache; the (cached) suffix shows the cache was used. It is removed at the end
        // so later tests see the cache as before.
        RhapsodyCache.getInstance().getGenres().add(0, pop);
        openRow(R.string.home_napster_search);
        // A bare info with only id and name is passed straight to the page rather than coming from
        // a list answer.
        RhapsodyArtistInfo info = new RhapsodyArtistInfo();
        info.id = "art.4";
        info.name = "Sunny Side";
        ArtistDetailFragment f = new ArtistDetailFragment();
        f.setArtistInfo(info);
        FragmentNavigator.showFragment(activity, R.id.vfrag, f, true);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> f.getView().findViewById(R.id.artist_info).getVisibility() == View.VISIBLE);
        assertEquals("Pop (cached)|", texts(f.getView().findViewById(R.id.genre_name)));
        RhapsodyCache.getInstance().getGenres().remove(pop);
    }

    @Test
    public void trackOptionsBioMoreTabsAndTheirLists() throws Exception {
        View artist = openArtist();
        // The option sheet of a top track, and its "Go to Album"
        ListView top = artist.findViewById(R.id.vlist_top_tracks);
        // Binds row 1 afresh and clicks its btn_more; the page then shows its option menu as a
        // PopupWindow.
        top.getAdapter().getView(1, null, top).findViewById(R.id.btn_more).performClick();
        BaseFragment page = (BaseFragment) top(R.id.vfrag);
        // The menu is read from the page's private optionDialog field, which is declared in
        // BaseFragment or below it.
        android.widget.PopupWindow menu = (android.widget.PopupWindow) field(page, "optionDialog");
        assertTrue(menu.isShowing());
        assertEquals("Add to Favorites|Go to Artist|Go to Album|", texts(menu.getContentView()));
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AdapterView<?> album = list(page());
        await(() -> count(album) > 0);
        assertEquals("OCEAN ROADS", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        // Going back restores the artist page, so the saved artist view stays usable for the next
        // taps.
        FragmentNavigator.goBack(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The bio with its link
        tap(artist, R.id.artist_info);
        TextView bio = page().findViewById(R.id.artist_bio);
        // The bio page must turn its link into exactly one URLSpan over the whole text.
        assertEquals(1, ((Spanned) bio.getText()).getSpans(0, bio.length(), URLSpan.class).length);
        assertEquals("THE ROLLING WAVES", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        FragmentNavigator.goBack(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The full track list plays from the tapped row
        tap(artist.findViewById(R.id.layout_top_tracks), R.id.btn_top_tracks);
        View more = page();
        assertEquals("TRACKS", ((TextView) more.findViewById(R.id.vtitle)).getText().toString());
        // The tab contents sit in a container found by the tag artist_more_container. Its id is
        // read from that view, and the fragment is fetched by it.
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(more.findViewWithTag("artist_more_container").getId());
        assertEquals(4, count(list(tab.getView())));
        // With four tracks and one header, adapter position 4 is the last track, so the queue
        // index becomes 3.
        click(list(tab.getView()), 4);
        await(() -> playing() != null && StubsServer.speaker.index == 3 && playing().get("Name").getAsString().equals("The Rolling Waves"));

        // The albums grid and the similar artists
        ((RadioGroup) more.findViewById(R.id.rg_tab)).check(R.id.radio_two);
        shadowOf(Looper.getMainLooper()).idle();
        // Each tab switch replaces the fragment in that container, so it is looked up again after
        // the idle.
        tab = activity.getSupportFragmentManager().findFragmentById(more.findViewWithTag("artist_more_container").getId());
        assertEquals("Ocean Roads|The Rolling Waves|Tidal Lights|The Rolling Waves|", rows(list(tab.getView())));
        ((RadioGroup) more.findViewById(R.id.rg_tab)).check(R.id.radio_three);
        shadowOf(Looper.getMainLooper()).idle();
        tab = activity.getSupportFragmentManager().findFragmentById(more.findViewWithTag("artist_more_container").getId());
        AdapterView<?> similar = list(tab.getView());
        // Clicks the bound row view itself rather than the list item, so the row's own click
        // listener opens Echo Garden.
        similar.getAdapter().getView(1, null, similar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ECHO GARDEN", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void anArtistsTopTracksBecomeAlarmMusic() throws Exception {
        final List<Object> picked = new ArrayList<Object>();
        // Records every item AlbumInfoManager reports, so the alarm selection can be checked
        // without a speaker.
        AlbumInfoManager.getInstance().addObserver((o, item) -> picked.add(item));
        activity = Robolectric.buildActivity(AlarmMusicSelectActivity.class,
                new Intent().putExtra("MusicSourceType", "Rhapsody")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) page().findViewById(R.id.rg_tab)).check(R.id.radio_three);
        shadowOf(Looper.getMainLooper()).idle();
        final AdapterView<?> artists = list(top(R.id.container).getView());
        await(() -> count(artists) > 0);
        click(artists, 0);
        final View artist = page();
        // Presets are hidden when choosing alarm music.
        assertEquals(View.GONE, artist.findViewById(R.id.vpreset).getVisibility());
        await(() -> artist.findViewById(R.id.layout_top_tracks) != null);
        // In alarm selection vplay does not play: it reports the artist's top tracks to
        // AlbumInfoManager's observers and finishes the activity.
        tap(artist, R.id.vplay);
        // The first reported item must be the one vplay produced; if nothing was reported, get(0)
        // throws.
        AlarmAlbumItem item = (AlarmAlbumItem) picked.get(0);
        assertEquals("The Rolling Waves", item.name);
        assertEquals("Rhapsody", item.sourceType);
        assertEquals(1, ((a) item.payload).f);
        assertTrue(((a) item.payload).c.contains("/napster/artists/art.1/tracks/top?"));
        assertTrue(activity.isFinishing());
    }
}
