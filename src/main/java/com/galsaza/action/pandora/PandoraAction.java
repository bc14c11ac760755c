/*
 * Packs a Pandora user, password and proxy into a JSON object, sends it to the current speaker as
 * one "loginPandora:" command, and parses the speaker's reply body into a SourceItemPandora for
 * the callback. Transport errors go to onFailure.
 */
package com.galsaza.action.pandora;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerReply;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

/** Logs the current speaker in to Pandora; the speaker answers with its result code. */
public class PandoraAction {

    public interface PandoraLoginCallback {
        /** data is the speaker's SourceItemPandora: MarkSearch "1".."6" and the login it kept. */
        void onSuccess(Object data);

        void onFailure(Throwable e);
    }

    /** proxy is "host:port", or "" for none. */
    public void login(String user, String pwd, String proxy, final PandoraLoginCallback callback) {
        JsonObject login = new JsonObject();
        login.addProperty("user", user);
        login.addProperty("password", pwd);
        login.addProperty("proxy", proxy);
        // The JsonObject's string form is appended after the colon, so the command reads
        // loginPandora:{"user":...,"password":...,"proxy":...}.
        DeviceActions.send(WAApplication.instance.currentDevice, "loginPandora:" + login, new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                // callback is used without a null check, so a caller must always pass one.
                callback.onSuccess(new Gson().fromJson(body, SourceItemPandora.class));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }
}
