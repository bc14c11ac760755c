/*
 * Sends queue commands to the application's current device. Each queue is built as the source's
 * Gson JSON tree plus a "tracksList" array, and that JSON is appended after the command name. play
 * also records locally what is now playing, on the device's DeviceInfoExt and in the play history,
 * without waiting for the speaker's answer. The other edits report through resultReply, which
 * hands over the raw reply under "Result". getPresetQueue and loadCurrentQueue read queues back,
 * and resolveSourceAlbum adjusts a track's source type before it is queued.
 */
package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.action.DeviceActions;
import com.galsaza.action.PlayHistoryManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.teleal.cling.support.playqueue.callback.b.b;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Plays and edits the current speaker's queues; the replies arrive on the main thread. */
public class PlayQueueService {

    public interface PlayQueueCallback {
        void onPlayQueueLoaded(List<b> queue);

        void onError(Throwable e);
    }

    /**
     * One shared Gson instance serves every call; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    /** The source's queue JSON: its fields plus "tracksList". */
    private static JsonObject queueJson(SourceItemBase source, List<AlbumInfo> tracks) {
        // toJsonTree uses the source's runtime class, so a subclass's fields also become top-level
        // keys of the queue.
        JsonObject queue = gson.toJsonTree(source).getAsJsonObject();
        // JsonObject.add replaces any "tracksList" key the source already produced.
        queue.add("tracksList", gson.toJsonTree(tracks));
        return queue;
    }

    private static void send(String command, ApiCallback callback) {
        // Every command here goes to whatever device is current at the moment of the call.
        DeviceActions.send(WAApplication.instance.currentDevice, command, callback);
    }

    /**
     * Success maps "Result" to the reply text. An exception thrown inside callback.onSuccess is
     * caught by SpeakerReply, so the same callback then also gets onFailure.
     */
    static SpeakerReply resultReply(final ResultCallback callback) {
        return new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                callback.onSuccess(DeviceService.result("Result", body));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onFailure(e);
            }
        };
    }

    /** Makes the source's queue of these tracks the speaker's current one and plays track index. */
    public static void play(SourceItemBase source, List<AlbumInfo> tracks, int index, Object... extra) {
        JsonObject queue = queueJson(source, tracks);
        // The index is sent as a string. For example, index 3 adds "LastPlayIndex":"3".
        queue.addProperty("LastPlayIndex", String.valueOf(index));
        // The plain ApiCallback drops the answer, so the local state below is set even if the
        // speaker rejects the queue.
        send("playQueue:" + queue, new ApiCallback());
        // The speaker now plays this track of a song list; the play history keeps it.
        DeviceInfoExt info = WAApplication.instance.currentDevice.devInfoExt;
        // index must lie within tracks. Otherwise get throws here, after the command has already
        // been sent.
        info.albumInfo = tracks.get(index);
        // These setters update only the app's own copy of the device state. The speaker's real
        // state arrives later through its own reports.
        info.setDlnaPlayMediumByLocal("SONGLIST-NETWORK");
        info.setDlnaTrackSourceByLocal(source.Source);
        info.setDlnaPlayStatusByLocal("PLAYING");
        // The played track is added to the history at once.
        new PlayHistoryManager().add(tracks.get(index));
    }

    /** Plays track index of a queue that the speaker already holds. */
    public static void playByName(String queueName, int index) {
        // The index comes before the name. For example, queue "Fav" with index 2 sends
        // "playQueueByName:2:Fav". The answer is ignored.
        send("playQueueByName:" + index + ":" + queueName, new ApiCallback());
    }

    /**
     * Inserts the track into the source's queue ("CurrentQueue": the one playing) at offset
     * places after the playing track; 1 makes it the next to play.
     */
    public static void addToQueue(SourceItemBase source, AlbumInfo track, int offset, ResultCallback callback) {
        // The queue holds just this one track plus the source's fields. Offset 2, for example,
        // puts the track after the one that follows the playing track.
        JsonObject queue = queueJson(source, Collections.singletonList(track));
        queue.addProperty("offset", offset);
        send("insertNext:" + queue, resultReply(callback));
    }

    /** Removes the tracks at the 1-based positions from..to (inclusive) of the current queue. */
    public static void removeFromQueue(int from, int to, ResultCallback callback) {
        // Both ends are included. For example, 2 and 4 send "removeQueueRange:2:4" and drop three
        // tracks.
        send("removeQueueRange:" + from + ":" + to, resultReply(callback));
    }

    public static void loadCurrentQueue(DeviceService.QueueCallback callback) {
        // Uses a new DeviceService for this one request instead of the cached one from
        // DeviceServiceManager.
        new DeviceService(WAApplication.instance.currentDevice).requestCurrentQueue(callback);
    }

    /** The speaker's preset list: entries with title (a), play URI (b) and source (e_3). */
    public static void getPresetQueue(DeviceItem device, final PlayQueueCallback callback) {
        DeviceActions.send(device, "getPresetQueue", new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                List<b> queue = new ArrayList<b>();
                // The body must be a JSON array of objects, each with title, uri and source as
                // strings. Any other shape or a missing key throws, and SpeakerReply turns that
                // into callback.onError, so no partial list is delivered.
                JsonArray entries = JsonParser.parseString(body).getAsJsonArray();
                for (JsonElement element : entries) {
                    JsonObject entry = element.getAsJsonObject();
                    b item = new b();
                    // The title goes into a, the uri into b and the source into e_3.
                    item.a = entry.get("title").getAsString();
                    item.b = entry.get("uri").getAsString();
                    item.e_3 = entry.get("source").getAsString();
                    queue.add(item);
                }
                callback.onPlayQueueLoaded(queue);
            }

            @Override
            protected void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * A TuneIn track is queued under the player that the speaker plays TuneIn with now: the copy
     * returned carries that source type. Other tracks come back as they are.
     */
    public static AlbumInfo resolveSourceAlbum(String sourceType, String currentPlaySource, AlbumInfo album) {
        // Only the source type held in that constant is rewritten, and only when the current
        // source is known. Any other track is returned as the same object.
        if (!org.teleal.cling.support.playqueue.callback.d.b.b.equals(sourceType)
                || TextUtils.isEmpty(currentPlaySource)) {
            return album;
        }
        // A Gson round trip gives a separate copy, so the caller's album keeps its own sourceType.
        // Fields that Gson skips, such as transient ones, are left at their defaults in the copy.
        AlbumInfo resolved = gson.fromJson(gson.toJson(album), AlbumInfo.class);
        resolved.sourceType = currentPlaySource;
        return resolved;
    }
}
