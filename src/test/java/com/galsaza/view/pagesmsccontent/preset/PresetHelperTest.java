/*
 * Checks that saving a source with PresetHelper reaches the speaker stub. The stub server is
 * started once for the class, the save is issued for key 3, and the test polls the stub's preset
 * list until the entry is filled. The save reaches the stub asynchronously, so the poll also idles
 * the Robolectric main looper to let posted callbacks run.
 */
package com.galsaza.view.pagesmsccontent.preset;

import static org.junit.Assert.assertEquals;

import com.galsaza.model.PresetModeItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class PresetHelperTest {

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Test
    public void aSourceSavedToAPresetKeyReadsBackFromTheSpeaker() throws Exception {
        PresetModeItem item = new PresetModeItem();
        item.activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        item.title = "Evening Jazz";
        item.searchUrl = "http://example.invalid/jazz";
        item.sourceType = "Deezer";
        new PresetHelper().save(item, 3);
        // Key 3 lands at list index 2, so preset keys are one-based. The loop polls up to 100
        // times with a 20 ms sleep each, about 2 s in all, while the title is still empty. If time
        // runs out, the asserts below fail on the empty entry.
        for (int i = 0; i < 100 && StubsServer.speaker.presets.get(2).getAsJsonObject().get("title").getAsString().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Evening Jazz", StubsServer.speaker.presets.get(2).getAsJsonObject().get("title").getAsString());
        assertEquals("Deezer", StubsServer.speaker.presets.get(2).getAsJsonObject().get("source").getAsString());
    }
}
