/*
 * Robolectric tests of the Ximalaya pages against the stub server and the XmlyApi data: home tabs,
 * categories and tags, album lists paged by 20, album tracks paged by 50, live radio, hosts,
 * search and the alarm picker. Every test restarts the stubs, opens the home with openXimalaya,
 * then moves with open, which waits for a row, taps it and waits for a text of the next page. The
 * helpers look up the top fragment of vfrag on every call, so they follow navigation, and rows
 * counts the data rows of its content_view list without headers. Some tests change XmlyApi.data in
 * place to make a load fail or an album gain tracks, and then check what the pages do on the next
 * load.
 */
package com.galsaza.view.pagesmsccontent.xmly;

import static com.galsaza.Screens.await;
import static com.galsaza.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.Screens;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.AlbumSource;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonObject;
import com.medion.speaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.StubsServer;
import stubs.XmlyApi;

@RunWith(RobolectricTestRunner.class)
public class XmlyTest {
    /**
     * The host: the launcher, or the alarm picker in the alarm test.
     */
    private FragmentActivity activity;

    @Before
    public void resetStubs() throws Exception {
        StubsServer.start();
    }

    /** The page on top. */
    View page() {
        // Looked up on each call, so after a tap it gives the page that opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView();
    }

    List<String> screen() {
        return texts(page());
    }

    ListView list() {
        return (ListView) page().findViewById(R.id.content_view);
    }

    /** The album or track rows of the top page. */
    int rows() {
        // The ListView adapter counts header views too, so they are taken off; before any adapter
        // is set the count is 0, which lets await conditions on rows run before the first load.
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount() - list().getHeaderViewsCount();
    }

