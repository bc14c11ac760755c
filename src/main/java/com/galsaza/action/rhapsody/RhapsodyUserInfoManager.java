package com.galsaza.action.rhapsody;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;

/** Asks the speaker which account of a service is logged in on it. */
public class RhapsodyUserInfoManager {

    public interface RhapsodyUserInfoCallback {
        void onSuccess(RhapsodyGetUserInfoItem item);

        void onFailure(Throwable t);
    }

    private static final RhapsodyUserInfoManager instance = new RhapsodyUserInfoManager();

    public static RhapsodyUserInfoManager getInstance() {
        return instance;
    }

    /** The answer's msg is "Auto_Define" (logged in, with the username) or "not login". */
    public void requestUserInfo(String deviceUuid, String sourceName, final RhapsodyUserInfoCallback cb) {
        DeviceActions.send(WAApplication.instance.currentDevice, "getUserInfo:" + sourceName, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                cb.onSuccess(new Gson().fromJson(((AlexaAlarmResponse) obj).body, RhapsodyGetUserInfoItem.class));
            }

            @Override
            public void onFailure(Exception e) {
                cb.onFailure(e);
            }
        });
    }
}
