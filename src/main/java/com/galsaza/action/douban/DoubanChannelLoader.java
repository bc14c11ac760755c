/*
 * Sends browseQueue:TotalQueue to the speaker and turns the JSON array in the reply into one b,
 * adding one entry per queue source to its c. Sources whose "Source" is "Douban" are parsed as
 * SourceItemDouban and all others as SourceItemBase. The filled b goes to onChannelsLoaded with
 * the type name TotalQueue.
 */
package com.galsaza.action.douban;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerReply;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.b;

/** Reads the speaker's queue list (TotalQueue); the Douban channels come as SourceItemDouban. */
public class DoubanChannelLoader {

    public interface LoadCallback {
        void onChannelsLoaded(String itemType, b item);

        void onLoadFailed(Throwable e);
    }

    public void load(DeviceItem device, final LoadCallback callback) {
        DeviceActions.send(device, "browseQueue:TotalQueue", new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                b list = new b();
                Gson gson = new Gson();
                // The body must be a JSON array of objects, or these calls throw while parsing.
                for (JsonElement queue : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject source = queue.getAsJsonObject();
                    // The comparison is case-sensitive; a source without "Source" makes get return
                    // null and the call on it throw.
                    boolean douban = "Douban".equals(source.get("Source").getAsString());
                    list.c.add(gson.fromJson(source, douban ? SourceItemDouban.class : SourceItemBase.class));
                }
                callback.onChannelsLoaded("TotalQueue", list);
            }

            @Override
            protected void onError(Throwable e) {
                callback.onLoadFailed(e);
            }
        });
    }
}
