/*
 * Runs the account login in a WebView with the OAuth 2.0 authorization-code flow and forwards the
 * returned code to the token page. On first resume startLogin shows the loading overlay and sends
 * message 1 to the handler, which either goes straight to the success page when no auth info was
 * given, or builds the authorize URL from the client id and redirect URI and loads it.
 * LoginWebViewClient drives the overlay through the loginStarted and loadingDeferred flags and
 * intercepts the redirect that carries a code query parameter; handleAuthCode stores that code in
 * the login info and opens the token page. Data and auth info live in this page's own fields
 * dataInfo2 and authInfo2.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.skin.SkinViewHelper;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

public class DuerosLoginFragment extends DuerosBaseFragment {
    private WebView webView;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingIcon = null;
    private TextView loadingText = null;
    TextView titleView;
    Button backButton;

    private boolean firstResume = true;

    WebSettings webSettings = null;

    /**
     * The overridden setters store here, so the base dataInfo and authInfo stay null on this page;
     * setLoginInfo is not overridden, so loginInfo2 is filled only by handleAuthCode.
     */
    private DuerosDataInfo dataInfo2 = null;
    DuerosAuthInfo authInfo2 = null;
    DuerosLoginInfo loginInfo2 = null;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment, and handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1, sent by startLogin, is the only one acted on.
            if (msg.what == 1) {

                // With no auth info there is nothing to authorize, so the page moves straight to
                // the success page with null auth and login info.
                if (authInfo2 == null) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    DuerosLoginSuccessFragment duerosLoginSuccessFragment = new DuerosLoginSuccessFragment();
                    duerosLoginSuccessFragment.setDataInfo(dataInfo2);
                    duerosLoginSuccessFragment.setAuthInfo(null);
                    duerosLoginSuccessFragment.setLoginInfo(null);
                    // fromAddr 1 switches inside the setup host, while 0 and 2 show the page in
                    // dataInfo2's frame; any other value leaves this page in place.
                    if (dataInfo2.fromAddr == 1) {
                        ((LinkDeviceAddActivity) getActivity()).switchFragment(duerosLoginSuccessFragment, true);
                    } else if (dataInfo2.fromAddr == 2) {
                        FragmentNavigator.showFragment(getActivity(), dataInfo2.frameId, duerosLoginSuccessFragment, false);
                    } else if (dataInfo2.fromAddr == 0) {
                        FragmentNavigator.showFragment(getActivity(), dataInfo2.frameId, duerosLoginSuccessFragment, false);
                    }
                    return;
                }

                StringBuffer buffer = new StringBuffer();
                // The result reads base +
                // /oauth/2.0/authorize?client_id=<clientId>&display=mobile&scope=basic&response_type=code&redirect_uri=<redirect>;
                // response_type=code makes the server redirect back with a code parameter, which
                // shouldOverrideUrlLoading catches.
                buffer.append(WAApplication.instance.getString(R.string.dueros_base_url) + "/oauth/2.0/authorize?client_id=");
                buffer.append(authInfo2.clientId);
                buffer.append("&display=mobile&scope=basic&response_type=code&redirect_uri=");
                try {
                    // The redirect URI is URL-decoded before it is appended, so %3A%2F%2F becomes
                    // ://; if decoding throws, the parameter is left empty and the URL still
                    // loads.
                    buffer.append(URLDecoder.decode(authInfo2.redirectUri, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogManager.ActionLogger.log("APP-UI", "Dueros Login url:  " + buffer.toString());
                webView.loadUrl(buffer.toString());
            } else {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    };

    public DuerosLoginFragment() {
    }

    @Override
    public void setDataInfo(DuerosDataInfo dataInfo) {
        this.dataInfo2 = dataInfo;
    }

    @Override
    public void setAuthInfo(DuerosAuthInfo authInfo) {
        this.authInfo2 = authInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login, container, false);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstResume is not reset in initViews, so the login starts once per fragment instance
        // even when the view is rebuilt and resumed again.
        if (firstResume) {
            startLogin();
            firstResume = false;
        }
    }

    /**
     * Returns without loading anything when dataInfo2 or its deviceItem is missing, and the
     * overlay then stays as the layout declares it.
     */
    private synchronized void startLogin() {
        if (dataInfo2 == null) {
            return;
        }
        if (dataInfo2.deviceItem == null) {
            return;
        }
        // Because loginStarted is set before the load, every later onPageStarted sets
        // loadingDeferred, so the first finished page hides the overlay shown here.
        loginStarted = true;
        setLoadingVisible(true);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void initViews() {
        webView = (WebView) rootView.findViewById(R.id.id_webView);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout);
        loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.txt_loading);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);

        loadingText.setText(SkinStrings.getString("adddevice_Please_wait"));

        // The loading icon's background must be an AnimationDrawable or this cast throws; it is
        // set to loop instead of playing once.
        AnimationDrawable ani = (AnimationDrawable) loadingIcon
            .getBackground();
        ani.setOneShot(false);
        ani.start();

        // Both flags are reset whenever the view is rebuilt, so the overlay logic starts fresh.
        loadingDeferred = false;
        loginStarted = false;
        initPageView(rootView);
        // initPageView hides the back button after tinting it, so this line must stay after that
        // call to keep the button shown.
        backButton.setVisibility(View.VISIBLE);

        if (titleView != null) {
            String title = SkinStrings.getString("dueros_login");

            SkinViewHelper.setText(titleView, title, 0);
        }
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // All cookies are cleared so the web login starts without any earlier session.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        webView.requestFocus();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The client keeps navigation inside this WebView and lets it catch the redirect that
        // carries the code.
        webView.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity ac = getActivity();
                if (ac == null) {
                    return;
                }
                if (dataInfo2 == null) {
                    return;
                }
                // From the setup host the back stack is popped; otherwise the intro page replaces
                // this one in dataInfo2's frame.
                if (dataInfo2.fromAddr == 1) {
                    ac.getSupportFragmentManager().popBackStack();
                } else {
                    DuerosIntroFragment duerosIntroFragment = new DuerosIntroFragment();
                    duerosIntroFragment.setDataInfo(dataInfo2);

                    FragmentNavigator.showFragment(ac, dataInfo2.frameId, duerosIntroFragment, false);
                }

            }
        });
    }

    private void setLoadingVisible(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates loginInfo2 on first use, stores the code in it, and hands data, auth and login info
     * to the token page using the same fromAddr routing as the handler.
     */
    private void handleAuthCode(String code) {
        LogManager.ActionLogger.log("DUEROS_TAG", "FragDuerosLogin setCode");

        if (loginInfo2 == null) {
            loginInfo2 = new DuerosLoginInfo();
        }
        loginInfo2.code = code;

        DuerosTokenFragment duerosTokenFragment = new DuerosTokenFragment();
        duerosTokenFragment.setDataInfo(dataInfo2);
        duerosTokenFragment.setAuthInfo(authInfo2);
        duerosTokenFragment.setLoginInfo(loginInfo2);

        if (dataInfo2.fromAddr == 1) {
            ((LinkDeviceAddActivity) getActivity()).switchFragment(duerosTokenFragment, true);
        } else if (dataInfo2.fromAddr == 2) {
            FragmentNavigator.showFragment(getActivity(), dataInfo2.frameId, duerosTokenFragment, false);
        } else if (dataInfo2.fromAddr == 0) {
            FragmentNavigator.showFragment(getActivity(), dataInfo2.frameId, duerosTokenFragment, false);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * loginStarted records that a load has begun; loadingDeferred records that a page start came
     * after that, and onPageFinished only hides the overlay once it is set.
     */
    public boolean loadingDeferred = false;
    public boolean loginStarted = false;

    final class LoginWebViewClient extends WebViewClient {
        String codeParam = "code";
        boolean errorShown = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Only the first page start after a reset shows the overlay; later starts just allow
            // the next finish to hide it.
            if (!loginStarted) {
                loginStarted = true;
                setLoadingVisible(true);
            } else {
                loadingDeferred = true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // If this is still false, the finish belongs to the first page this client saw and the
            // overlay stays shown.
            if (loadingDeferred) {
                setLoadingVisible(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogManager.ActionLogger.log("APP-UI", "Dueros onReceivedError:");
            // A load error hides the overlay whatever the two flags hold.
            setLoadingVisible(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the query may carry the authorization code, so only the part before it is logged
            LogManager.ActionLogger.log("DUEROS_TAG", "shouldOverrideUrlLoading url: " + url.split("\\?")[0]);
            // This only matches when code is the first query parameter: ...?code=abc&state=x is
            // caught, but ...?state=x&code=abc goes on to the default handling.
            if (url.contains("?" + codeParam + "=")) {
                Uri uri = Uri.parse(url);

                Set<String> params = uri.getQueryParameterNames();
                for (String paramName : params) {
                    if (paramName.equals(codeParam)) {
                        String codeString = uri.getQueryParameter(codeParam);
                        handleAuthCode(codeString);
                        // Returning true stops the WebView from loading the redirect target once
                        // the code has been taken.
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
