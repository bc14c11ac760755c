/*
 * Asks the speaker with getUserInfo:Douban which Douban account it holds, parses the reply body as
 * SourceItemDouban and hands it to the callback; request errors go to onFailure.
 */
package com.galsaza.action.douban;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.SpeakerReply;
import com.google.gson.Gson;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/** Asks the speaker for the Douban account logged in on it (none: an item without login). */
public class DoubanUserInfoManager {

    public void requestUserInfo(DeviceItem device, final DeviceService.DoubanSourceCallback callback) {
        DeviceActions.send(device, "getUserInfo:Douban", new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                callback.onSuccess(new Gson().fromJson(body, SourceItemDouban.class));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }
}
