/*
 * Robolectric tests that drive the music content activity against the shared StubsServer, whose
 * stub speaker holds the login state. Setup clears any saved login and opens the service's login
 * page from the home list. Each test then types into fields and clicks views. It waits with
 * until(), which polls the main looper until fragments, dialogs, toasts or the stub's own state
 * show the expected outcome. page() idles the looper before each lookup so that posted fragment
 * transactions are applied. Tests that change the stub's catalogue, contexts or the app's static
 * caches put them back in finally blocks, so later tests see the usual data.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.model.newiheartradio.SettingItem;
import com.galsaza.model.newiheartradio.model.ArtistItem;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.ExplicitContentFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioLoginFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioMainFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioSettingsFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioSignUpFragment;
import com.google.gson.JsonObject;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class IHeartRadioTest {

    /**
     * Kept so that tests can pause and resume the activity after changing the login on the
     * speaker.
     */
    private ActivityController<MusicContentPagersActivity> controller;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startStubs() throws Exception {
        // Started once for the class; the stub keeps its state between tests, so openRow resets
        // the stored login.
        StubsServer.start();
    }

    @Before
    public void openRow() throws Exception {
        // Without a stored login the row opens the login page, which the assertion at the end of
        // setup requires.
        StubsServer.speaker.logins.remove("iHeartRadio");
        // Static flag; it is reset here so a value left by an earlier test does not carry into
        // this one.
        IHeartRadioApi.skipLogoutPrompt = false;
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
        ListView home = (ListView) page(MusicContentPagersActivity.HomeFragment.class).getView();
        // Every row whose item equals the name is clicked; performItemClick takes the list
        // position.
        for (int i = 0; i < home.getCount(); i++) {
            if ("iHeartRadio".equals(home.getItemAtPosition(i))) {
                shadowOf(home).performItemClick(i);
            }
        }
        // Setup fails here if the login page has not appeared before until() gives up.
        assertNotNull(until(() -> page(IHeartRadioLoginFragment.class)));
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Runs pending main-looper work first, so fragments committed or removed by the last click
        // are already applied.
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments that are no longer attached; the loop keeps the last match
            // in manager order, and null is returned when none is found.
            if (type.isInstance(f) && f.isAdded()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition gives a non-null, non-false value (5 s at most). */
    private static <T> T until(Callable<T> condition) throws Exception {
        // Each round idles the looper so that callbacks posted by background requests run before
        // the check; the sleep gives those threads time to finish.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Boolean.FALSE is excluded so that boolean conditions can be polled; any other
            // non-null value ends the wait, and null is returned on timeout for assertNotNull to
            // report.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /**
     * Returns the main page, or null if login did not reach it within the wait.
     */
    private IHeartRadioMainFragment logIn(String email, String password) throws Exception {
        IHeartRadioLoginFragment login = page(IHeartRadioLoginFragment.class);
        type(login, R.id.iheart_accont_edit, email);
        type(login, R.id.iheart_password_edit, password);
        login.getView().findViewById(R.id.btn_login).performClick();
        return until(() -> page(IHeartRadioMainFragment.class));
    }

    /** Opens a row of the home page's slide menu. */
    private void menu(IHeartRadioMainFragment main, int row) {
        // The slide menu is opened first; its list position is one more than the menu row, and the
        // settings clicks below use the same +1 offset.
        main.getView().findViewById(R.id.viv_slidemenu).performClick();
        shadowOf(list(main, R.id.vcombox_list)).performItemClick(row + 1);
    }

    private static ListView list(Fragment f, int id) {
        // Unwraps the pull-to-refresh wrapper to the inner ListView, whose shadow can perform item
        // clicks.
        return ((PTRListView) f.getView().findViewById(id)).getRefreshableView();
    }

    /** Row position of a grid or list adapter of the page, clicked (more: its "more" button). */
    private static void row(Adapter adapter, int position, boolean more, ViewGroup parent) {
        // Builds a fresh row view with no recycled view instead of finding an on-screen child, so
        // it works before layout; the "more" button is taken as the row's last child.
        ViewGroup row = (ViewGroup) adapter.getView(position, null, parent);
        (more ? row.getChildAt(row.getChildCount() - 1) : row).performClick();
    }

    private static String playing() {
        // Returns null when the speaker has no current queue; otherwise tests match the end of the
        // queue's SearchUrl, such as "/live/s1".
        String name = StubsServer.speaker.current;
        return name == null ? null : StubsServer.speaker.queues.get(name).get("SearchUrl").getAsString();
    }

    private static int favorites() throws Exception {
        // Reads the stub API's private favourites map by reflection, keyed by "1001", the profile
        // id that the login test checks for this account.
        Field f = stubs.IHeartRadioApi.class.getDeclaredField("favorites");
        f.setAccessible(true);
        // A missing list counts as zero, so a count can be taken before any favourite has been
        // added.
        com.google.gson.JsonArray list = ((java.util.Map<String, com.google.gson.JsonArray>) f.get(StubsServer.iheart)).get("1001");
        return list == null ? 0 : list.size();
    }

    /** The count of the favourites that the page last loaded. */
    private static int pageFavorites(IHeartRadioBaseFragment page) {
        // A null cache also counts as zero, which matches the stub's count before the first add.
        List<?> list = com.galsaza.action.iheartradio.api.IHeartRadioAction.getFavorites(page.deviceId);
        return list == null ? 0 : list.size();
    }

    /**
     * Checks run in a fixed order and the first failure gives the toast: email format, then
     * password length ("abc" is 3, below 4), then birth year (1800 is refused). The nanoTime email
     * keeps repeated runs from reusing an account on the shared stub.
     */
    @Test
    public void signUpChecksFieldsThenLogsInOnTheSpeaker() throws Exception {
        page(IHeartRadioLoginFragment.class).getView().findViewById(R.id.tv_sign_up).performClick();
        IHeartRadioSignUpFragment signUp = until(() -> page(IHeartRadioSignUpFragment.class));
        View button = signUp.getView().findViewById(R.id.btn_sign_in);
        String email = "new" + System.nanoTime() + "@example.com";
        type(signUp, R.id.iheart_accont_edit, "not-an-email");
        type(signUp, R.id.iheart_password_edit, "abc");
        type(signUp, R.id.et_zip_code, "10001");
        type(signUp, R.id.et_birth_year, "1990");
        // All fields are filled, yet the button stays disabled until the agree box is checked.
        assertFalse(button.isEnabled());
        ((CheckBox) signUp.getView().findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("Invalid Email.", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.iheart_accont_edit, email);
        button.performClick();
        assertEquals("Password must be 4-32 characters.", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.iheart_password_edit, "secret-1");
        type(signUp, R.id.et_birth_year, "1800");
        button.performClick();
        assertEquals("Please enter a valid birth year.", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.et_birth_year, "1990");
        button.performClick();
        assertNotNull(until(() -> page(IHeartRadioMainFragment.class)));
        // The new account's email must be the one stored on the speaker, not just shown in the
        // app.
        assertEquals(email, StubsServer.speaker.logins.get("iHeartRadio").get("email").getAsString());
    }

    @Test
    public void aSignUpAnsweredWithNothingShowsAFailure() throws Exception {
        // The stub's HttpServer is private, so it is reached by reflection to add an override for
        // the sign-up path.
        Field f = StubsServer.class.getDeclaredField("server");
        f.setAccessible(true);
        com.sun.net.httpserver.HttpServer server = (com.sun.net.httpserver.HttpServer) f.get(null);
        server.createContext("/iheart/account/signup", exchange -> {
            // Length -1 sends a 200 with no body, so the app gets an empty answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        try {
            page(IHeartRadioLoginFragment.class).getView().findViewById(R.id.tv_sign_up).performClick();
            IHeartRadioSignUpFragment signUp = until(() -> page(IHeartRadioSignUpFragment.class));
            type(signUp, R.id.iheart_accont_edit, "empty@example.com");
            type(signUp, R.id.iheart_password_edit, "secret-1");
            type(signUp, R.id.et_zip_code, "10001");
            type(signUp, R.id.et_birth_year, "1990");
            ((CheckBox) signUp.getView().findViewById(R.id.cb_agree)).setChecked(true);
            signUp.getView().findViewById(R.id.btn_sign_in).performClick();
            // An empty answer must bring up a showing dialog with a confirm button, and no login
            // may be stored.
            assertNotNull(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm) != null));
            assertFalse(StubsServer.speaker.logins.containsKey("iHeartRadio"));
        } finally {
            // In finally, so the override is dropped even when an assertion fails.
            server.removeContext("/iheart/account/signup");
        }
    }

    @Test
    public void loginRefusesWrongPasswordAndTheCipherRoundTripsThroughTheSpeaker() throws Exception {
        IHeartRadioLoginFragment login = page(IHeartRadioLoginFragment.class);
        type(login, R.id.iheart_accont_edit, "listener@example.com");
        type(login, R.id.iheart_password_edit, "wrong");
        login.getView().findViewById(R.id.btn_login).performClick();
        assertNotNull(until(() -> ShadowDialog.getLatestDialog()));
        assertFalse(StubsServer.speaker.logins.containsKey("iHeartRadio"));
        assertNotNull(logIn("listener@example.com", "radio-2024"));
        assertEquals("1001", StubsServer.speaker.logins.get("iHeartRadio").get("profileId").getAsString());
    }

    @Test
    public void settingsExplicitContentLinksAndLogout() throws Exception {
        IHeartRadioMainFragment main = logIn("listener@example.com", "radio-2024");
        menu(main, 3);
        IHeartRadioSettingsFragment settings = until(() -> page(IHeartRadioSettingsFragment.class));
        ListView list = list(settings, R.id.vlist);
        shadowOf(list).performItemClick(5 + 1);
        // getNextStartedActivity takes the intent started by the row click, and its URL is checked
        // by substring.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("terms-of-use"));
        shadowOf(list).performItemClick(6 + 1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("privacy"));

        shadowOf(list).performItemClick(3 + 1);
        ExplicitContentFragment explicit = until(() -> page(ExplicitContentFragment.class));
        CheckBox box = (CheckBox) explicit.getView().findViewById(R.id.cb_explicit);
        // The box starts checked for this account. Unchecking it must write "0" to the speaker's
        // customRadio and show "Off" in settings row 3; checking it again writes "1".
        assertTrue(box.isChecked());
        box.setChecked(false);
        JsonObject account = StubsServer.speaker.logins.get("iHeartRadio");
        assertNotNull(until(() -> "0".equals(account.get("customRadio").getAsString())));
        // Reads the settings adapter at the same +1 position that was clicked.
        assertNotNull(until(() -> "Off".equals(((SettingItem) list.getAdapter().getItem(3 + 1)).value)));
        box.setChecked(true);
        assertNotNull(until(() -> "1".equals(account.get("customRadio").getAsString())));

        shadowOf(list).performItemClick(1 + 1);
        // Logout asks for confirmation; only the confirm click clears the speaker's login and
        // returns to the login page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        assertNotNull(until(() -> page(IHeartRadioLoginFragment.class)));
        assertFalse(StubsServer.speaker.logins.containsKey("iHeartRadio"));
    }

    @Test
    public void loggedOutOnTheSpeakerLeadsBackToLogin() throws Exception {
        logIn("listener@example.com", "radio-2024");
        StubsServer.speaker.logins.remove("iHeartRadio");
        IHeartRadioApi.skipLogoutPrompt = false;
        controller.pause().resume();
        assertNotNull(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        assertNotNull(until(() -> page(IHeartRadioLoginFragment.class)));
    }

    @Test
    public void afterASettingsLogoutAndANewLoginASpeakerSideLogoutIsReported() throws Exception {
        menu(logIn("listener@example.com", "radio-2024"), 3);
        IHeartRadioSettingsFragment settings = until(() -> page(IHeartRadioSettingsFragment.class));
        shadowOf(list(settings, R.id.vlist)).performItemClick(1 + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        assertNotNull(until(() -> page(IHeartRadioLoginFragment.class)));
        logIn("listener@example.com", "radio-2024");
        StubsServer.speaker.logins.remove("iHeartRadio");
        controller.pause().resume();
        // The logout confirmation shown earlier means getLatestDialog is not null here, so only
        // its showing state and confirm button are polled.
        assertNotNull(until(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm) != null));
    }

    @Test
    public void homeTabsMenuAndSearch() throws Exception {
        IHeartRadioMainFragment main = logIn("listener@example.com", "radio-2024");
        ForYouFragment forYou = until(() -> page(ForYouFragment.class));
        assertNotNull(until(() -> forYou.gridView.getRefreshableView().getAdapter().getCount() == 2));
        row(forYou.gridView.getRefreshableView().getAdapter(), 0, false, forYou.gridView.getRefreshableView());
        assertNotNull(until(() -> playing() != null && playing().endsWith("/live/s1")));
        main.getView().findViewById(R.id.radio_two).performClick();
        assertNotNull(until(() -> page(MyStationsFragment.class)));
        main.getView().findViewById(R.id.viv_slidemenu).performClick();
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.layout_slide_menu).getVisibility());
        main.getView().findViewById(R.id.vmore).performClick();
        assertNotNull(until(() -> page(IHeartRadioSearchFragment.class)));
    }

    /**
     * Options sheets are popup windows, so the latest one the application showed is the open
     * sheet.
     */
    static android.widget.PopupWindow sheet() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row of the song options sheet with the text, or null. */
    static View option(String text) {
        // Each child of the sheet is treated as a TextView and compared by its full text.
        ViewGroup rows = (ViewGroup) sheet().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void liveRadioPlaysAndKeepsFavourites() throws Exception {
        menu(logIn("listener@example.com", "radio-2024"), 0);
        LiveRadioFragment2 live = until(() -> page(LiveRadioFragment2.class));
        // The adapter is returned only once it holds both stations; null keeps the poll going.
        Adapter grid = until(() -> live.gridView.getRefreshableView().getAdapter().getCount() == 2
                ? live.gridView.getRefreshableView().getAdapter() : null);
        row(grid, 1, false, live.gridView.getRefreshableView());
        assertNotNull(until(() -> playing() != null && playing().endsWith("/live/s2")));
        int before = favorites();
        row(grid, 1, true, live.gridView.getRefreshableView());
        option("Add to My Stations").performClick();
        // The page's own list of favourites, reloaded once the add has ended, has it too.
        assertNotNull(until(() -> favorites() == before + 1 && !sheet().isShowing()
                && pageFavorites(live) == before + 1));
        row(grid, 1, true, live.gridView.getRefreshableView());
        // The sheet is reopened and polled until it offers removal, since the same button now sees
        // the station as a favourite.
        assertNotNull(until(() -> option("Remove from My Stations") != null));
        option("Remove from My Stations").performClick();
        assertNotNull(until(() -> favorites() == before));
    }

    @Test
    public void customRadioPlaysArtistStationsAndPresets() throws Exception {
        menu(logIn("listener@example.com", "radio-2024"), 1);
        LiveRadioFragment custom = until(() -> page(LiveRadioFragment.class));
        Adapter grid = until(() -> custom.gridView.getRefreshableView().getAdapter().getCount() == 2
                ? custom.gridView.getRefreshableView().getAdapter() : null);
        row(grid, 0, false, custom.gridView.getRefreshableView());
        assertNotNull(until(() -> playing() != null && playing().endsWith("/artist/a1")));
        int before = favorites();
        row(grid, 0, true, custom.gridView.getRefreshableView());
        option("Add to My Stations").performClick();
        // The page's own list of favourites, reloaded once the add has ended, has it too.
        assertNotNull(until(() -> favorites() == before + 1 && !sheet().isShowing()
                && pageFavorites(custom) == before + 1));
        row(grid, 0, true, custom.gridView.getRefreshableView());
        assertNotNull(until(() -> option("Remove from My Stations") != null));
        option("Remove from My Stations").performClick();
        assertNotNull(until(() -> favorites() == before));
    }

    @Test
    public void podcastsOpenTheirEpisodes() throws Exception {
        menu(logIn("listener@example.com", "radio-2024"), 2);
        PodcastsFragment podcasts = until(() -> page(PodcastsFragment.class));
        Adapter grid = until(() -> podcasts.gridView.getRefreshableView().getAdapter().getCount() == 2
                ? podcasts.gridView.getRefreshableView().getAdapter() : null);
        row(grid, 0, false, podcasts.gridView.getRefreshableView());
        AlbumDetailFragment detail = until(() -> page(AlbumDetailFragment.class));
        assertEquals("Morning Laughs", ((TextView) detail.getView().findViewById(R.id.vtitle)).getText().toString());
        // The episode list's adapter is a HeaderViewListAdapter, so the wrapped adapter is
        // unwrapped both to count episodes and to build rows.
        Adapter episodes = until(() -> ((HeaderViewListAdapter) detail.ptrListView.getRefreshableView().getAdapter())
                .getWrappedAdapter().getCount() == 2 ? ((HeaderViewListAdapter) detail.ptrListView.getRefreshableView()
                .getAdapter()).getWrappedAdapter() : null);
        row(episodes, 1, false, detail.ptrListView.getRefreshableView());
        assertNotNull(until(() -> playing() != null && playing().endsWith("/talk/p1/e2")));
    }

    @Test
    public void podcastsOpenOnTheLastCategoryWhenThereAreFewerThanFour() throws Exception {
        // Removes the fourth category from the stub and clears the app's static category cache so
        // the app fetches the shorter list; the page then opens on a category with one podcast.
        Field f = stubs.IHeartRadioApi.class.getDeclaredField("data");
        f.setAccessible(true);
        com.google.gson.JsonArray categories = ((JsonObject) f.get(StubsServer.iheart)).getAsJsonArray("categories");
        com.google.gson.JsonElement comedy = categories.remove(3);
        Field cache = com.galsaza.action.iheartradio.api.IHeartRadioAction.class.getDeclaredField("categories");
        cache.setAccessible(true);
        // A null target sets the static field.
        cache.set(null, null);
        try {
            menu(logIn("listener@example.com", "radio-2024"), 2);
            PodcastsFragment podcasts = until(() -> page(PodcastsFragment.class));
            Adapter grid = until(() -> podcasts.gridView.getRefreshableView().getAdapter().getCount() == 1
                    ? podcasts.gridView.getRefreshableView().getAdapter() : null);
            row(grid, 0, false, podcasts.gridView.getRefreshableView());
            AlbumDetailFragment detail = until(() -> page(AlbumDetailFragment.class));
            assertEquals("Newsroom Daily", ((TextView) detail.getView().findViewById(R.id.vtitle)).getText().toString());
        } finally {
            // The category is appended back and the cache cleared again, so later tests fetch the
            // restored list.
            categories.add(comedy);
            cache.set(null, null);
        }
    }

    /** Logs in and opens the search page from the home's More button. */
    private IHeartRadioSearchFragment openSearch() throws Exception {
        // Returns the search page, or null if it does not open within the wait.
        logIn("listener@example.com", "radio-2024").getView().findViewById(R.id.vmore).performClick();
        return until(() -> page(IHeartRadioSearchFragment.class));
    }

    /** The search page's keyword dialog, which the page keeps to itself. */
    private static SearchDialog searchDialog(IHeartRadioSearchFragment search) throws Exception {
        // The dialog is private to the page, so it is read by reflection to set keywords directly.
        Field f = IHeartRadioSearchFragment.class.getDeclaredField("searchDialog");
        f.setAccessible(true);
        return (SearchDialog) f.get(search);
    }

    @Test
    public void searchFindsStationsArtistsSongsAndPodcasts() throws Exception {
        IHeartRadioSearchFragment search = openSearch();
        SearchDialog dialog = searchDialog(search);
        dialog.setKeyword("neon");
        dialog.getContentView().findViewById(R.id.dlg_confirm).performClick();
        assertNotNull(until(() -> ((TextView) search.getView().findViewById(R.id.emtpy_textview)).getText()
                .toString().startsWith("No results for \"neon\"")));
        ((android.widget.RadioButton) search.getView().findViewById(R.id.radio_two)).setChecked(true);
        assertNotNull(until(() -> search.resultAdapter.getCount() == 1
                && search.resultAdapter.getItem(0) instanceof ArtistItem));
        row(search.resultAdapter, 0, false, search.ptrListView.getRefreshableView());
        assertNotNull(until(() -> playing() != null && playing().endsWith("/artist/a2")));
        dialog.setKeyword("zzz");
        dialog.getContentView().findViewById(R.id.dlg_confirm).performClick();
        assertNotNull(until(() -> search.resultAdapter.getCount() == 0));
    }

    @Test
    public void aStationSearchAnsweredAfterTheTabChangedIsMadeAgainOnReturn() throws Exception {
        IHeartRadioSearchFragment search = openSearch();
        SearchDialog dialog = searchDialog(search);
        dialog.setKeyword("pop");
        dialog.getContentView().findViewById(R.id.dlg_confirm).performClick();
        assertNotNull(until(() -> search.resultAdapter.getCount() == 1
                && "Pop Hits 101".equals(((StationItem) search.resultAdapter.getItem(0)).name)));
        dialog.setKeyword("rock");
        dialog.getContentView().findViewById(R.id.dlg_confirm).performClick();
        ((android.widget.RadioButton) search.getView().findViewById(R.id.radio_two)).setChecked(true);
        assertNotNull(until(() -> ((TextView) search.getView().findViewById(R.id.emtpy_textview)).getText()
                .toString().startsWith("No results for \"rock\"")));
        Thread.sleep(300);
        ((android.widget.RadioButton) search.getView().findViewById(R.id.radio_one)).setChecked(true);
        assertNotNull(until(() -> search.resultAdapter.getCount() == 1
                && "Classic Rock 98".equals(((StationItem) search.resultAdapter.getItem(0)).name)));
    }

    @Test
    public void aSearchWithMoreThanOnePageOfStationsShowsMoreOnPullUp() throws Exception {
        Field f = stubs.IHeartRadioApi.class.getDeclaredField("data");
        f.setAccessible(true);
        com.google.gson.JsonArray stations = ((JsonObject) f.get(StubsServer.iheart)).getAsJsonArray("stations");
        for (int i = 0; i < 55; i++) {
            stations.add(com.google.gson.JsonParser.parseString("{\"id\":\"w" + i + "\",\"name\":\"Wave " + i + "\",\"category\":\"Waves\"}"));
        }
        try {
            IHeartRadioSearchFragment search = openSearch();
            searchDialog(search).setKeyword("wave");
            searchDialog(search).getContentView().findViewById(R.id.dlg_confirm).performClick();
            assertNotNull(until(() -> search.resultAdapter.getCount() == 50));
            com.galsaza.Screens.pullUp(search.ptrListView);
            assertNotNull(until(() -> search.resultAdapter.getCount() == 55));
        } finally {
            // The added stations were appended, so removing the last 55 restores the original
            // list.
            for (int i = 0; i < 55; i++) {
                stations.remove(stations.size() - 1);
            }
        }
    }
}
