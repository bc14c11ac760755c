package com.galsaza.action.douban;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/** Asks the speaker for the Douban account logged in on it (none: an item without login). */
public class DoubanUserInfoManager {

    public void requestUserInfo(DeviceItem device, final DeviceService.DoubanSourceCallback callback) {
        DeviceActions.send(device, "getUserInfo:Douban", new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                SourceItemDouban item;
                try {
                    item = new Gson().fromJson(((AlexaAlarmResponse) obj).body, SourceItemDouban.class);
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
