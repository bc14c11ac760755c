/*
 * Checks the launcher activity against the stubs server. The current device takes its address from
 * the device_address string and fills in from the speaker's status. Back from a home row's page
 * returns to the home list. A row that starts its own activity is finished by that activity's
 * Back, and only a second Back finishes the launcher.
 */
package com.galsaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerFragment;
import com.galsaza.view.pagesmsccontent.radionet.recentlyplayed.RecentlyPlayedFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    /** Waits, running the main looper, until the device's status has arrived from the speaker. */
    static void awaitStatus(DeviceItem device) throws InterruptedException {
        // Polls up to 100 times at 20 ms until the device's extra info has a UUID. Unlike the
        // other waits it does not fail on a timeout, and leaves that to the asserts after it.
        for (int i = 0; i < 100 && device.devInfoExt.getDeviceUUID() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherStartsWithTheCurrentDeviceFromTheAddressSetting() throws Exception {
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.vfrag));
        DeviceItem device = WAApplication.instance.currentDevice;
        assertEquals(activity.getString(R.string.device_address), device.IP);
        awaitStatus(device);
        // The expected values come from the stub speaker's state, so the device fields are checked
        // against what the speaker served.
        assertEquals(StubsServer.speaker.status.get("uuid").getAsString(), device.uuid);
        assertEquals("Living Room Speaker", device.Name);
        assertEquals(6, device.devStatus.preset_key);
        assertTrue(device.devStatus.streams > 0);
        assertEquals(StubsServer.speaker.volume, device.devInfoExt.getDlnaCurrentVolume());
    }

    /** Clicks the launcher's home row with this label. */
    static void clickRow(MusicContentPagersActivity activity, int label) {
        // The home list is the first child of the vfrag container, and rows are found by comparing
        // the label string with each adapter item.
        ListView home = (ListView) ((ViewGroup) activity.findViewById(R.id.vfrag)).getChildAt(0);
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (activity.getString(label).equals(home.getAdapter().getItem(i))) {
                // There is no break, so every row with that label is clicked, and the idle after
                // the loop runs the resulting fragment change.
                home.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnARowsPageReturnsToTheHomeListAndARootPagesBackToo() throws Exception {
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        awaitStatus(WAApplication.instance.currentDevice);
        clickRow(activity, R.string.home_recently_played);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof RecentlyPlayedFragment);
        // Back from the recently played page returns to HomeFragment without finishing the
        // launcher.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof MusicContentPagersActivity.HomeFragment);
        assertFalse(activity.isFinishing());

        // Equalizer's Back finishes its activity: that is one of its own, over the home list.
        clickRow(activity, R.string.home_equalizer);
        // The equalizer row starts a new activity instead of swapping a fragment, so that activity
        // is built from the recorded intent to check it.
        MusicContentPagersActivity root = Robolectric.buildActivity(MusicContentPagersActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof EqualizerFragment);
        root.findViewById(R.id.vback).performClick();
        assertTrue(root.isFinishing());
        assertFalse(activity.isFinishing());

        // With only the home list left, Back now finishes the launcher.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
