/*
 * Robolectric tests that drive the launcher's home list against a stub server to check the Spotify
 * help page, the short notice, the device-settings Spotify page with and without a voice version
 * in the device status, and the disclaimer page. Each test goes through openRow, which builds a
 * fresh MusicContentPagersActivity, waits for the current device to be known, taps the row with
 * the given label and, when the tap starts an activity, builds that activity from the captured
 * intent. Whether the Spotify app exists is faked with a package manager entry, so the launch
 * button takes the not-found path before installSpotify and launches the app after it.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.LinkSpotifyDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class SpotifyTest {

    /**
     * The launcher from the latest openRow; page() reads its top fragment, and the device-page
     * tests swap in the activity their row started.
     */
    private MusicContentPagersActivity launcher;

    @BeforeClass
    public static void startStubs() throws Exception {
        // The speaker status must be answerable before any activity asks for it, so the stub
        // server starts once for the whole class.
        StubsServer.start();
    }

    /** Taps the home row; returns the activity it starts (a root page's own launcher activity too), or null when it opened a page. */
    private Activity openRow(String label) throws Exception {
        launcher = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // Polls at most 100 times with 20 ms sleeps, about two seconds, running the main looper
        // each time so the status answer can set uuid; if it never comes the loop just ends and
        // the test carries on.
        for (int i = 0; i < 100 && WAApplication.instance.currentDevice.uuid == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView home = (ListView) page().getView();
        // Every row whose item equals the label is clicked; with no match nothing is clicked and
        // the result is null unless something else started an activity.
        for (int i = 0; i < home.getCount(); i++) {
            if (label.equals(home.getItemAtPosition(i)))
                shadowOf(home).performItemClick(i);
        }
        // Robolectric only records the started intent, so the target activity is built here by its
        // class name with that same intent, which keeps its extras.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return started == null ? null : Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    private Fragment page() {
        // Idling first lets pending fragment transactions commit, so the fragment in vfrag is the
        // one the last tap showed.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void installSpotify() {
        // Registers a launcher entry for the Spotify package with the shadow package manager, so a
        // launch-intent lookup for that package finds it; before this call the lookup finds
        // nothing.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.spotify.music";
        info.activityInfo.name = "com.spotify.music.MainActivity";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.spotify.music");
        shadowOf(WAApplication.instance.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    @Test
    public void j17HelpLaunchesSpotifyOpensSupportAndKeepsDontShowAgain() throws Exception {
        Activity help = openRow("Spotify");
        View root = help.getWindow().getDecorView();
        assertEquals("Open the Spotify App.", text(root, R.id.txt_spotify_step0));
        assertTrue(text(root, R.id.txt_spotify_step3).startsWith("Tap the Spotify Connect icon"));
        // With no Spotify entry registered, the settings button shows a toast offering the
        // download and leaves the page open.
        root.findViewById(R.id.btn_spotify_setting).performClick();
        assertEquals("Spotify was not found. Would you like to download it?", ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());

        root.findViewById(R.id.spotify_web_visit).performClick();
        assertEquals("https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect",
                shadowOf(help).getNextStartedActivity().getDataString());
        // The radio button writes false under show_spotify_help in app_settings; the read defaults
        // to true, so the assertion fails if nothing was written.
        root.findViewById(R.id.radiobutton_spotify_help_show).performClick();
        assertFalse(help.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("show_spotify_help", true));

        // Once the package is registered, the same button starts the Spotify app and finishes the
        // help page.
        installSpotify();
        root.findViewById(R.id.btn_spotify_setting).performClick();
        assertEquals("com.spotify.music", shadowOf(help).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void j18ShortNoticeLinksAndLaunchesSpotify() throws Exception {
        Activity notice = openRow("Spotify (short)");
        View root = notice.getWindow().getDecorView();
        // The short notice hides its next link, while its support link and launch button act as on
        // the full help page.
        assertEquals(View.GONE, root.findViewById(R.id.veasy_link_next).getVisibility());
        root.findViewById(R.id.spotify_web_visit).performClick();
        assertEquals("https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect",
                shadowOf(notice).getNextStartedActivity().getDataString());
        installSpotify();
        root.findViewById(R.id.btn_spotify_setting).performClick();
        assertEquals("com.spotify.music", shadowOf(notice).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void j19DevicePageShowsAlexaTextsAndTheLinkDialog() throws Exception {
        // This row starts another MusicContentPagersActivity; storing it in launcher makes page()
        // read the device page from the new activity.
        launcher = (MusicContentPagersActivity) openRow("Spotify in device settings");
        View root = page().getView();
        assertEquals("Use your voice to control Spotify.", text(root, R.id.txt1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.txt3).getVisibility());
        // The link button opens a LinkSpotifyDialog; btn_open is then read and clicked on the page
        // root, and opens the store page for the Spotify package.
        root.findViewById(R.id.btn_link).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LinkSpotifyDialog);
        assertEquals("GET SPOTIFY FREE", text(root, R.id.btn_open));
        root.findViewById(R.id.btn_open).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.spotify.music",
                shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void j19WithoutAlexaThePageOffersToPlayMusic() throws Exception {
        // An empty alexa_ver in the stub status makes the device look as if it has no voice
        // version.
        StubsServer.speaker.status.addProperty("alexa_ver", "");
        try {
            // The status read at start may have answered before the change: read it again.
            final com.galsaza.model.DeviceItem device = WAApplication.instance.currentDevice;
            for (int i = 0; i < 100 && device.uuid == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The callback stores the fresh status on the shared device object; a failure is
            // ignored, and the wait below then just runs out.
            com.galsaza.action.DeviceActions.getDeviceProperty(device, null, new com.galsaza.action.DeviceActions.ResponseCallback() {
                @Override
                public void onSuccess(String raw, com.galsaza.model.DeviceProperty property) {
                    device.devStatus = property;
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
            // Waits about two seconds at most for the stored status to carry the empty version,
            // because the page reads it when built.
            for (int i = 0; i < 100 && !"".equals(device.devStatus.alexa_ver); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            launcher = (MusicContentPagersActivity) openRow("Spotify in device settings");
        } finally {
            // Restarting the stub server brings back its default status even when a step above
            // throws, so later tests see the version again.
            StubsServer.start();
        }
        View root = page().getView();
        // Without the version the page shows the play-music text and hides the second text and the
        // link button.
        assertEquals("Ready to play some music?", text(root, R.id.txt1));
        assertEquals(View.GONE, root.findViewById(R.id.txt3).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_link).getVisibility());
    }

    @Test
    public void j20DisclaimerAndBack() throws Exception {
        Activity info = openRow("About");
        View root = info.getWindow().getDecorView();
        assertEquals("DISCLAIMER AND PRIVACY INFORMATION", text(root, R.id.vtitle));
        assertTrue(text(root, R.id.vtxt_label).startsWith("Copyright"));
        // The back button finishes the disclaimer activity.
        root.findViewById(R.id.vback).performClick();
        assertTrue(info.isFinishing());
    }
}
