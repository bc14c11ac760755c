package com.galsaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.model.DeviceItem;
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
        assertEquals(StubsServer.speaker.status.get("uuid").getAsString(), device.uuid);
        assertEquals("Living Room Speaker", device.Name);
        assertEquals(6, device.devStatus.preset_key);
        assertTrue(device.devStatus.streams > 0);
        assertEquals(StubsServer.speaker.volume, device.devInfoExt.getDlnaCurrentVolume());
    }
}
