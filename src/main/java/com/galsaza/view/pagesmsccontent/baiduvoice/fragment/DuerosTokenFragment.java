/*
 * Finishes the voice-service login by posting the authorization code from loginInfo to the
 * service's OAuth token endpoint. A returned access token goes to the speaker through
 * DeviceActions, and the success page opens once the speaker accepts it. onCreateView starts
 * requestToken at once; the network call runs on a plain background thread, and its result is
 * posted back through handler so that onReply updates the views on the main thread.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Exchanges the login's code for an access token, hands it to the speaker, then opens the success page. */
public class DuerosTokenFragment extends DuerosBaseFragment {
    private TextView messageView;
    /**
     * Bound to the main looper, so onReply and its view changes run on the UI thread whichever
     * thread posts to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DuerosTokenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_token, container, false);
        initViews();
        bindListeners();
        requestToken();
        return rootView;
    }

    @Override
    public void initViews() {
        messageView = (TextView) rootView.findViewById(R.id.txt_message);
        initPageView(rootView);
        rootView.findViewById(R.id.vback).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("dueros_login"));
        messageView.setText(SkinStrings.getString("adddevice_Please_wait"));
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
    }

    private void requestToken() {
        final String body;
        // The code and client id are percent-encoded as form values; for example, a code
        // containing '+' goes out as %2B, so the server does not read it as a space.
        try {
            // redirectUri is kept URL-encoded, so it goes in as it is.
            body = "grant_type=authorization_code&code=" + URLEncoder.encode(loginInfo.code, "UTF-8")
                + "&client_id=" + URLEncoder.encode(authInfo.clientId, "UTF-8")
                + "&redirect_uri=" + authInfo.redirectUri;
        } catch (IOException e) {
            // UTF-8 is always supported, so the checked UnsupportedEncodingException (an
            // IOException) is rethrown unchecked rather than swallowed.
            throw new IllegalStateException(e);
        }
        final String url = WAApplication.instance.getString(R.string.dueros_base_url) + "/oauth/2.0/token";
        new Thread(() -> {
            JsonObject reply;
            try {
                reply = post(url, body);
            } catch (Exception e) {
                // Any failure becomes null, which onReply shows as the generic failure text. That
                // covers the network, the streams, or a body that is not a JSON object.
                reply = null;
            }
            final JsonObject result = reply;
            handler.post(() -> onReply(result));
        }).start();
    }

    private static JsonObject post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For a status of 400 or above the error stream is read, so the server's JSON error
            // body, such as error_description, still reaches onReply instead of getInputStream
            // throwing.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4 KB at a time until read returns -1. All bytes are collected before decoding,
            // so a UTF-8 character split across two reads stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // getAsJsonObject throws if the body is a JSON array or primitive; the catch in
            // requestToken turns that into a null reply.
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } finally {
            conn.disconnect();
        }
    }

    /** On a token, hands it to the speaker; else shows why the server refused. */
    private void onReply(JsonObject reply) {
        // The page may be gone by the time the reply arrives; with no activity, the views are not
        // touched.
        if (getActivity() == null) {
            return;
        }
        if (reply != null && reply.has("access_token")) {
            final String token = reply.get("access_token").getAsString();
            // The speaker signs in with the token; the success page opens only when it accepts it.
            DeviceActions.send(dataInfo.deviceItem, "loginDueros:" + token, new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Checked again because the speaker's answer comes later still; the token is
                    // stored only when the page is alive to move on.
                    if (getActivity() != null) {
                        loginInfo.accessToken = token;
                        openNext(new DuerosLoginSuccessFragment());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    messageView.setText(SkinStrings.getString("dueros_login_failed"));
                }
            });
        } else if (reply != null && reply.has("error_description")) {
            messageView.setText(reply.get("error_description").getAsString());
        } else {
            messageView.setText(SkinStrings.getString("dueros_login_failed"));
        }
    }
}
