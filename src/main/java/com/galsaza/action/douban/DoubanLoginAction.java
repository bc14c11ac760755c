/*
 * Logs the speaker in to Douban FM by sending loginDouban: followed by a JSON object with user,
 * password, start and count. The reply body is parsed as SourceItemDouban and passed to
 * onLoginResult; errors go to onLoginFailed.
 */
package com.galsaza.action.douban;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.SpeakerReply;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/** Logs the speaker in to Douban FM; the speaker answers with its result code and the user. */
public class DoubanLoginAction {

    /** start and count (the first channel page) are sent along for the speaker. */
    public void login(DeviceItem device, String user, String pwd, int start, int count,
                      final DeviceService.LoginCallback callback) {
        JsonObject login = new JsonObject();
        login.addProperty("user", user);
        login.addProperty("password", pwd);
        login.addProperty("start", start);
        login.addProperty("count", count);
        // The JsonObject's toString gives compact JSON after the colon, and DeviceActions.request
        // URL-encodes the whole command.
        DeviceActions.send(device, "loginDouban:" + login, new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                callback.onLoginResult(new Gson().fromJson(body, SourceItemDouban.class));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onLoginFailed(e);
            }
        });
    }
}
