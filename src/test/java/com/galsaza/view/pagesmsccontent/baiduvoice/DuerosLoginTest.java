/*
 * Walks the Dueros sign-in flow against StubsServer. The intro page opens a WebView login page.
 * The test posts the credentials to the authorize URL itself and hands the returned redirect to
 * the page's WebViewClient. It then follows the token, success and tips pages that result. The
 * flow runs both from the home list of MusicContentPagersActivity and inside
 * LinkDeviceAddActivity, where Next on tips 2 leads on to EasyLinkAddFragment or finishes the
 * activity. The page and await helpers idle the main looper before looking up fragments, so each
 * lookup sees the transactions a preceding click committed.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosExtensionFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosIntroFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosLoginFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosLoginSuccessFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosLoginTips1Fragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosLoginTips2Fragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosSkillStoreFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosTokenFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.fragment.EasyLinkAddFragment;
import com.medion.speaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.StubsServer;

@RunWith(RobolectricTestRunner.class)
public class DuerosLoginTest {

    @Before
    public void startStubs() throws Exception {
        // Started before each test; the tests read the speaker's logins and read and clear the
        // issued token set.
        StubsServer.start();
    }

    /** The last page of the given type in the activity, after the main looper ran; null if none. */
    static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        // Idling first commits pending transactions, so the fragment found is the one a preceding
        // click produced.
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        // Keeps the last match, so when several pages of one type are added the latest one in the
        // manager's list is returned.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    static <T extends Fragment> T await(FragmentActivity a, Class<T> type) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 seconds), and returns null if the page never
        // appears.
        for (int i = 0; i < 100 && page(a, type) == null; i++) {
            Thread.sleep(20);
        }
        return page(a, type);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Signs in on the stand-in's page; returns its reply's redirect, or null when it refused. */
    static String signIn(String authorizeUrl, String user, String password) throws Exception {
        // Posts the form without following redirects, so the Location header carrying the code can
        // be read as it was sent. With no Location header, the body must contain the
        // wrong-password text and null is returned.
        HttpURLConnection c = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("username=" + user + "&password=" + password).getBytes("UTF-8"));
        out.close();
        String location = c.getHeaderField("Location");
        if (location == null) {
            assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Wrong account or password"));
        }
        return location;
    }

    static void openRow(MusicContentPagersActivity a, int label) {
        // The home fragment's view is itself the ListView.
        ListView home = (ListView) page(a, MusicContentPagersActivity.HomeFragment.class).getView();
        for (int i = 0; i < home.getCount(); i++) {
            if (a.getString(label).equals(home.getItemAtPosition(i))) {
                // Clicks every row that has the label's text, through the shadow, so the list's
                // item click listener runs.
                shadowOf(home).performItemClick(i);
            }
        }
    }

    /** Opens the login page from the intro page (in the launcher, from the home row first); returns its WebView. */
    static WebView openLogin(FragmentActivity a) {
        // In the launcher the intro page is reached from the home row; in a setup host the intro
        // page is already on screen.
        if (a instanceof MusicContentPagersActivity) {
            openRow((MusicContentPagersActivity) a, R.string.home_dueros);
        }
        click(page(a, DuerosIntroFragment.class), R.id.vbtn1);
        return (WebView) page(a, DuerosLoginFragment.class).getView().findViewById(R.id.id_webView);
    }

    /** Goes from the intro page through the sign-in to the success page. */
    static DuerosLoginSuccessFragment login(FragmentActivity a) throws Exception {
        WebView web = openLogin(a);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The login page must load the authorize URL under dueros_base_url with exactly this
        // client id, display, scope, response type and redirect.
        assertEquals(a.getString(R.string.dueros_base_url) + "/oauth/2.0/authorize?client_id=speaker-app"
                + "&display=mobile&scope=basic&response_type=code&redirect_uri=dueros://login_success", url);
        String redirect = signIn(url, "listener", "voice-2024");
        // True means the client takes over the app-scheme redirect instead of loading it, and a
        // token page is then added to exchange the code.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(page(a, DuerosTokenFragment.class) != null);
        // The success page only appears once the token exchange has finished, hence the wait.
        return await(a, DuerosLoginSuccessFragment.class);
    }

    static MusicContentPagersActivity launch() {
        return Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
    }

    @Test
    public void loginCatchesTheRedirectCodeAndTheTokenPageLeadsOn() throws Exception {
        MusicContentPagersActivity a = launch();
        DuerosLoginSuccessFragment success = login(a);
        assertEquals(a.getString(R.string.dueros_login_success), text(success, R.id.vtxt_label));
        // The token the speaker stored under this login key must be one that the server issued.
        String token = StubsServer.speaker.logins.get("DuerOS").get("token").getAsString();
        assertTrue(StubsServer.dueros.tokens.contains(token));
    }

    static void awaitText(Fragment f, int id, String text) throws InterruptedException {
        // Polls up to 100 times, sleeping 20 ms and idling the looper each round, then asserts so
        // that a timeout reports the last text seen.
        for (int i = 0; i < 100 && !text(f, id).equals(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, text(f, id));
    }

    @Test
    public void refusedLoginsShowTheirMessage() throws Exception {
        MusicContentPagersActivity a = launch();
        WebView web = openLogin(a);
        ShadowWebView shadow = shadowOf(web);
        // A wrong password gets no redirect, so signIn returns null.
        assertNull(signIn(shadow.getLastLoadedUrl(), "listener", "wrong"));
        // A code the server never issued: the token page shows the server's refusal.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "dueros://login_success?code=forged"));
        awaitText(page(a, DuerosTokenFragment.class), R.id.txt_message, "Invalid authorization code");
        // A refused code leaves the flow on the token page.
        assertNull(page(a, DuerosLoginSuccessFragment.class));
    }

    @Test
    public void aTokenTheSpeakerRefusesShowsTheFailure() throws Exception {
        MusicContentPagersActivity a = launch();
        WebView web = openLogin(a);
        String redirect = signIn(shadowOf(web).getLastLoadedUrl(), "listener", "voice-2024");
        // Cleared so the loop below can tell when the token page has obtained a new token.
        StubsServer.dueros.tokens.clear();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // The token page asks for the token; DuerOS revokes it before the page hands it to the speaker.
        a.getSupportFragmentManager().executePendingTransactions();
        // Waits for the exchange to add a token, then revokes it at once, so the speaker refuses
        // it and the token page shows the failure.
        for (int i = 0; i < 100 && StubsServer.dueros.tokens.isEmpty(); i++) {
            Thread.sleep(20);
        }
        StubsServer.dueros.tokens.clear();
        awaitText(page(a, DuerosTokenFragment.class), R.id.txt_message, a.getString(R.string.dueros_login_failed));
        assertNull(page(a, DuerosLoginSuccessFragment.class));
        // No login is stored on the speaker after the failure.
        assertNull(StubsServer.speaker.logins.get("DuerOS"));
    }

    @Test
    public void tips1NextOpensTips2AndSettingsOpensTheExtensionPage() throws Exception {
        MusicContentPagersActivity a = launch();
        // The success page's vbtn1 leads on to tips 1.
        click(login(a), R.id.vbtn1);
        DuerosLoginTips1Fragment tips1 = page(a, DuerosLoginTips1Fragment.class);
        click(tips1, R.id.vbtn1);
        assertTrue(page(a, DuerosLoginTips2Fragment.class) != null);
        // tips1 is still added after tips 2 opens, so its settings button can be clicked directly.
        click(tips1, R.id.dueros_setting);
        assertTrue(page(a, DuerosExtensionFragment.class) != null);
    }

    @Test
    public void extensionPageOpensTheSkillStore() throws Exception {
        MusicContentPagersActivity a = launch();
        click(login(a), R.id.vbtn1);
        click(page(a, DuerosLoginTips1Fragment.class), R.id.dueros_setting);
        click(page(a, DuerosExtensionFragment.class), R.id.vcontainer_dueros);
        WebView store = (WebView) page(a, DuerosSkillStoreFragment.class).getView().findViewById(R.id.id_webView);
        assertEquals(a.getString(R.string.dueros_base_url) + "/skills", shadowOf(store).getLastLoadedUrl());
    }

    @Test
    public void tips2NextFromTheLauncherReturnsToTheHomeList() throws Exception {
        MusicContentPagersActivity a = launch();
        click(login(a), R.id.vbtn1);
        click(page(a, DuerosLoginTips1Fragment.class), R.id.vbtn1);
        click(page(a, DuerosLoginTips2Fragment.class), R.id.vbtn1);
        // From the launcher, Next on tips 2 removes every page of the flow, leaving only the home
        // fragment.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertTrue(page(a, MusicContentPagersActivity.HomeFragment.class) != null);
    }

    @Test
    public void setupHostRowRunsTheLoginInTheHostAndLeadsOnToEasyLink() throws Exception {
        MusicContentPagersActivity home = launch();
        openRow(home, R.string.home_device_setup);
        LinkDeviceAddActivity a = Robolectric.buildActivity(LinkDeviceAddActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Reports Wi-Fi support, so the end of the flow may go on to EasyLink; the check at the
        // end of the file shows it finishes the host without it.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        login(a);
        // Back to the token page, then its header Back: the login page shows again, loaded.
        a.onBackPressed();
        click(page(a, DuerosTokenFragment.class), R.id.vback);
        // The token page's header back removes it and reveals the login page.
        assertNull(page(a, DuerosTokenFragment.class));
        DuerosLoginFragment again = page(a, DuerosLoginFragment.class);
        assertTrue(again.isVisible());
        // The login page is shown again with a URL loaded in its WebView.
        assertTrue(shadowOf((WebView) again.getView().findViewById(R.id.id_webView)).getLastLoadedUrl() != null);
        // Back on the login page returns to the intro within the host.
        click(again, R.id.vback);
        assertNull(page(a, DuerosLoginFragment.class));
        assertTrue(page(a, DuerosIntroFragment.class).isVisible());
        click(login(a), R.id.vbtn1);
        click(page(a, DuerosLoginTips1Fragment.class), R.id.vbtn1);
        // System Back on tips 2 leaves tips 1 alone on screen.
        a.onBackPressed();
        assertNull(page(a, DuerosLoginTips2Fragment.class));
        assertTrue(page(a, DuerosLoginTips1Fragment.class).isVisible());
        click(page(a, DuerosLoginTips1Fragment.class), R.id.vbtn1);
        click(page(a, DuerosLoginTips2Fragment.class), R.id.vbtn1);
        assertTrue(page(a, EasyLinkAddFragment.class) != null);
        assertNull(page(a, DuerosLoginTips2Fragment.class));
        assertTrue(!a.isFinishing());
        // The EasyLink page ends the login's pages: Back closes the host, back to the home list.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        a.onBackPressed();
        // Back on the EasyLink page finishes the host.
        assertTrue(a.isFinishing());
    }

    /** Shows tips 2 for a flow started from fromAddr in a setup host and presses Next. */
    static LinkDeviceAddActivity nextOnTips2(int fromAddr, boolean wifi) {
        // Builds a setup host directly and seeds tips 2 with a DuerosDataInfo that records
        // fromAddr, the vfrag frame and the current device. It shows tips 2 through
        // switchFragment, presses Next, and idles once more so the result is committed.
        LinkDeviceAddActivity a = Robolectric.buildActivity(LinkDeviceAddActivity.class).setup().get();
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, wifi);
        DuerosDataInfo info = new DuerosDataInfo();
        info.fromAddr = fromAddr;
        info.frameId = R.id.vfrag;
        info.deviceItem = WAApplication.instance.currentDevice;
        DuerosLoginTips2Fragment tips2 = new DuerosLoginTips2Fragment();
        tips2.setDataInfo(info);
        a.switchFragment(tips2, true);
        click(page(a, DuerosLoginTips2Fragment.class), R.id.vbtn1);
        // The result is ignored; the call only idles the looper for the transaction that Next
        // started.
        page(a, Fragment.class);
        return a;
    }

    @Test
    public void tips2NextLeadsOnByWhereTheFlowStarted() {
        // fromAddr 1 with Wi-Fi opens EasyLinkAddFragment, removes tips 2 and keeps the host open.
        LinkDeviceAddActivity setup = nextOnTips2(1, true);
        assertTrue(page(setup, EasyLinkAddFragment.class) != null);
        assertNull(page(setup, DuerosLoginTips2Fragment.class));
        assertTrue(!setup.isFinishing());
        // Without EasyLink support, and from another host, the activity closes.
        assertTrue(nextOnTips2(1, false).isFinishing());
        // fromAddr 2 finishes the host even with Wi-Fi.
        assertTrue(nextOnTips2(2, true).isFinishing());
    }
}
