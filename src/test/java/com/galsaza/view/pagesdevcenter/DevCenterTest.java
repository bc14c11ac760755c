/*
 * Exercises the device-center pages (equalizer over the passthrough channel and over HTTP,
 * lighting, colour wheel and weekday picker) inside MusicContentPagersActivity against
 * StubsServer. Each test launches the activity and waits until the app's current device has a
 * uuid. It then opens a page from the home list with open, or builds a RateFragment with openRate.
 * Seek bars, switches and rows are driven, and await polls until the stub's state or the views
 * match. Seeding passthrough before a page opens sets what the page reads back; reading
 * passthrough after a release shows what the page sent.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments.ColorArcFragment;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments.RateFragment;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments.RecommendFragment;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalEventMessage;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalRateItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class DevCenterTest {
    /**
     * Kept so a test can pause and resume the launched activity; it keeps pointing at the home
     * activity even after open switches activity to another one.
     */
    ActivityController<MusicContentPagersActivity> controller;
    MusicContentPagersActivity activity;
    /**
     * The stub speaker's passthrough map, keyed like "EQ:bass"; tests write values the pages read
     * and read back values the pages wrote.
     */
    Map<String, String> passthrough;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void launch() throws Exception {
        StubsServer.start();
        passthrough = StubsServer.speaker.passthrough;
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
        // Waits until the app's current device has a uuid from the stubs, so every test starts
        // with a device selected.
        await(() -> WAApplication.instance.currentDevice.uuid != null);
    }

    /**
     * Polls up to 500 times, each round sleeping 20 ms and then running 10 ms of main looper time
     * so results posted from background work get delivered. That is about 10 seconds of sleep at
     * most before the test fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Clicks the home row with this label; returns the page it opened (in its own activity for a root page). */
    <T extends Fragment> T open(int label) {
        // The home list is the first child of the vfrag container; every row whose adapter item
        // equals the label's string is clicked.
        ListView home = (ListView) ((ViewGroup) activity.findViewById(R.id.vfrag)).getChildAt(0);
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (activity.getString(label).equals(home.getAdapter().getItem(i))) {
                home.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // A root page starts its own activity instead of replacing the fragment. The recorded
        // intent is built into a new MusicContentPagersActivity and activity is switched to it,
        // which is why the tests restore activity to home before opening another page.
        Intent ownActivity = shadowOf(activity).getNextStartedActivity();
        if (ownActivity != null) {
            activity = Robolectric.buildActivity(MusicContentPagersActivity.class, ownActivity).setup().get();
        }
        // Unchecked cast: T is chosen by the caller, so a wrong page type only fails where the
        // caller uses the result as that more specific type.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Opens a page over the shown one and goes back, so the back stack makes its view again. */
    void overAndBack(Fragment page) {
        // An empty Fragment is pushed with back stack over page and then popped with goBack; the
        // final isShown check proves that page rebuilt its view on the way back.
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, new Fragment(), true);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(page.getView().isShown());
    }

    @Test
    public void equalizerAndWeekdayPagesComeBackFromTheBackStack() throws Exception {
        // open may move activity to a new one for a root page, so the home activity is saved and
        // restored before each further open.
        MusicContentPagersActivity home = activity;
        overAndBack(open(R.string.home_equalizer));
        activity = home;
        overAndBack(open(R.string.home_equalizer_http));
        activity = home;
        // The weekday page starts with only "Mon" chosen; it is then covered and uncovered like
        // the equalizer pages.
        RecyclerView rows = openRate("Mon");
        overAndBack(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag));
        // Only row 2, the Mon row, is still ticked, so the selection survives the view being
        // rebuilt from the back stack.
        assertEquals("00100000", ticks(rows));
    }

    @Test
    public void equalizerAndWeekdayPagesOpenWithNoDevice() throws Exception {
        MusicContentPagersActivity home = activity;
        // A blank DeviceItem as selected device here, and a null current device below, must not
        // stop either page from showing.
        WAApplication.instance.selectedDevice = new DeviceItem();
        assertTrue(open(R.string.home_equalizer).getView().isShown());
        activity = home;
        WAApplication.instance.currentDevice = null;
        assertTrue(openRate("Mon").isShown());
    }

    /**
     * Sets the bar and then calls the stop-tracking callback directly, because the pages act on
     * release and setProgress alone does not invoke onStopTrackingTouch.
     */
    static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void equalizerBarsShowTheSpeakerLevelsAndAMovedBarAndTheEqSwitchAreSent() throws Exception {
        // Seeded before opening, so the page's first read gives bass 3; treble is expected at 5, a
        // value this test does not seed.
        passthrough.put("EQ:bass", "3");
        View page = open(R.string.home_equalizer).getView();
        SeekBar bass = page.findViewById(R.id.vseekbar_bass);
        SeekBar treble = page.findViewById(R.id.vseekbar_tremble);
        await(() -> bass.getProgress() == 3 && treble.getProgress() == 5);
        // Releasing treble at 9 must write "9" under EQ:treble.
        release(treble, 9);
        await(() -> "9".equals(passthrough.get("EQ:treble")));
        // eqEnable is reset to 0 so that the switch click can be seen turning it to 1.
        StubsServer.speaker.eqEnable = 0;
        page.findViewById(R.id.switch_global).performClick();
        await(() -> StubsServer.speaker.eqEnable == 1);
    }

    @Test
    public void equalizerReadbackMovesOtherBarsButNotTheOneJustSent() throws Exception {
        View page = open(R.string.home_equalizer).getView();
        SeekBar bass = page.findViewById(R.id.vseekbar_bass);
        SeekBar treble = page.findViewById(R.id.vseekbar_tremble);
        await(() -> bass.getProgress() == 5);
        release(bass, 8);
        await(() -> "8".equals(passthrough.get("EQ:bass")));
        passthrough.put("EQ:bass", "1");
        passthrough.put("EQ:treble", "2");
        // Lets 200 ms of looper time pass so any scheduled readback runs before the checks. Bass
        // must stay at the 8 just sent although the speaker now reports 1, while treble follows
        // the reported 2.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> treble.getProgress() == 2);
        assertEquals(8, bass.getProgress());
    }

    @Test
    public void httpEqualizerSendsBassTrebleAndOnOffAndReadsBack() throws Exception {
        passthrough.put("EQ:bass", "3");
        passthrough.put("EQ:treble", "7");
        View page = open(R.string.home_equalizer_http).getView();
        SeekBar bass = page.findViewById(R.id.vseekbar_bass);
        SeekBar treble = page.findViewById(R.id.vseekbar_tremble);
        Switch eq = page.findViewById(R.id.switch_global);
        // The switch must also come up checked after the first read.
        await(() -> bass.getProgress() == 3 && treble.getProgress() == 7 && eq.isChecked());
        // Treble is changed on the speaker before bass is sent, so the wait also shows that
        // sending bass brings a readback that moves treble to 4. The next step mirrors this, with
        // bass set to 2 before treble is sent.
        passthrough.put("EQ:treble", "4");
        release(bass, 9);
        await(() -> "9".equals(passthrough.get("EQ:bass")) && treble.getProgress() == 4);
        passthrough.put("EQ:bass", "2");
        release(treble, 1);
        await(() -> "1".equals(passthrough.get("EQ:treble")) && bass.getProgress() == 2);
        // Unchecking the switch must send eqEnable 0.
        eq.setChecked(false);
        await(() -> StubsServer.speaker.eqEnable == 0);
    }

    @Test
    public void httpEqualizerResetReadsBackZeroLevels() throws Exception {
        passthrough.put("EQ:bass", "3");
        passthrough.put("EQ:treble", "7");
        View page = open(R.string.home_equalizer_http).getView();
        SeekBar bass = page.findViewById(R.id.vseekbar_bass);
        SeekBar treble = page.findViewById(R.id.vseekbar_tremble);
        await(() -> bass.getProgress() == 3 && treble.getProgress() == 7);
        // After reset, both bars must move from the seeded 3 and 7 down to 0.
        page.findViewById(R.id.vbtn_reset).performClick();
        await(() -> bass.getProgress() == 0 && treble.getProgress() == 0);
    }

    @Test
    public void lightingBarFollowsTheSpeakerAndSendsBrightness() throws Exception {
        Fragment page = open(R.string.home_lighting);
        SeekBar bar = page.getView().findViewById(R.id.vseek_brightness);
        // The stub starts with brightness 80, and the recommend tab must show "Preset 2"; this
        // test seeds neither value.
        await(() -> bar.getProgress() == 80);
        TextView preset = child(page, RecommendFragment.class).getView().findViewById(R.id.tv_preset);
        await(() -> "Preset 2".equals(preset.getText().toString()));
        release(bar, 30);
        await(() -> "30".equals(passthrough.get("LIGHT:brightness")));
        // With lighting disabled on the speaker, pausing and resuming the activity must re-read
        // the state and drop the bar to 0.
        passthrough.put("LIGHT:enable", "0");
        controller.pause().resume();
        await(() -> bar.getProgress() == 0);
    }

    /**
     * Returns the first child fragment of page that is an instance of type, and fails the test
     * when none is attached.
     */
    static <T extends Fragment> T child(Fragment page, Class<T> type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void colourWheelReportsItsProgress() throws Exception {
        Fragment page = open(R.string.home_lighting);
        // The tab strip's first child holds the tab views; index 1 must be the Color tab before it
        // is clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Color", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        View arc = child(page, ColorArcFragment.class).getView().findViewById(R.id.arcseekbar);
        // Waits until layout has given the arc a width, since the touch position is computed from
        // it.
        await(() -> arc.getWidth() > 0);
        // A single ACTION_DOWN (action 0) at a quarter of the width and half the height. The wheel
        // logs under the given tag, and the last entry must be "progress:17".
        arc.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, arc.getWidth() / 4f, arc.getHeight() / 2f, 0));
        ShadowLog.LogItem last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MUZO-UIColor_SeekBar")) {
            last = item;
        }
        assertEquals("progress:17", last.msg);
    }

    /**
     * EventBus subscriber that keeps the last IOT4NormalEventMessage posted while it is
     * registered.
     */
    public static class Sent {
        IOT4NormalEventMessage message;

        @Subscribe
        public void on(IOT4NormalEventMessage m) {
            message = m;
        }
    }

    /**
     * Builds a RateFragment from the comma-separated days with first argument 1, pushes it with
     * back stack, and returns its row list after 10 ms of looper time.
     */
    RecyclerView openRate(String rate) throws Exception {
        RateFragment page = new RateFragment();
        page.setRateItem(new IOT4NormalRateItem(1, rate));
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, page, true);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return page.getView().findViewById(R.id.recycle_view);
    }

    static void tap(RecyclerView rows, int row) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // for rows that have no view yet.
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /**
     * Encodes the first eight rows as a string, with '1' where the row's check mark is visible and
     * position 0 first; for example "00100000" means only row 2 is ticked.
     */
    static String ticks(RecyclerView rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            View check = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_check);
            s.append(check.getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return s.toString();
    }

    @Test
    public void allSevenDaysTickEverydayAndAreSentAsEveryday() throws Exception {
        RecyclerView rows = openRate("Mon,Tue,Wed,Thu,Fri,Sat");
        assertEquals("00111111", ticks(rows));
        // Mon to Sat fill rows 2 to 7; ticking row 1, the one day not in that list, must also tick
        // the Everyday row at 0.
        tap(rows, 1);
        assertEquals("11111111", ticks(rows));
        Sent sent = new Sent();
        EventBus.getDefault().register(sent);
        // Leaving through the header back posts the selection on EventBus; the subscriber is
        // registered only around that click.
        activity.findViewById(R.id.vback).performClick();
        EventBus.getDefault().unregister(sent);
        // All seven days are sent as a single entry titled "Everyday" rather than seven entries.
        assertEquals(1, sent.message.mCurrList.size());
        assertEquals("Everyday", sent.message.mCurrList.get(0).getTitle());
    }

    @Test
    public void everydayIsTheMasterSwitch() throws Exception {
        RecyclerView rows = openRate("Mon");
        // Everyday toggles every row: turning it on ticks all eight, turning it off clears all,
        // and a day tapped afterwards is ticked alone.
        tap(rows, 0);
        assertEquals("11111111", ticks(rows));
        tap(rows, 0);
        assertEquals("00000000", ticks(rows));
        tap(rows, 2);
        assertEquals("00100000", ticks(rows));
    }
}
