/*
 * Drives the alarm screens end to end under Robolectric against the stubs server. openAlarms goes
 * from the launcher's Alarms row to AlarmSettingMainActivity, whose vfrag container swaps between
 * the list, editor, repeat-day, music-menu and preset pages. Each test checks what the stub
 * speaker ends up storing, and the stub is restarted before every test, so the alarms start as its
 * two defaults. Pages answer asynchronously, so tests idle the main looper or await a condition
 * before reading a page. The music picker is a separate activity; openPicker hands control to it
 * and closed hands control back.
 */
package com.galsaza.view.alarm;

import static com.galsaza.Screens.await;
import static com.galsaza.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.bean.AlarmMusicItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonObject;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Kept so that openPicker and closed can drive the host's lifecycle while the picker activity
     * is on top.
     */
    private ActivityController<AlarmSettingMainActivity> hostController;
    private AlarmSettingMainActivity host;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    /** A new speaker state for each test. */
    @Before
    public void resetSpeaker() throws Exception {
        StubsServer.start();
    }

    @After
    public void forgetPages() {
        // The manager is a singleton, so observers added by pages or by j4 would otherwise outlive
        // their test and still be told of later changes.
        AlbumInfoManager.getInstance().deleteObservers();
    }

    /** Launches the app, taps the home row "Alarms" and waits for the alarm list. */
    private ListView openAlarms() throws Exception {
        MusicContentPagersActivity launcher = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // Waiting for the device's uuid means the speaker's status has arrived before the home
        // list is used.
        await(() -> WAApplication.instance.currentDevice.uuid != null);
        ListView home = (ListView) launcher.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView();
        int row = 0;
        // Home rows are adapter items matched against the literal label Alarms.
        while (!"Alarms".equals(home.getAdapter().getItem(row))) {
            row++;
        }
        home.performItemClick(null, row, row);
        // The Alarms row starts a separate activity instead of swapping a fragment, so the host is
        // built from the recorded intent.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AlarmSettingMainActivity.class.getName(), started.getComponent().getClassName());
        hostController = Robolectric.buildActivity(AlarmSettingMainActivity.class, started).setup();
        host = hostController.get();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) host.findViewById(R.id.listview_all_alarm);
        // Read before the wait, from the stub's alarm list as the test left it, so tests that add
        // alarms to the stub expect those too.
        final int expected = StubsServer.speaker.alarms.size();
        await(() -> list.getAdapter().getCount() == expected);
        return list;
    }

    private Fragment page() {
        // Idles first, so pending fragment transactions and posted work finish before the current
        // page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private static JsonObject alarm(String name) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("name", name);
        // Only a name and a time are set, which is enough for these alarms to raise the stub's
        // count to four.
        alarm.addProperty("time", "05:00:00");
        return alarm;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            // Matches the item's title, not the label the row shows, and an absent title fails
            // with that title as the message.
            if (((AlarmMusicItem) list.getAdapter().getItem(i)).title.equals(title))
                return i;
        }
        throw new AssertionError(title);
    }

    /** Opens the editor of the new alarm and from it the alarm music menu. */
    private ListView openMusicMenu() throws Exception {
        openAlarms();
        // vmore on the list page adds an alarm, so the editor that opens here is for a new alarm.
        host.findViewById(R.id.vmore).performClick();
        page().getView().findViewById(R.id.vmusic).performClick();
        assertTrue(page() instanceof AlarmMusicMenuFragment);
        return (ListView) page().getView().findViewById(R.id.frg_ttmusic_listview);
    }

    @Test
    public void j1TheListShowsTheSpeakersAlarms() throws Exception {
        ListView list = openAlarms();
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("7:00 AM", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Jazz Classics", ((TextView) first.findViewById(R.id.tv_music)).getText().toString());
        assertEquals("Once", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_repeat)).getText().toString());
        // With the stub's two alarms, below the limit, the add button stays enabled.
        assertTrue(host.findViewById(R.id.vmore).isEnabled());
    }

    @Test
    public void fourAlarmsDisableTheAddButton() throws Exception {
        // With the stub's two alarms this makes four, the count at which the add button is
        // disabled and a click on it leaves the list page showing.
        StubsServer.speaker.alarms.add(alarm("clock_3"));
        StubsServer.speaker.alarms.add(alarm("clock_4"));
        openAlarms();
        assertFalse(host.findViewById(R.id.vmore).isEnabled());
        host.findViewById(R.id.vmore).performClick();
        assertTrue(page() instanceof AlarmListFragment);
    }

    @Test
    public void j2AddingAnAlarmTakesTheFirstFreeNameAndSavesIt() throws Exception {
        // Renaming the second alarm to clock_3 leaves clock_2 as the first free name, which the
        // new alarm must take.
        StubsServer.speaker.alarms.get(1).getAsJsonObject().addProperty("name", "clock_3");
        final ListView list = openAlarms();
        host.findViewById(R.id.vmore).performClick();
        View editor = page().getView();
        ((TimePicker) editor.findViewById(R.id.tp_time)).setCurrentHour(6);
        ((TimePicker) editor.findViewById(R.id.tp_time)).setCurrentMinute(15);
        ((SeekBar) editor.findViewById(R.id.sb_volume)).setProgress(40);
        editor.findViewById(R.id.vrate).performClick();
        // Row 1 of the repeat list is Monday, which is saved as day 0 below.
        click((ListView) page().getView().findViewById(R.id.frg_rate_listview), 1);
        page().getView().findViewById(R.id.vmore).performClick();
        assertEquals("Monday", ((TextView) page().getView().findViewById(R.id.tv_rate)).getText().toString());
        page().getView().findViewById(R.id.vmusic).performClick();
        // Row 0 of the music menu opens the preset list.
        click((ListView) page().getView().findViewById(R.id.frg_ttmusic_listview), 0);
        final ListView presets = (ListView) page().getView().findViewById(R.id.vlist1);
        await(() -> presets.getCount() == 4);
        // Preset row 0 is saved as presetIndex 1, so stored preset indices count from 1.
        click(presets, 0);
        // The first vmore confirms the preset and returns to the editor, and the second, on the
        // editor, saves the alarm.
        page().getView().findViewById(R.id.vmore).performClick();
        assertEquals("Jazz Classics", ((TextView) page().getView().findViewById(R.id.tv_music)).getText().toString());
        page().getView().findViewById(R.id.vmore).performClick();

        // The save is done once the list reloads with three alarms, and the new alarm is the third
        // in the stub.
        await(() -> list.getAdapter().getCount() == 3);
        JsonObject saved = StubsServer.speaker.alarms.get(2).getAsJsonObject();
        assertEquals("clock_2", saved.get("name").getAsString());
        assertEquals("06:15:00", saved.get("time").getAsString());
        assertEquals(40, saved.get("volume").getAsInt());
        assertEquals("[0]", saved.get("days").toString());
        assertEquals("Jazz Classics", saved.get("sourceTitle").getAsString());
        assertEquals(1, saved.get("presetIndex").getAsInt());
        assertEquals("PresetSongs", saved.get("sourceName").getAsString());
        assertTrue(page() instanceof AlarmListFragment);
    }

    @Test
    public void j3TappingARowEditsACopyOfTheAlarm() throws Exception {
        final ListView list = openAlarms();
        // The list gets a real layout so that row 1 has a position to tap.
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // A real down and up is used instead of performItemClick, so the list's own touch handling
        // runs, and the one-second idle lets the callbacks it delays or posts fire.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(page() instanceof AlarmEditFragment);
        assertEquals("clock_2", host.alarmName);
        // The editor holds a copy, so changes made before saving leave the list's item as it was.
        assertNotSame(list.getAdapter().getItem(1), host.alarmInfo);
        ((SeekBar) page().getView().findViewById(R.id.sb_volume)).setProgress(70);
        page().getView().findViewById(R.id.vmore).performClick();
        await(() -> StubsServer.speaker.alarms.get(1).getAsJsonObject().get("volume").getAsInt() == 70);
        // Saving an edited alarm replaces it in place, so the stub still has two.
        assertEquals(2, StubsServer.speaker.alarms.size());
    }

    @Test
    public void j4RepeatDaysGoBackToTheEditor() throws Exception {
        final List<Object> told = new ArrayList<Object>();
        // Records every notification the manager sends, and forgetPages removes this observer
        // after the test.
        AlbumInfoManager.getInstance().addObserver((o, data) -> told.add(data));
        click(openAlarms(), 0);
        page().getView().findViewById(R.id.vrate).performClick();
        ListView days = (ListView) page().getView().findViewById(R.id.frg_rate_listview);
        assertEquals("Sunday", ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.tv_label)).getText().toString());
        // Rows map to stored days with Sunday last: row 0 (Sunday) is 6, row 1 (Monday) is 0 and
        // row 2 (Tuesday) is 1, just as j2's single Monday tap saved [0].
        click(days, 0);
        click(days, 1);
        click(days, 2);
        // Leaving with Back is enough to hand the days to the host, notify the manager's observers
        // and update the editor's label.
        page().getView().findViewById(R.id.vback).performClick();

        assertEquals("[2, 3, 4, 6]", host.getRepeatSettings().getDays().toString());
        assertTrue(told.contains(host.getRepeatSettings()));
        // The labels follow the stored order, so Sunday (6) comes last.
        assertEquals("Wednesday, Thursday, Friday, Sunday", ((TextView) page().getView().findViewById(R.id.tv_rate)).getText().toString());
    }

    @Test
    public void repeatDaysAreListedOnceWhenThePageComesBack() throws Exception {
        click(openAlarms(), 0);
        page().getView().findViewById(R.id.vrate).performClick();
        // Covers the repeat page with a blank page on the back stack and then goes back, so the
        // page builds its view again, and its days must not be added a second time.
        FragmentNavigator.replaceFragment(host, R.id.vfrag, new Fragment(), true);
        page();
        FragmentNavigator.goBack(host);
        ListView days = (ListView) page().getView().findViewById(R.id.frg_rate_listview);
        assertEquals(7, days.getAdapter().getCount());
    }

    @Test
    public void j5SourcesOpenThePickerUnlessTheSpeakerLacksThem() throws Exception {
        ListView menu = openMusicMenu();
        // An older speaker: Rhapsody (service 23) is not in its streams mask. Set on the status
        // the app read at start, which may have answered before a change to the stand-in.
        WAApplication.instance.currentDevice.devStatus.streams = 8388607;
        // 8388607 is 2^23 − 1, with bits 0 to 22 set, so Rhapsody's bit 23 is clear; its row still
        // shows the label Napster, although its item title is Rhapsody.
        assertEquals("Napster", ((TextView) menu.getAdapter().getView(row(menu, "Rhapsody"), null, menu).findViewById(R.id.tv_label)).getText().toString());
        click(menu, row(menu, "Tidal"));
        // Tidal opens its picker at once, and getNextStartedActivity also removes that intent, so
        // the null check after Rhapsody sees only new starts.
        assertEquals("Tidal", shadowOf(host).getNextStartedActivity().getStringExtra("MusicSourceType"));

        click(menu, row(menu, "Rhapsody"));
        // A source missing from the streams mask gives this toast and starts nothing.
        assertEquals("Current version is out of date. Please upgrade your firmware.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        loginIHeartRadio();
        click(menu, row(menu, "iHeartRadio"));
        // The iHeartRadio picker starts only after an asynchronous reply, hence the await, and
        // with the stub logged in, hasLogin is true.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmMusicSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("iHeartRadio", picker.getStringExtra("MusicSourceType"));
        assertTrue(picker.getBooleanExtra("hasLogin", false));
    }

    @Test
    public void goingBackBeforeTheIHeartRadioReplyOpensNoPicker() throws Exception {
        ListView menu = openMusicMenu();
        loginIHeartRadio();
        // performItemClick is called without an idle, so the reply is still pending when Back is
        // pressed.
        menu.performItemClick(null, row(menu, "iHeartRadio"), 0);
        host.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView().findViewById(R.id.vback).performClick();
        // The wait dialog must close, and the late reply must not start a picker over the editor.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page() instanceof AlarmEditFragment);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void j6APresetBecomesTheAlarmMusic() throws Exception {
        ListView menu = openMusicMenu();
        // Three preset keys limit the preset list to three rows.
        WAApplication.instance.currentDevice.devStatus.preset_key = 3;
        click(menu, 0);
        final ListView presets = (ListView) page().getView().findViewById(R.id.vlist1);
        await(() -> presets.getCount() == 3);
        click(presets, 2);
        // Preset row 2 has no content, so picking it is refused with a toast and the page stays
        // open.
        assertEquals("Content is empty, please choose a valid music", ShadowToast.getTextOfLatestToast());
        click(presets, 1);
        page().getView().findViewById(R.id.vmore).performClick();

        assertEquals("Morning News", host.albumItem.title);
        // Row 1 is saved as presetIndex 2, one more than the row.
        assertEquals(2, host.albumItem.presetIndex);
        assertTrue(page() instanceof AlarmEditFragment);
        assertEquals("Morning News", ((TextView) page().getView().findViewById(R.id.tv_music)).getText().toString());
    }

    /** Opens the picker that the music menu's row starts; the alarm pages stop under it. */
    /** The speaker starts logged out of iHeartRadio; the stand-in's account logs in. */
    private static void loginIHeartRadio() {
        // Adds a logged-in iHeartRadio account to the stub speaker's logins; the stub is reset
        // before each test, so this lasts for one test.
        StubsServer.speaker.logins.put("iHeartRadio", com.google.gson.JsonParser.parseString("{\"name\":\"Listener\",\"profileId\":\"1001\"}").getAsJsonObject());
    }

    private AlarmMusicSelectActivity openPicker(String source) throws Exception {
        ListView menu = openMusicMenu();
        click(menu, row(menu, source));
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The host is paused and stopped, as when another activity covers it, and the picker is
        // built from the intent the host sent.
        hostController.pause().stop();
        return Robolectric.buildActivity(AlarmMusicSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The picker has closed: the alarm pages come back. */
    private void closed(AlarmMusicSelectActivity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // Restart and resume bring the host back, as on return from the picker, before its pages
        // are read.
        hostController.restart().resume();
    }

    /** The picker's top page. */
    private static View pickerPage(AlarmMusicSelectActivity picker) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = picker.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the page on top.
        return pages.get(pages.size() - 1).getView();
    }

    /** Back in the editor, which shows the pick: Done saves the alarm, which the list shows. */
    private JsonObject saveAlarm(String shown) throws Exception {
        assertTrue(page() instanceof AlarmEditFragment);
        assertEquals(shown, ((TextView) page().getView().findViewById(R.id.tv_music)).getText().toString());
        page().getView().findViewById(R.id.vmore).performClick();
        // Both the stub's third alarm and the return to the list page are awaited, since saving
        // replies asynchronously.
        await(() -> StubsServer.speaker.alarms.size() == 3 && page() instanceof AlarmListFragment);
        final ListView list = (ListView) host.findViewById(R.id.listview_all_alarm);
        await(() -> list.getAdapter().getCount() == 3);
        // The new alarm is row 2, the third, after the stub's two.
        assertEquals(shown, ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_music)).getText().toString());
        return StubsServer.speaker.alarms.get(2).getAsJsonObject();
    }

    @Test
    public void j7AChannelPickedInThePickerIsSavedWithThePickersSource() throws Exception {
        AlarmMusicSelectActivity picker = openPicker("Douban");
        final ListView channels = (ListView) pickerPage(picker).findViewById(R.id.vlist);
        await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 5);
        // The row view's own click handler makes the pick, not the list's item click.
        channels.getAdapter().getView(4, null, channels).performClick();
        closed(picker);

        JsonObject saved = saveAlarm("Coffee Time");
        assertEquals("Douban", saved.get("sourceName").getAsString());
        assertEquals("Coffee Time", saved.get("sourceTitle").getAsString());
    }

    @Test
    public void j8AXimalayaLiveRadioIsSavedWithItsStream() throws Exception {
        AlarmMusicSelectActivity picker = openPicker("Ximalaya");
        final ListView radios = (ListView) pickerPage(picker).findViewById(R.id.content_view);
        // The page's session token comes first (the categories follow it); a tab asked before it is refused.
        await(() -> radios.getAdapter() != null && radios.getAdapter().getCount() > 0);
        pickerPage(picker).findViewById(R.id.radio_two).performClick();
        // texts binds every adapter row, so the station is found even when its row is off screen.
        await(() -> radios.getAdapter() != null && texts(radios).contains("Night Stories FM"));
        int row = 0;
        while (!texts(radios.getAdapter().getView(row, null, radios)).contains("Night Stories FM")) {
            row++;
        }
        radios.performItemClick(null, row, row);
        // vplay in the picker chooses the station for the alarm, and the null check below shows
        // nothing starts playing on the speaker.
        pickerPage(picker).findViewById(R.id.vplay).performClick();
        closed(picker);
        assertNull(StubsServer.speaker.current);

        JsonObject saved = saveAlarm("Night Stories FM");
        assertEquals("Ximalaya", saved.get("sourceName").getAsString());
        assertEquals("http://127.0.0.1:18080/xmly/live/302.aac", saved.get("sourceUrl").getAsString());
    }

    @Test
    public void j9TheIHeartRadioPickersFirstPagePicksAStationInsteadOfPlayingIt() throws Exception {
        loginIHeartRadio();
        AlarmMusicSelectActivity picker = openPicker("iHeartRadio");
        final GridView stations = ((PTRGridView) pickerPage(picker).findViewById(R.id.vgrid)).getRefreshableView();
        await(() -> texts(stations).contains("Top 40 Live"));
        // Clicking a station tile picks it for the alarm, and the null check below shows it does
        // not play on the speaker.
        stations.getAdapter().getView(1, null, stations).performClick();
        closed(picker);
        assertNull(StubsServer.speaker.current);

        JsonObject saved = saveAlarm("Top 40 Live");
        assertEquals("iHeartRadio", saved.get("sourceName").getAsString());
        assertEquals("http://127.0.0.1:18080/iheart/play/live/s2", saved.get("sourceUrl").getAsString());
    }
}
