/*
 * Issues login, logout and user-info commands to the current speaker and parses each JSON reply
 * with a shared Gson. All three funnel into send, which routes the reply to whichever callback is
 * non-null. The deviceId parameters are not used in the commands.
 */
package com.galsaza.action.tidal;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.galsaza.model.tidal.TiDalLoginItem;
import com.galsaza.service.SpeakerReply;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Logs the speaker in to and out of TIDAL and reads the user logged in on it: the speaker talks to
 * TIDAL, so these are speaker commands. deviceId names the account store's device; the commands go
 * to the current device. Replies arrive on the main thread.
 */
public class TidalAccountAction {

    public interface TidalLoginCallback {
        void onSuccess(TiDalLoginBaseItem result);

        void onFailure(Throwable error);
    }

    public interface TidalUserInfoCallback {
        void onSuccess(TiDalGetUserInfoItem info);

        void onFailure(Throwable error);
    }

    private static final TidalAccountAction instance = new TidalAccountAction();
    /**
     * Shared by every reply.
     */
    private static final Gson gson = new Gson();

    public static TidalAccountAction getInstance() {
        return instance;
    }

    /** pwd is the scrambled password; the speaker unscrambles it. */
    public void login(String deviceId, String source, String user, String pwd, String extra,
                      final TidalLoginCallback callback) {
        // The account object is written into the command through JsonObject.toString, e.g.
        // loginService:{"source":…,"user":…,"pwd":…,"extra":…}.
        JsonObject account = new JsonObject();
        account.addProperty("source", source);
        account.addProperty("user", user);
        account.addProperty("pwd", pwd);
        account.addProperty("extra", extra);
        // info is null, so send routes the reply to the login callback.
        send("loginService:" + account, TiDalLoginItem.class, callback, null);
    }

    public void logout(String deviceId, String source, TidalLoginCallback callback) {
        send("logoutService:" + source, TiDalLoginItem.class, callback, null);
    }

    public void requestUserInfo(String deviceId, String source, TidalUserInfoCallback callback) {
        // login is null here, so send uses the info callback.
        send("getUserInfo:" + source, TiDalGetUserInfoItem.class, null, callback);
    }

    /**
     * Exactly one callback is meant to be non-null; when login is set it wins for both reply and
     * error.
     */
    private void send(String command, final Class<?> type, final TidalLoginCallback login,
                      final TidalUserInfoCallback info) {
        DeviceActions.send(WAApplication.instance.currentDevice, command, new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                // type must match the cast of the chosen callback below, or the cast throws.
                Object item = gson.fromJson(body, type);
                if (login != null) {
                    login.onSuccess((TiDalLoginBaseItem) item);
                } else {
                    info.onSuccess((TiDalGetUserInfoItem) item);
                }
            }

            @Override
            protected void onError(Throwable e) {
                if (login != null) {
                    login.onFailure(e);
                } else {
                    info.onFailure(e);
                }
            }
        });
    }
}
