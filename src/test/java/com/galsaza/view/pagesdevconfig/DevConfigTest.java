/*
 * Checks the device-config pages opened from the home list of MusicContentPagersActivity against
 * StubsServer: the Bluetooth speaker list, the alarm list and its empty view, and AlexaAlarmParser
 * on good and malformed input. Each UI test waits for the app's current device to get a uuid and
 * clicks a home row. It builds the activity that the row started from its recorded intent, then
 * uses await to poll until the stub's state and the views agree.
 */
package com.galsaza.view.pagesdevconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesdevconfig.alexa_alarm.helper.AlexaAlarmParser;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.medion.speaker.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class DevConfigTest {
    MusicContentPagersActivity activity;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void launch() throws Exception {
        StubsServer.start();
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        await(() -> WAApplication.instance.currentDevice.uuid != null);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of a 20 ms sleep followed by 10 ms of main looper time, about 3
        // seconds of sleep, before failing with "timed out".
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Clicks every home row whose item equals the label's string, then runs the looper so any
     * activity the row starts is recorded for getNextStartedActivity.
     */
    void clickRow(int label) {
        ListView home = (ListView) ((ViewGroup) activity.findViewById(R.id.vfrag)).getChildAt(0);
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (activity.getString(label).equals(home.getAdapter().getItem(i))) {
                home.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /**
     * Asks the adapter for a new view every time, with no view to reuse, so the row reflects the
     * adapter's current state. A row object fetched earlier does not show later changes.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void btSpeakersConnectDisconnectAndForget() throws Exception {
        clickRow(R.string.home_bt_speakers);
        BTSpeakersSettingActivity bt = Robolectric.buildActivity(BTSpeakersSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = bt.findViewById(R.id.bt_list);
        // The stub's list of known speakers; the page's actions are checked through each entry's
        // "ct" value and the list's size.
        JsonArray known = StubsServer.speaker.btSpeakers;
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Kitchen Speaker", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // The second row's name text is its address string.
        assertEquals("00:1A:7D:DA:71:22", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        // Clicking a row connects it: the stub's first entry gets ct 1 and the row's name turns to
        // the prog_fg colour.
        row(list, 0).performClick();
        await(() -> known.get(0).getAsJsonObject().get("ct").getAsInt() == 1);
        await(() -> ((TextView) row(list, 0).findViewById(R.id.tv_name)).getCurrentTextColor() == bt.getColor(R.color.prog_fg));

        // tv_more expands the row; a new row view is then fetched so the expanded state is read
        // from the adapter.
        row(list, 0).findViewById(R.id.tv_more).performClick();
        View expanded = row(list, 0);
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.tv_disconnect).getVisibility());
        expanded.findViewById(R.id.tv_disconnect).performClick();
        await(() -> known.get(0).getAsJsonObject().get("ct").getAsInt() == 0);

        // Forget on row 1 must remove it both from the page's list and from the stub's known
        // speakers.
        row(list, 1).findViewById(R.id.tv_more).performClick();
        row(list, 1).findViewById(R.id.tv_forget).performClick();
        await(() -> list.getAdapter().getCount() == 1 && known.size() == 1);
    }

    @Test
    public void alexaAlarmsAreListedAndTheEmptyViewShowsWhenThereAreNone() throws Exception {
        clickRow(R.string.home_alexa_alarms);
        // The alarms row starts its own activity, which is built here from the recorded intent.
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView();
        RecyclerView rows = page.findViewById(R.id.recycle_view);
        TextView time = page.findViewById(R.id.id_alarm_time);
        // The stub's single alarm must put its local time "06:45" in the header and make exactly
        // one row.
        await(() -> "06:45".equals(time.getText().toString()) && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, page.findViewById(R.id.id_empty_view).getVisibility());
        await(() -> rows.getChildCount() == 1);
        assertEquals("Alexa", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_alarm_source)).getText().toString());

        // With the stub's reply replaced by an empty array, posting an AlexaAlarmItem makes the
        // page load again. It must end with no rows, the empty view shown and the alarm info
        // hidden.
        StubsServer.speaker.alexaAlarms = JsonParser.parseString("{\"alarms\": []}");
        EventBus.getDefault().post(new AlexaAlarmItem());
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_empty_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.alarm_item_info_layout).getVisibility());
    }

    @Test
    public void alexaAlarmsPageOpensWithNoDevice() throws Exception {
        clickRow(R.string.home_alexa_alarms);
        // currentDevice is cleared after the row's intent is recorded but before the page's
        // activity is built, so the page is created with no device.
        WAApplication.instance.currentDevice = null;
        activity = Robolectric.buildActivity(MusicContentPagersActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView().isShown());
    }

    @Test
    public void alexaAlarmParserReadsGoodJsonAndGivesNoAlarmsForMalformed() {
        // Two alarms: the first has a localTime, the second only a time.
        List<AlarmStatusInfoItem> alarms = AlexaAlarmParser.parse(
                "{\"alarms\":[{\"time\":\"2026-12-15T06:45:00Z\",\"localTime\":\"06:45\"},{\"time\":\"07:30\"}]}").getmAlarmsList();
        assertEquals(2, alarms.size());
        assertEquals("06:45", alarms.get(0).getLocalTime());
        assertEquals("07:30", alarms.get(1).getTime());
        // Truncated JSON, plain text, a null alarms field and null input must each give an empty
        // list.
        assertEquals(0, AlexaAlarmParser.parse("{\"alarms\": [").getmAlarmsList().size());
        assertEquals(0, AlexaAlarmParser.parse("Failed: unknown").getmAlarmsList().size());
        assertEquals(0, AlexaAlarmParser.parse("{\"alarms\": null}").getmAlarmsList().size());
        assertEquals(0, AlexaAlarmParser.parse(null).getmAlarmsList().size());
    }
}
