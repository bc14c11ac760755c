/*
 * Sends a getUserInfo command to the speaker found by uuid and parses the JSON reply. It hands the
 * result or error to the caller's callback.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.SpeakerReply;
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
        // The command is "getUserInfo:" followed by the source name.
        DeviceActions.send(DeviceManager.getInstance().getDeviceByUuid(deviceUuid), "getUserInfo:" + source, new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                // Fields missing from the reply keep Gson's defaults in the new item.
                callback.onSuccess(new Gson().fromJson(body, RhapsodyGetUserInfoItem.class));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }
}