    /** Taps the row showing the text (its more button when more is set) on the top page. */
    void tap(String text, boolean more) throws Exception {
        ListView list = list();
        // Rows are built through the adapter without a convert view, headers included; the first
        // row whose texts contain the text is used, and with none the error lists the whole
        // screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                if (more) {
                    row.findViewById(R.id.vitem_more).performClick();
                } else if (!row.performClick()) {
                    list.performItemClick(row, i, i);
                }
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + screen());
    }

    /** Taps the row and waits for the page it opens to show the text. */
    void open(String row, String shows) throws Exception {
        // The first wait lets an earlier load finish before the row is searched; the second proves
        // the tap opened the target page.
        await(() -> screen().contains(row));
        tap(row, false);
        await(() -> screen().contains(shows));
    }

    void click(int id) {
        page().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void openXimalaya(FragmentActivity host) throws Exception {
        activity = host;
        // In the launcher the Ximalaya row must be tapped; any other host is expected to show the
        // Ximalaya home itself, so only the wait runs.
        if (host instanceof MusicContentPagersActivity) {
            ListView home = (ListView) page();
            for (int i = 0; i < home.getAdapter().getCount(); i++) {
                if (home.getAdapter().getItem(i).equals("Ximalaya")) {
                    home.performItemClick(null, i, i);
                }
            }
        }
        await(() -> screen().contains("Audiobooks"));
    }

    void openXimalaya() throws Exception {
        openXimalaya(Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get());
    }

    /** Pulls the top page's list up at its end. */
    void pullUp() {
        // Screens.pullUp gets both the refresh view and its list, so the pull happens at the
        // list's end.
        Screens.pullUp(page().findViewById(R.id.refresh_view), list());
    }

    String firstRow() {
        // The first data row sits at the header count; its first text is the title.
        return texts(list().getAdapter().getView(list().getHeaderViewsCount(), null, list())).get(0);
    }

    JsonObject playing() {
        // The queue the stub speaker is playing, or null before anything plays.
        return StubsServer.speaker.current == null ? null : StubsServer.speaker.queues.get(StubsServer.speaker.current);
    }

    @Test
    public void homeTabsListCategoriesLiveAndHostsAndMoreSearchesAlbums() throws Exception {
        openXimalaya();
        assertEquals("XIMALAYA", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        assertTrue(screen().containsAll(java.util.Arrays.asList("Categories", "Live", "Hosts", "Kids", "News")));
        // The second tab lists live radio and hides the categories, the third lists hosts, and the
        // first brings the categories back.
        click(R.id.radio_two);
        await(() -> screen().contains("City News Radio"));
        assertFalse(screen().contains("Kids"));
        click(R.id.radio_three);
        await(() -> screen().contains("Grandpa Lu"));
        click(R.id.radio_one);
        assertTrue(screen().contains("Audiobooks"));
        open("Audiobooks", "Fantasy");
        assertEquals("Audiobooks", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        click(R.id.vback);
        // vmore opens the search page; the search editor action runs the query, which must find
        // exactly one album.
        click(R.id.vmore);
        EditText search = (EditText) page().findViewById(R.id.vsearch);
        search.setText("glass");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> screen().contains("Glass Tower"));
        assertEquals(1, rows());
        open("Glass Tower", "Glass Tower 3");
    }

    @Test
    public void aCategoryListsItsTagsAndATagItsAlbums() throws Exception {
        openXimalaya();
        open("Kids", "Bedtime");
        assertTrue(screen().contains("Songs"));
        open("Songs", "Coming Soon");
        assertEquals("SONGS", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        // The Songs tag holds one album, while Bedtime holds 22 shown 20 at a time, so its first
        // page lacks the Songs album.
        assertEquals(1, rows());
        click(R.id.vback);
        open("Bedtime", "Bedtime Tale 22");
        assertEquals(20, rows());
        assertFalse(screen().contains("Coming Soon"));
    }

    @Test
    public void albumTabsOrderByHotRecentAndClassicWithPagesOf20() throws Exception {
        openXimalaya();
        open("Kids", "Bedtime");
        open("Bedtime", "Bedtime Tale 22");
        // The first tab lists newest first, so Bedtime Tale 22 leads.
        assertEquals("Bedtime Tale 22", firstRow());
        // The first pull-up adds the last 2 albums for 22; the second finds no more, so after the
        // wait the count stays 22.
        pullUp();
        await(() -> rows() == 22);
        pullUp();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(22, rows());
        // Each other tab loads its own first page of 20 in its own order, and going back to the
        // first tab shows the 22 it had already loaded.
        click(R.id.radio_two);
        await(() -> "Bedtime Tale 1".equals(firstRow()));
        assertEquals(20, rows());
        click(R.id.radio_three);
        await(() -> "Bedtime Tale 13".equals(firstRow()));
        click(R.id.radio_one);
        assertEquals(22, rows());
        assertEquals("Bedtime Tale 22", firstRow());
    }

    @Test
    public void aPullUpWhileAnotherTabLoadsLosesNoPage() throws Exception {
        openXimalaya();
        open("Kids", "Bedtime");
        open("Bedtime", "Bedtime Tale 22");
        // Switching tabs without idling leaves loads under way; the first pull-up goes out while
        // the first tab reloads, and the second must still bring the list to 22.
        page().findViewById(R.id.radio_two).performClick();
        page().findViewById(R.id.radio_one).performClick();
        pullUp();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        pullUp();
        await(() -> rows() == 22);
        assertEquals(22, rows());
    }

    @Test
    public void theHomeShowsItsCategoriesAgainWhenItsViewIsMadeAgain() throws Exception {
        openXimalaya();
        // Replacing the home and going back makes its view again; the categories must be listed
        // again.
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, new com.galsaza.view.pagesmsccontent.ximalaya.more.XmlyMoreFragment(), true);
        ShadowLooper.idleMainLooper();
        FragmentNavigator.goBack(activity);
        await(() -> screen().contains("Audiobooks"));
        assertTrue(screen().contains("Audiobooks"));
    }

    @Test
    public void tabSwitchesWhileALoadIsUnderWayFileEachAnswerUnderItsOwnTab() throws Exception {
        openXimalaya();
        open("Kids", "Bedtime");
        open("Bedtime", "Bedtime Tale 22");
        // Two quick switches leave two loads under way; each answer must land under the tab that
        // asked, so the third tab shows its order and the second its own.
        page().findViewById(R.id.radio_two).performClick();
        page().findViewById(R.id.radio_three).performClick();
        await(() -> "Bedtime Tale 13".equals(firstRow()));
        click(R.id.radio_two);
        await(() -> "Bedtime Tale 1".equals(firstRow()));

        // Back twice to the home, where the live and hosts tabs get the same check: after
        // settling, the hosts tab must not show live radio rows.
        FragmentNavigator.goBack(activity);
        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        page().findViewById(R.id.radio_two).performClick();
        page().findViewById(R.id.radio_three).performClick();
        await(() -> screen().contains("Ms. Fang"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(screen().contains("City News Radio"));
        click(R.id.radio_two);
        await(() -> screen().contains("City News Radio"));
        open("Night Stories FM", "Bedtime Hour\nStories for the night");
    }

    void openDragonRoad() throws Exception {
        openXimalaya();
        open("Audiobooks", "Fantasy");
        open("Fantasy", "The Dragon Road");
        open("The Dragon Road", "The Dragon Road 50");
    }

    @Test
    public void albumTracksPageBy50AndPlayPausePresetAndMoreReachTheSpeaker() throws Exception {
        openDragonRoad();
        assertEquals("THE DRAGON ROAD", ((TextView) page().findViewById(R.id.vtitle)).getText().toString());
        // Tracks come 50 to a page; the pull-up brings the album's 55.
        assertEquals(50, rows());
        // A row: title, then the date the track came out and its plays.
        assertTrue(texts(list().getAdapter().getView(1, null, list())).get(1).matches("2023-\\d\\d-\\d\\d  999"));
        pullUp();
        await(() -> rows() == 55);

        // Tapping the third track queues the whole album under its title with index 2, source
        // Ximalaya and a search url carrying the album id.
        tap("The Dragon Road 3", false);
        await(() -> playing() != null);
        assertEquals("The Dragon Road", StubsServer.speaker.current);
        assertEquals(2, StubsServer.speaker.index);
        assertEquals("Ximalaya", playing().get("Source").getAsString());
        assertTrue(playing().get("SearchUrl").getAsString().contains("album_id=9001"));
        assertEquals(55, playing().getAsJsonArray("tracksList").size());

        // The speaker reports the album's track as playing: the header button pauses and resumes it.
        await(() -> WAApplication.instance.currentDevice.devInfoExt.getDeviceUUID() != null);
        // The device's album info is set to a track of this album and its play status to PLAYING
        // both locally and on the stub, so the header button pauses, then resumes, and each tap
        // reaches the stub.
        AlbumInfo now = WAApplication.instance.currentDevice.devInfoExt.albumInfo;
        now.title = "The Dragon Road 3";
        now.album = "The Dragon Road";
        now.artist = "Ms. Fang";
        WAApplication.instance.currentDevice.devInfoExt.setDlnaPlayStatusByLocal("PLAYING");
        StubsServer.speaker.playStatus = "PLAYING";
        click(R.id.vplay);
        await(() -> "PAUSED_PLAYBACK".equals(StubsServer.speaker.playStatus));
        click(R.id.vplay);
        await(() -> "PLAYING".equals(StubsServer.speaker.playStatus));

        // The preset dialog lists its slots; the one ending in " 2" saves the album into the
        // second slot, index 1 of the stub's presets.
        click(R.id.vpreset);
        View preset2 = null;
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().endsWith(" 2")) {
                preset2 = items.getChildAt(i);
            }
        }
        preset2.performClick();
        await(() -> StubsServer.speaker.presets.size() > 1
                && "The Dragon Road".equals(StubsServer.speaker.presets.get(1).getAsJsonObject().get("title").getAsString()));
        JsonObject preset = StubsServer.speaker.presets.get(1).getAsJsonObject();
        assertEquals("Ximalaya", preset.get("source").getAsString());
        assertTrue(preset.get("uri").getAsString().contains("albums/browse?album_id=9001"));

        // The more button of the last track opens a popup whose only option is Play next.
        tap("The Dragon Road 55", true);
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        assertEquals(java.util.Collections.singletonList("Play next"), texts(menu.getContentView()));
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        // The track already in the queue moves to the place after the playing one.
        await(() -> "The Dragon Road 55".equals(playing().getAsJsonArray("tracksList").get(3).getAsJsonObject().get("title").getAsString()));
        // Moving the track keeps the queue at 55.
        assertEquals(55, playing().getAsJsonArray("tracksList").size());
    }

    @Test
    public void aFailedPullUpOfTracksIsAskedAgainByTheNext() throws Exception {
        openDragonRoad();
        com.google.gson.JsonObject album = null;
        // Changing album 9001's id in the stub data makes the next track page request miss it;
        // once the id is back, the next pull-up must ask for that page again and reach 55.
        for (com.google.gson.JsonElement a : XmlyApi.data.getAsJsonArray("albums")) {
            if (a.getAsJsonObject().get("id").getAsInt() == 9001) {
                album = a.getAsJsonObject();
            }
        }
        album.addProperty("id", 99001);
        pullUp();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        album.addProperty("id", 9001);
        pullUp();
        await(() -> rows() == 55);
        assertEquals(55, rows());
    }

    @Test
    public void inAlarmModeAPickedTrackGoesToTheAlarm() throws Exception {
        final AlarmAlbumItem[] picked = new AlarmAlbumItem[1];
        // Published values that are not alarm items leave the kept pick as it was.
        AlbumInfoManager.getInstance().addObserver((o, arg) -> picked[0] = arg instanceof AlarmAlbumItem ? (AlarmAlbumItem) arg : picked[0]);
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Ximalaya");
        AlarmMusicSelectActivity alarm = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
        openXimalaya(alarm);
        open("Audiobooks", "Fantasy");
        open("Fantasy", "Glass Tower");
        open("Glass Tower", "Glass Tower 3");
        // In alarm mode the preset button is hidden and tapping a track publishes it instead of
        // playing: the name joins track and album titles, LastPlayIndex is the track number as
        // text, the picker finishes and the speaker plays nothing.
        assertEquals(View.GONE, page().findViewById(R.id.vpreset).getVisibility());
        tap("Glass Tower 2", false);
        assertEquals("Glass Tower 2 - Glass Tower", picked[0].name);
        assertEquals("Ximalaya", picked[0].sourceType);
        assertEquals("2", ((AlbumSource) picked[0].payload).source.LastPlayIndex);
        assertTrue(alarm.isFinishing());
        assertEquals(null, StubsServer.speaker.current);
    }

    @Test
    public void playAndPresetComeBackWhenALaterLoadHasTracks() throws Exception {
        openXimalaya();
        open("Kids", "Songs");
        open("Songs", "Coming Soon");
        open("Coming Soon", "No results");
        // An album without tracks shows No results and disables play and preset.
        assertFalse(page().findViewById(R.id.vplay).isEnabled());
        assertFalse(page().findViewById(R.id.vpreset).isEnabled());
        // The album gets its first track; a pull loads it.
        for (com.google.gson.JsonElement a : XmlyApi.data.getAsJsonArray("albums")) {
            if (a.getAsJsonObject().get("id").getAsInt() == 9004) {
                // A track_count of 1 on album 9004 gives it a track for the next load.
                a.getAsJsonObject().addProperty("track_count", 1);
            }
        }
        pullUp();
        await(() -> rows() == 1);
        assertTrue(page().findViewById(R.id.vplay).isEnabled());
        assertTrue(page().findViewById(R.id.vpreset).isEnabled());
        assertFalse(screen().contains("No results"));
    }

    @Test
    public void livePagePlaysTheRadioAndHostPageListsTheHostsAlbums() throws Exception {
        openXimalaya();
        click(R.id.radio_two);
        open("Night Stories FM", "Bedtime Hour\nStories for the night");
        // The live page plays the station as a radio queue holding one stream.
        click(R.id.vplay);
        await(() -> playing() != null);
        assertEquals("Night Stories FM", StubsServer.speaker.current);
        assertTrue(playing().get("isRadio").getAsBoolean());
        assertEquals("http://127.0.0.1:18080/xmly/live/302.aac",
                playing().getAsJsonArray("tracksList").get(0).getAsJsonObject().get("playUri").getAsString());
        click(R.id.vback);
        click(R.id.radio_three);
        open("Ms. Fang", "Reads fantasy and mysteries");
        // The host page lists that host's three albums.
        await(() -> rows() == 3);
        assertTrue(screen().containsAll(java.util.Arrays.asList("The Dragon Road", "Glass Tower", "The Quiet Inspector")));
        open("The Quiet Inspector", "The Quiet Inspector 4");
    }
}
