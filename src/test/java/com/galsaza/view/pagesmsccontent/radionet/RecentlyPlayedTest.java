/*
 * Drives the Recently played screen under Robolectric against StubsServer, using the shared
 * helpers from MyMusicScreens. The single test checks four things in order. The radio_two and
 * radio_three tabs narrow the rows. A podcast row opens PodcastDetailFragment, and one of its
 * episodes is played on the stub speaker. The vmore button leads to RadioMoreFragment, where a
 * station is played. Reopening the screen then lists that station first. The steps depend on one
 * another, because each playback changes what the next opening of the screen shows.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import static com.galsaza.view.pagesmsccontent.mymusic.MyMusicScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.recentlyplayed.RadioMoreFragment;
import com.medion.speaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class RecentlyPlayedTest {

    @BeforeClass
    public static void startStubs() throws Exception {
        // Runs once before any test of the class, because every list here is filled from answers
        // of the stub server.
        StubsServer.start();
    }

    private static ListView list(MusicContentPagersActivity a) {
        // Asks top for the current fragment on every call, so after each navigation the
        // content_view of the new page is found rather than a list kept from the previous page.
        return (ListView) top(a).getView().findViewById(R.id.content_view);
    }

    @Test
    public void tabsFilterARowOpensItsPodcastAndPlayingMovesAStationFirst() throws Exception {
        final MusicContentPagersActivity a = open("Recently played");
        await(() -> list(a).getCount() > 0);
        assertTrue(rows(list(a)).containsAll(Arrays.asList("Jazz Lounge FM", "Science Weekly")));
        ((RadioButton) top(a).getView().findViewById(R.id.radio_two)).setChecked(true);
        assertTrue(rows(list(a)).contains("Jazz Lounge FM") && !rows(list(a)).contains("Science Weekly"));
        ((RadioButton) top(a).getView().findViewById(R.id.radio_three)).setChecked(true);
        assertEquals(Arrays.asList("Science Weekly"), rows(list(a)));

        // After the radio_three filter only Science Weekly is left, so position 0 is that podcast.
        list(a).performItemClick(null, 0, 0);
        idle();
        assertTrue(top(a) instanceof PodcastDetailFragment);
        await(() -> list(a).getCount() > 0);
        assertEquals(Arrays.asList("Black holes", "Deep sea life"), rows(list(a)));
        // Row 1 is the second episode, Deep sea life; the speaker's current entry is then named
        // after the podcast, not the episode.
        tap(list(a), 1, "Play");
        await(() -> "Science Weekly".equals(StubsServer.speaker.current));

        a.resetContent();
        final MusicContentPagersActivity b = open("Recently played");
        top(b).getView().findViewById(R.id.vmore).performClick();
        idle();
        assertTrue(top(b) instanceof RadioMoreFragment);
        await(() -> list(b).getCount() > 0);
        tap(list(b), rows(list(b)).indexOf("City News Radio"), "Play");
        await(() -> "City News Radio".equals(StubsServer.speaker.current));

        final MusicContentPagersActivity c = open("Recently played");
        await(() -> list(c).getCount() > 0);
        // City News Radio was played last and Science Weekly before it, so the list is ordered by
        // most recent play.
        assertEquals("City News Radio", rows(list(c)).get(0));
        assertEquals("Science Weekly", rows(list(c)).get(1));
    }
}
