package com.galsaza.action.rhapsody;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;

/** Asks the speaker with this uuid for the Rhapsody account logged in on it. */
public class RhapsodyUserInfoManager {

    public interface RhapsodyUserInfoCallback {
        void onSuccess(RhapsodyGetUserInfoItem item);

        void onFailure(Throwable e);
    }

    private static final RhapsodyUserInfoManager instance = new RhapsodyUserInfoManager();

    public static RhapsodyUserInfoManager getInstance() {
        return instance;
    }

    public void requestUserInfo(String deviceUuid, String source, final RhapsodyUserInfoCallback callback) {
        DeviceActions.send(DeviceManager.getInstance().getDeviceByUuid(deviceUuid), "getUserInfo:" + source, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                RhapsodyGetUserInfoItem item;
                try {
                    item = new Gson().fromJson(((AlexaAlarmResponse) obj).body, RhapsodyGetUserInfoItem.class);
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
