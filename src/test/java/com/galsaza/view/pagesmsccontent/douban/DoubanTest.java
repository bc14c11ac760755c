/*
 * Drives the Douban FM screens end to end against the stub speaker. Each test starts an activity,
 * taps through rows and buttons, then checks both the views and the state the stub speaker
 * records. The helpers build on each other: page idles the main looper and takes the newest
 * fragment, openRow and openLogin reach the Douban pages from the home list, and login fills the
 * form and returns the message that came back. Observers added to the shared AlbumInfoManager are
 * dropped after every test.
 */
package com.galsaza.view.pagesmsccontent.douban;

import static com.galsaza.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.bean.AlarmMusicItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class DoubanTest {

    /**
     * Starts the stub server once before any test in the class; resetSpeaker calls the same start
     * again before each test.
     */
    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    /** A new speaker state for each test. */
    @Before
    public void resetSpeaker() throws Exception {
        StubsServer.start();
    }

    /**
     * AlbumInfoManager is one shared instance, so without this an observer such as the collector
     * in aChannelPickedForAnAlarm would keep receiving notifications in later tests.
     */
    @After
    public void forgetObservers() {
        AlbumInfoManager.getInstance().deleteObservers();
    }

    /**
     * Idling first runs the fragment transactions that are still posted, so the list reflects the
     * latest navigation. The last fragment in the manager's list is taken as the page on screen;
     * an activity with no fragments makes get(-1) throw.
     */
    private static Fragment page(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /**
     * Waits until the app's current device has a uuid before it reads the home list. It then
     * clicks every row whose item equals the label; when no row matches, nothing is clicked and
     * the activity stays on the home page.
     */
    private static MusicContentPagersActivity openRow(String label) throws Exception {
        MusicContentPagersActivity a = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        await(() -> WAApplication.instance.currentDevice.uuid != null);
        ListView home = (ListView) page(a).getView();
        for (int i = 0; i < home.getCount(); i++) {
            if (label.equals(home.getItemAtPosition(i)))
                shadowOf(home).performItemClick(i);
        }
        return a;
    }

    /** The channel list once it has count rows. */
    private static ListView channels(FragmentActivity a, final int count) throws Exception {
        // The adapter can fill in later from background work, so the count is polled instead of
        // read once; openLogin passes 0 to wait for the empty list shown while signed out.
        final ListView list = (ListView) page(a).getView().findViewById(R.id.vlist);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so its children and click
     * listeners come straight from getView and don't depend on which rows the ListView has laid
     * out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String login(MusicContentPagersActivity a, String user, String password) throws Exception {
        // Clearing the toasts first makes shownToastCount count only this attempt's toast, so the
        // wait below can't pass on a message left by an earlier login.
        ShadowToast.reset();
        ((EditText) page(a).getView().findViewById(R.id.vdouban_login_edit_name)).setText(user);
        ((EditText) page(a).getView().findViewById(R.id.vdouban_login_edit_pwd)).setText(password);
        page(a).getView().findViewById(R.id.vdouban_login_confirm).performClick();
        // A blank field is reported in a dialog, not a toast, so the message is read from the
        // latest dialog and there is nothing to wait for.
        if (user.isEmpty() || password.isEmpty())
            return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message)).getText().toString();
        await(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the home row, not logged in: the sign-in row opens the login page. */
    private static MusicContentPagersActivity openLogin() throws Exception {
        MusicContentPagersActivity a = openRow("Douban FM");
        // Waiting for zero channel rows lets the signed-out page finish loading before its user
        // label is checked.
        channels(a, 0);
        assertEquals("Not logged in", ((TextView) page(a).getView().findViewById(R.id.vtv_curr_user)).getText().toString());
        page(a).getView().findViewById(R.id.vlayoutSignIn).performClick();
        assertTrue(page(a) instanceof DoubanLoginFragment);
        return a;
    }

    @Test
    public void emptyFieldsAndTheSpeakersResultCodes() throws Exception {
        MusicContentPagersActivity a = openLogin();
        assertEquals("The username can't be empty", login(a, "", "x"));
        assertEquals("The password can't be empty", login(a, "li@example.com", ""));
        // The wrong-password, closed and busy accounts each get a different error back from the
        // speaker, and none of them leaves the login page.
        assertEquals("Wrong email address or password", login(a, "li@example.com", "wrong"));
        assertEquals("Invalid Douban login", login(a, "closed@example.com", "pass2"));
        assertEquals("Internal error", login(a, "busy@example.com", "pass3"));
        assertTrue(page(a) instanceof DoubanLoginFragment);
        assertEquals("Success", login(a, "li@example.com", "pass1"));
        assertTrue(page(a) instanceof DoubanChannelFragment);
    }

    @Test
    public void channelsGroupedThePickedOnePlaysOrBecomesAPreset() throws Exception {
        MusicContentPagersActivity a = openLogin();
        login(a, "li@example.com", "pass1");
        ListView list = channels(a, 5);
        assertEquals("Li", ((TextView) page(a).getView().findViewById(R.id.vtv_curr_user)).getText().toString());
        assertNotNull(((ImageView) page(a).getView().findViewById(R.id.vUserIcon)).getDrawable());
        // Grouped by group name in the order the groups first come; the speaker's other queues left out.
        String[] names = {"Chinese Pop", "English Hits", "Rock", "Jazz", "Coffee Time"};
        // A null entry marks a row that continues the group above it, so its header is hidden:
        // English Hits follows Chinese Pop in Language and shows no header, while Rock starts
        // Genre and shows one.
        String[] groups = {"Language", null, "Genre", null, "Mood"};
        for (int i = 0; i < names.length; i++) {
            TextView group = (TextView) row(list, i).findViewById(R.id.vgroup_name);
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.vchannel_name)).getText().toString());
            assertEquals(groups[i] == null ? View.GONE : View.VISIBLE, group.getVisibility());
            if (groups[i] != null)
                assertEquals(groups[i], group.getText().toString());
        }
        // Clicking the Jazz row (position 3) makes the stub speaker switch its current queue to
        // Jazz and report PLAYING.
        row(list, 3).performClick();
        await(() -> "Jazz".equals(StubsServer.speaker.current));
        assertEquals("PLAYING", StubsServer.speaker.playStatus);

        // The preset button on the Rock row opens a dialog of preset slots. Clicking its second
        // item stores the channel at preset index 1, with Douban as the source.
        row(list, 2).findViewById(R.id.vchannel_preset).performClick();
        Dialog presets = ShadowDialog.getLatestDialog();
        ((ViewGroup) presets.findViewById(R.id.dlg_items)).getChildAt(1).performClick();
        await(() -> StubsServer.speaker.presets.get(1).getAsJsonObject().get("title").getAsString().equals("Rock"));
        assertEquals("Douban", StubsServer.speaker.presets.get(1).getAsJsonObject().get("source").getAsString());
    }

    @Test
    public void aChannelPickedForAnAlarm() throws Exception {
        // Collects every object AlbumInfoManager passes to observers, so the last entry is
        // whatever the picker reported.
        final List<Object> told = new ArrayList<Object>();
        AlbumInfoManager.getInstance().addObserver((o, data) -> told.add(data));
        MusicContentPagersActivity launcher = openRow("Alarms");
        // Robolectric records the activity that the Alarms row started instead of launching it, so
        // the test takes that intent and builds the alarm settings screen from it by hand.
        final AlarmSettingMainActivity alarms = Robolectric.buildActivity(AlarmSettingMainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) alarms.findViewById(R.id.listview_all_alarm);
        // The stub speaker holds two alarms; waiting for both rows makes sure the list has loaded
        // before the more button is used.
        await(() -> list.getAdapter().getCount() == 2);
        alarms.findViewById(R.id.vmore).performClick();
        page(alarms).getView().findViewById(R.id.vmusic).performClick();
        ListView menu = (ListView) page(alarms).getView().findViewById(R.id.frg_ttmusic_listview);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((AlarmMusicItem) menu.getItemAtPosition(i)).title.equals("Douban"))
                shadowOf(menu).performItemClick(i);
        }
        // Picking Douban in the music menu starts the picker activity asynchronously, so the test
        // polls for the started intent before it builds the picker.
        await(() -> shadowOf(alarms).peekNextStartedActivity() != null);
        Intent started = shadowOf(alarms).getNextStartedActivity();
        AlarmMusicSelectActivity picker = Robolectric.buildActivity(AlarmMusicSelectActivity.class, started).setup().get();

        ListView channels = channels(picker, 5);
        assertEquals("Jane", ((TextView) page(picker).getView().findViewById(R.id.vtv_curr_user)).getText().toString());
        // In the alarm picker the preset button is hidden. Clicking a channel reports it as an
        // AlarmAlbumItem instead of playing it, then finishes the picker.
        assertEquals(View.GONE, row(channels, 0).findViewById(R.id.vchannel_preset).getVisibility());
        row(channels, 4).performClick();
        AlarmAlbumItem picked = (AlarmAlbumItem) told.get(told.size() - 1);
        assertEquals("Coffee Time", picked.name);
        assertTrue(picker.isFinishing());
    }
}
