/*
 * Signs in to a Deezer service with a GET to /login under the configured deezer_base_url. The
 * request carries the service, the URL-encoded user and the already scrambled password, and runs
 * on a new thread for each call. The body is parsed as DeezerLoginUserInfoItem and posted to the
 * listener on the main thread, so a refusal by the service still arrives through onSuccess.
 * Network and parse exceptions go to onError.
 */
package com.galsaza.action.deezer;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerLoginUserInfoItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.google.gson.Gson;
import com.medion.speaker.R;

import java.net.URLEncoder;

/** Signs a Deezer account in with the service; the password goes scrambled. */
public class DeezerLoginAction {

    public interface Listener {
        void onSuccess(DeezerUserInfoItem userInfo);

        void onError(Throwable e);
    }

    /**
     * An eagerly created singleton; its Handler binds to the main looper whatever thread first
     * loads the class.
     */
    private static final DeezerLoginAction instance = new DeezerLoginAction();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DeezerLoginAction getInstance() {
        return instance;
    }

    /** Answers on the main thread with a DeezerLoginUserInfoItem, whose error tells a refusal. */
    public void login(final String service, final String user, final String encPwd, final String extra,
                      final Listener listener) {
        // A fresh thread for each login rather than a pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // service is inserted as given, while user and encPwd are URL-encoded.
                    String url = WAApplication.instance.getString(R.string.deezer_base_url) + "/login?service="
                            + service + "&user=" + URLEncoder.encode(user, "UTF-8")
                            + "&pwd=" + URLEncoder.encode(encPwd, "UTF-8");
                    // ArtistDetailLoader.get blocks, which is why this runs off the main thread.
                    final DeezerLoginUserInfoItem info = new Gson().fromJson(ArtistDetailLoader.get(url),
                            DeezerLoginUserInfoItem.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
