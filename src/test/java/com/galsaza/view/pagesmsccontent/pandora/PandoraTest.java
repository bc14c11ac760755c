/*
 * Robolectric tests for the login flow of the service's row, run against the stub speaker started
 * through StubsServer. Setup clears the saved login name and taps the service's row on the home
 * list. page() idles the looper and returns whatever fragment is in the vfrag container. login()
 * fills email, password, proxy host and port, taps Login and polls for the first toast, and each
 * test compares that text with the message expected for its input or the speaker's result code.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.DeviceActions;
import com.galsaza.action.pandora.PandoraLoginSessions;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonParser;
import com.medion.speaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class PandoraTest {

    private MusicContentPagersActivity launcher;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void start() throws Exception {
        StubsServer.start();
        // The static login name is cleared so that none is left over from an earlier test.
        PandoraLoginSessions.Name = "";
        launcher = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        ListView home = (ListView) page().getView();
        for (int i = 0; i < home.getCount(); i++) {
            if ("Pandora".equals(home.getItemAtPosition(i)))
                shadowOf(home).performItemClick(i);
        }
    }

    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by container id, so only the fragment now shown in vfrag is returned.
        return launcher.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    /** Types the login (and proxy, when given), taps Login and waits for the message it shows. */
    private String login(String email, String password, String proxy, String port) throws Exception {
        // Toasts are reset so that the wait below ends on a toast raised by this click and not an
        // earlier one.
        ShadowToast.reset();
        ((EditText) page().getView().findViewById(R.id.vpandora_name)).setText(email);
        ((EditText) page().getView().findViewById(R.id.vpandora_pwd)).setText(password);
        ((EditText) page().getView().findViewById(R.id.vpandora_agent)).setText(proxy);
        ((EditText) page().getView().findViewById(R.id.vpandora_port)).setText(port);
        page().getView().findViewById(R.id.vpandora_login).performClick();
        // Stops at the first toast or after 250 rounds; each round sleeps before idling so that
        // the background reply can post its toast.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j13ThePromptOpensTheLoginForm() {
        assertTrue(page() instanceof PandoraLoginQueryFragment);
        assertEquals("Please login to access Pandora", text(R.id.vpandora_label));
        assertEquals("Login", text(R.id.vmore));
        page().getView().findViewById(R.id.vmore).performClick();
        assertTrue(page() instanceof PandoraLoginFragment);
        page().getView().findViewById(R.id.vback).performClick();
        assertTrue(page() instanceof PandoraLoginQueryFragment);
    }

    @Test
    public void j14ALoginThroughAProxyIsSavedAndOpensTheMainPage() throws Exception {
        page().getView().findViewById(R.id.vmore).performClick();
        assertEquals("Please enter your Pandora email address", login("", "x", "", ""));
        assertEquals("Please enter your Pandora password", login("anna@example.de", "", "", ""));
        assertEquals("Pandora is not available in your country. Set up a control proxy.", login("anna@example.de", "berlin1", "", ""));
        assertTrue(page() instanceof PandoraLoginFragment);

        assertEquals("Login successful", login("anna@example.de", "berlin1", "10.0.0.5", "3128"));
        assertTrue(page() instanceof PandoraMainFragment);
        assertEquals("anna@example.de", text(R.id.vpandora_label));
        // Asks the speaker directly for the stored user info rather than trusting the app's
        // display.
        String onSpeaker = DeviceActions.request(WAApplication.instance.currentDevice, "getUserInfo:Pandora");
        assertEquals("10.0.0.5:3128", JsonParser.parseString(onSpeaker).getAsJsonObject().get("Http_proxy").getAsString());
        // The login form comes back filled with the login and its proxy.
        page().getView().findViewById(R.id.vmore).performClick();
        assertEquals("anna@example.de", text(R.id.vpandora_name));
        assertEquals("10.0.0.5", text(R.id.vpandora_agent));
        assertEquals("3128", text(R.id.vpandora_port));
    }

    @Test
    public void theSpeakersResultCodesShowTheirMessages() throws Exception {
        page().getView().findViewById(R.id.vmore).performClick();
        assertEquals("Wrong email address or password", login("sam@example.com", "nope", "", ""));
        assertEquals("Login failed", login("failing@example.com", "pass2", "", ""));
        assertEquals("Internal error", login("broken@example.com", "pass4", "", ""));
        assertEquals("Invalid Pandora login", login("invalid@example.com", "pass6", "", ""));
        assertTrue(page() instanceof PandoraLoginFragment);
        assertEquals("Login successful", login("sam@example.com", "secret", "", ""));
        assertTrue(page() instanceof PandoraMainFragment);
    }
}
