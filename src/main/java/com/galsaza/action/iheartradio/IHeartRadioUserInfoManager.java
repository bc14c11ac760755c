package com.galsaza.action.iheartradio;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;

/** Asks the speaker for the iHeartRadio account logged in on it. */
public class IHeartRadioUserInfoManager {

    public interface IHeartRadioUserInfoCallback {
        void onSuccess(NIHeartRadioGetUserInfoItem item);

        void onFailure(Throwable e);
    }

    private static final IHeartRadioUserInfoManager instance = new IHeartRadioUserInfoManager();

    public static IHeartRadioUserInfoManager getInstance() {
        return instance;
    }

    public void requestUserInfo(DeviceItem device, String source, final IHeartRadioUserInfoCallback callback) {
        DeviceActions.send(device, "getUserInfo:" + source, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                NIHeartRadioGetUserInfoItem item;
                try {
                    item = new Gson().fromJson(((AlexaAlarmResponse) obj).body, NIHeartRadioGetUserInfoItem.class);
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
