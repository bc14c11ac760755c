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

import org.junit.BeforeClass;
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

    @BeforeClass
    public static void startStubs() throws Exception {
        StubsServer.start();
    }

    /** The last page of the given type in the activity, after the main looper ran; null if none. */
    static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    static <T extends Fragment> T await(FragmentActivity a, Class<T> type) throws InterruptedException {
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

    /** Opens the login page from the home row; returns its WebView. */
    static WebView openLogin(MusicContentPagersActivity a) {
        ListView home = (ListView) page(a, MusicContentPagersActivity.HomeFragment.class).getView();
        for (int i = 0; i < home.getCount(); i++) {
            if (a.getString(R.string.home_dueros).equals(home.getItemAtPosition(i))) {
                shadowOf(home).performItemClick(i);
            }
        }
        click(page(a, DuerosIntroFragment.class), R.id.vbtn1);
        return (WebView) page(a, DuerosLoginFragment.class).getView().findViewById(R.id.id_webView);
    }

    /** Goes from the home row through the sign-in to the success page. */
    static DuerosLoginSuccessFragment login(MusicContentPagersActivity a) throws Exception {
        WebView web = openLogin(a);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        assertEquals(a.getString(R.string.dueros_base_url) + "/oauth/2.0/authorize?client_id=speaker-app"
                + "&display=mobile&scope=basic&response_type=code&redirect_uri=dueros://login_success", url);
        String redirect = signIn(url, "listener", "voice-2024");
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(page(a, DuerosTokenFragment.class) != null);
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
    }

    @Test
    public void refusedLoginsShowTheirMessage() throws Exception {
        MusicContentPagersActivity a = launch();
        WebView web = openLogin(a);
        ShadowWebView shadow = shadowOf(web);
        assertNull(signIn(shadow.getLastLoadedUrl(), "listener", "wrong"));
        // A code the server never issued: the token page shows the server's refusal.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "dueros://login_success?code=forged"));
        DuerosTokenFragment token = page(a, DuerosTokenFragment.class);
        for (int i = 0; i < 100 && !text(token, R.id.txt_message).contains("Invalid"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Invalid authorization code", text(token, R.id.txt_message));
        assertNull(page(a, DuerosLoginSuccessFragment.class));
    }

    @Test
    public void tips1NextOpensTips2AndSettingsOpensTheExtensionPage() throws Exception {
        MusicContentPagersActivity a = launch();
        click(login(a), R.id.vbtn1);
        DuerosLoginTips1Fragment tips1 = page(a, DuerosLoginTips1Fragment.class);
        click(tips1, R.id.vbtn1);
        assertTrue(page(a, DuerosLoginTips2Fragment.class) != null);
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
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertTrue(page(a, MusicContentPagersActivity.HomeFragment.class) != null);
    }

    /** Shows tips 2 for a flow started from fromAddr in a setup host and presses Next. */
    static LinkDeviceAddActivity nextOnTips2(int fromAddr, boolean wifi) {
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
        page(a, Fragment.class);
        return a;
    }

    @Test
    public void tips2NextLeadsOnByWhereTheFlowStarted() {
        LinkDeviceAddActivity setup = nextOnTips2(1, true);
        assertTrue(page(setup, EasyLinkAddFragment.class) != null);
        assertNull(page(setup, DuerosLoginTips2Fragment.class));
        assertTrue(!setup.isFinishing());
        // Without EasyLink support, and from another host, the activity closes.
        assertTrue(nextOnTips2(1, false).isFinishing());
        assertTrue(nextOnTips2(2, true).isFinishing());
    }
}
