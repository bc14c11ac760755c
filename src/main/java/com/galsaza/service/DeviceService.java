/*
 * Wraps one speaker. Each request is a text command sent through DeviceActions.send, and a
 * SpeakerReply turns the reply body into a callback call. Reads wrap their result in a one-key map
 * built by result. Writes reuse PlayQueueService.resultReply, so their raw reply lands under
 * "Result". The Player is created on first use and shared by every caller of this instance, which
 * stays bound to one DeviceItem for its lifetime.
 */
package com.galsaza.service;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linkplay.player.control.Player;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One speaker's queues, alarms and player; the replies arrive on the main thread. */
public class DeviceService {

    public interface QueueCallback {
        void onQueueLoaded(SourceCurrentQueueItem queue);

        void onQueueError(Throwable e);
    }

    public interface LoginCallback {
        void onLoginResult(SourceItemDouban item);

        void onLoginFailed(Throwable e);
    }

    public interface DoubanSourceCallback {
        void onSuccess(SourceItemDouban item);

        void onFailure(Throwable e);
    }

    private final DeviceItem device;
    private Player player;

    public DeviceService(DeviceItem device) {
        this.device = device;
    }

    /** The passthrough player of this speaker. */
    public synchronized Player getPlayer() {
        // Synchronized, so two threads asking at once get the same Player rather than each
        // building one.
        if (player == null) {
            player = new Player(device);
        }
        return player;
    }

    /** The alarm list: "AlarmContext" holds a List of AlarmInfo. */
    public void fetchAlarms(final ResultCallback callback) {
        DeviceActions.send(device, "getAlarms", new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                // Gson parses the body as a JSON array of AlarmInfo. A malformed body throws here,
                // and SpeakerReply routes that to onError, so callback.onFailure gets it.
                List<AlarmInfo> alarms = new Gson().fromJson(body, new TypeToken<List<AlarmInfo>>() {
                }.getType());
                callback.onSuccess(result("AlarmContext", alarms));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    /** Stores the alarm under its name; a new name adds an alarm. */
    public void saveAlarm(AlarmInfo alarm, ResultCallback callback) {
        // The whole alarm follows the colon as its Gson JSON text.
        DeviceActions.send(device, "setAlarm:" + new Gson().toJson(alarm), PlayQueueService.resultReply(callback));
    }

    public void deleteAlarm(String name, ResultCallback callback) {
        DeviceActions.send(device, "deleteAlarm:" + name, PlayQueueService.resultReply(callback));
    }

    public void enableAlarm(String name, boolean enable, ResultCallback callback) {
        // enable becomes 1 or 0. For example, an alarm named "wake" being disabled sends
        // "enableAlarm:wake:0".
        DeviceActions.send(device, "enableAlarm:" + name + ":" + (enable ? 1 : 0), PlayQueueService.resultReply(callback));
    }

    /** The named queue: "QueueContext" holds the speaker's description of it (JSON text). */
    public void browseQueue(String queueName, final ResultCallback callback) {
        DeviceActions.send(device, "browseQueue:" + queueName, new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                // The body is passed on unparsed, so the caller reads the JSON text itself.
                callback.onSuccess(result("QueueContext", body));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    /** The queue the speaker plays now, with its tracks. */
    public void requestCurrentQueue(final QueueCallback callback) {
        DeviceActions.send(device, "getCurrentQueue", new SpeakerReply() {
            @Override
            protected void onReply(String body) {
                // A body Gson cannot parse throws here and reaches onQueueError through
                // SpeakerReply.
                callback.onQueueLoaded(new Gson().fromJson(body, SourceCurrentQueueItem.class));
            }

            @Override
            protected void onError(Throwable e) {
                callback.onQueueError(e);
            }
        });
    }

    /**
     * Builds the fresh, mutable, one-entry map that a ResultCallback receives. It is
     * package-private so that PlayQueueService hands out the same shape.
     */
    static Map<String, Object> result(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }
}
