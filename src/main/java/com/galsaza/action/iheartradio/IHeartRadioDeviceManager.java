/*
 * Manages a music service account on the speaker itself through DeviceActions.send, with three
 * commands. loginService sends a JSON object of source, user, pwd and extra; getUserInfo: and
 * logoutService: are each followed by the source. The data of each reply is parsed with Gson into
 * the model its callback expects, on the main thread where DeviceActions delivers it. A successful
 * login also resets IHeartRadioApi.skipLogoutPrompt.
 */
package com.galsaza.action.iheartradio;

import com.galsaza.action.DeviceActions;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** A music service's account on the speaker: log in, read the user logged in, log out. */
public class IHeartRadioDeviceManager {

    public interface IHeartRadioLoginCallback {
        void onSuccess(IHeartRadioLoginInfo info);

        void onFailure(Throwable error);
    }

    public interface IHeartRadioUserInfoCallback {
        void onSuccess(NIHeartRadioGetUserInfoItem info);

        void onFailure(Throwable error);
    }

    private static final IHeartRadioDeviceManager instance = new IHeartRadioDeviceManager();

    public static IHeartRadioDeviceManager getInstance() {
        return instance;
    }

    /** Logs the account in on the speaker; the password is PasswordCipher-encrypted. */
    public void login(DeviceItem device, String source, String account, String password, String extra,
                      final IHeartRadioLoginCallback callback) {
        JsonObject login = new JsonObject();
        login.addProperty("source", source);
        login.addProperty("user", account);
        login.addProperty("pwd", password);
        login.addProperty("extra", extra);
        // The compact JSON of the object follows the colon; DeviceActions.request URL-encodes the
        // whole command.
        DeviceActions.send(device, "loginService:" + login, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A new login's later logout on the speaker is reported again.
                IHeartRadioApi.skipLogoutPrompt = false;
                // The cast holds because DeviceActions.send always passes an AlexaAlarmResponse. A
                // parse error here is thrown on the main thread rather than reaching onFailure.
                callback.onSuccess(new Gson().fromJson(((AlexaAlarmResponse) obj).data, IHeartRadioLoginItem.class));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void getUserInfo(DeviceItem device, String source, final IHeartRadioUserInfoCallback callback) {
        DeviceActions.send(device, "getUserInfo:" + source, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The data is parsed as NIHeartRadioGetUserInfoItem, whose profileId the web API
                // calls later send.
                callback.onSuccess(new Gson().fromJson(((AlexaAlarmResponse) obj).data, NIHeartRadioGetUserInfoItem.class));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void logout(DeviceItem device, String source, final IHeartRadioLoginCallback callback) {
        DeviceActions.send(device, "logoutService:" + source, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Logout data is parsed straight into IHeartRadioLoginInfo, while login parses
                // IHeartRadioLoginItem.
                callback.onSuccess(new Gson().fromJson(((AlexaAlarmResponse) obj).data, IHeartRadioLoginInfo.class));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
