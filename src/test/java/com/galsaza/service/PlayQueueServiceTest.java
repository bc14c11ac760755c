/*
 * Checks PlayQueueService against the stubs server. A played list must read back as the current
 * queue, with its name, source and start index. An added track must land after the given position.
 * An unreachable speaker must report a failure through the callback. Replies come asynchronously,
 * so each call stores its result in an AtomicReference that await polls while running the main
 * looper.
 */
package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.callback.ResultCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class PlayQueueServiceTest {

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    /** Runs the main looper until the reference is set. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about 5 s in all, and a callback that never fires fails
        // with "no reply".
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", ref.get());
        return ref.get();
    }

    private static AlbumInfo track(String title) {
        AlbumInfo info = new AlbumInfo();
        info.title = title;
        info.artist = "Artist";
        info.album = "Album";
        return info;
    }

    private static SourceCurrentQueueItem currentQueue() throws InterruptedException {
        final AtomicReference<SourceCurrentQueueItem> ref = new AtomicReference<SourceCurrentQueueItem>();
        // onQueueError leaves the reference null, so a load error shows up as the await timeout,
        // not as the error itself.
        PlayQueueService.loadCurrentQueue(new DeviceService.QueueCallback() {
            @Override
            public void onQueueLoaded(SourceCurrentQueueItem queue) {
                ref.set(queue);
            }

            @Override
            public void onQueueError(Throwable e) {
            }
        });
        return await(ref);
    }

    private static List<String> titles(SourceCurrentQueueItem queue) {
        List<String> titles = new ArrayList<String>();
        for (AlbumInfo info : queue.tracksList) {
            titles.add(info.title);
        }
        return titles;
    }

    @Test
    public void playedListReadsBackAndAddedTrackPlaysNext() throws Exception {
        SourceItemBase source = new SourceItemBase();
        source.Name = "Road Trip";
        source.Source = "Tidal";
        // Start index 1 is the second track, which queue.LastPlayIndex reads back as the string
        // "1".
        PlayQueueService.play(source, Arrays.asList(track("One"), track("Two"), track("Three")), 1);

        SourceCurrentQueueItem queue = currentQueue();
        // Right after play, the speaker may still report an earlier queue, so the queue is loaded
        // up to 50 more times until its name matches.
        for (int i = 0; i < 50 && !"Road Trip".equals(queue.Name); i++) {
            queue = currentQueue();
        }
        assertEquals("Road Trip", queue.Name);
        assertEquals("Tidal", queue.Source);
        assertEquals("1", queue.LastPlayIndex);
        assertEquals(Arrays.asList("One", "Two", "Three"), titles(queue));

        SourceItemBase current = new SourceItemBase();
        current.Name = "CurrentQueue";
        current.Quality = "2";
        final AtomicReference<Object> added = new AtomicReference<Object>();
        // With position 1 the queue becomes One, Two, Four, Three, so Four lands right after the
        // track at index 1.
        PlayQueueService.addToQueue(current, track("Four"), 1, new ResultCallback() {
            @Override
            public void onSuccess(Map map) {
                added.set(map);
            }

            @Override
            public void onFailure(Throwable e) {
                added.set(e);
            }
        });
        // Both callbacks set the same reference, so the instanceof check tells success (a Map)
        // from failure (a Throwable).
        assertTrue(await(added) instanceof Map);
        assertEquals(Arrays.asList("One", "Two", "Four", "Three"), titles(currentQueue()));
    }

    @Test
    public void unreachableSpeakerReportsAddFailure() throws Exception {
        // Points the current device at port 1 on loopback, where the code expects no speaker to
        // answer.
        WAApplication.instance.currentDevice.IP = "127.0.0.1:1";
        final AtomicReference<Object> result = new AtomicReference<Object>();
        SourceItemBase current = new SourceItemBase();
        current.Name = "CurrentQueue";
        PlayQueueService.addToQueue(current, track("Four"), 1, new ResultCallback() {
            @Override
            public void onSuccess(Map map) {
                result.set(map);
            }

            @Override
            public void onFailure(Throwable e) {
                result.set(e);
            }
        });
        assertTrue(await(result) instanceof Throwable);
    }
}
