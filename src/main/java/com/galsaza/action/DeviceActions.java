/*
 * Sends text commands to a speaker's HTTP API at httpapi.asp and delivers the replies on the main
 * thread. request does the blocking GET. getDeviceProperty and send run it on a shared cached
 * thread pool, then post either the parsed result or the caught exception through one main-looper
 * Handler, so callbacks never run on the worker. getDeviceProperty parses the body as
 * DeviceProperty JSON and send wraps it in an AlexaAlarmResponse. The EQ and alarm helpers are
 * single send calls with fixed command strings.
 */
package com.galsaza.action;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Requests to the speaker's HTTP API; the replies reach their callbacks on the main thread. */
public class DeviceActions {

    public interface ResponseCallback {
        void onSuccess(String raw, DeviceProperty property);

        void onFailure(Throwable e);
    }

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so concurrent requests to
     * a slow speaker don't wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every post below runs its callback on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sends one command and returns the speaker's answer as text. Blocks: call it off the main thread. */
    public static String request(DeviceItem device, String command) throws IOException {
        // Only the command is URL-encoded and device.IP goes in as it is: the command
        // "setEqBass:5" is sent as command=setEqBass%3A5.
        return HttpUtils.get("http://" + device.IP + "/httpapi.asp?command=" + URLEncoder.encode(command, "UTF-8"));
    }

    /** Reads the device status (getStatusEx unless another command is given). */
    public static void getDeviceProperty(final DeviceItem device, final String command,
                                         final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null command falls back to the status request.
                    final String raw = request(device, command == null ? "getStatusEx" : command);
                    // A body that Gson cannot map to DeviceProperty throws here and is reported
                    // through onFailure, like network errors.
                    final DeviceProperty property = new Gson().fromJson(raw, DeviceProperty.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(raw, property);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, from the network or from parsing, is posted to onFailure; e
                    // is final so the posted Runnable can capture it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /** Sends one command off the main thread; the reply reaches callback as an AlexaAlarmResponse. */
    public static void send(final DeviceItem device, final String command, final ApiCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The AlexaAlarmResponse is built on the worker, so an exception while
                    // building it also goes to onFailure.
                    final AlexaAlarmResponse response = new AlexaAlarmResponse(request(device, command));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /** Reads the EQ settings: data is JSON with "EQEnable", "Treble" and "Bass". */
    public static void getEqSettings(DeviceItem device, ApiCallback callback) {
        send(device, "getEqSettings", callback);
    }

    /** Sets the treble level, 0..10. */
    public static void setTreble(DeviceItem device, int value, ApiCallback callback) {
        // value is put into the command as given, with no range check here.
        send(device, "setEqTreble:" + value, callback);
    }

    /** Sets the bass level, 0..10. */
    public static void setBass(DeviceItem device, int value, ApiCallback callback) {
        send(device, "setEqBass:" + value, callback);
    }

    public static void setEqEnabled(DeviceItem device, boolean enabled, ApiCallback callback) {
        // The speaker takes 1 or 0 here, not true or false.
        send(device, "setEqEnable:" + (enabled ? 1 : 0), callback);
    }

    /** Reads the Alexa alarms: body is the speaker's raw JSON. */
    public static void getAlexaAlarms(DeviceItem device, ApiCallback callback) {
        send(device, "getAlexaAlarms", callback);
    }
}
