/*
 * Holds app-wide state and helpers. onCreate stores the singleton, applies feature defaults,
 * measures the screen and builds one DeviceItem from the configured address. It then asks that
 * speaker for its properties and, once they arrive, for its player status, filling in the device
 * as answers come back. It also starts a media server search whose finds are announced on the main
 * thread. The dialog helpers share one progress dialog.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.PlayerController;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.google.gson.Gson;
import com.medion.speaker.R;

import config.FeatureDefaults;

import org.teleal.cling.registry.MediaServerRegistry;

/** The application: its singleton, the current speaker and the loading and message helpers. */
public class WAApplication extends Application {

    public static WAApplication instance;

    public DeviceItem currentDevice;
    public DeviceItem selectedDevice;
    public DeviceItem secondaryDevice;
    public DeviceItem connectedDevice;
    public DeviceItem deviceItem;
    public DeviceItem alarmDeviceItem;

    public int screenWidth;
    public int screenHeight;
    public int imageHeight;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FeatureDefaults.applyDefaults();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Images are square at full screen width, so a screen 1080 pixels wide gives an
        // imageHeight of 1080.
        imageHeight = screenWidth;

        currentDevice = new DeviceItem();
        currentDevice.IP = getString(R.string.device_address);
        // This is one object under six names, so a change through any of them, such as the uuid
        // set below, is seen through all.
        selectedDevice = secondaryDevice = connectedDevice = deviceItem = alarmDeviceItem = currentDevice;
        final DeviceItem device = currentDevice;
        DeviceActions.getDeviceProperty(device, null, new DeviceActions.ResponseCallback() {
            @Override
            public void onSuccess(String raw, DeviceProperty property) {
                // The uuid matters because getDeviceService looks up the service by it.
                device.devStatus = property;
                device.uuid = property.uuid;
                device.Name = property.DeviceName;
                device.ssidName = property.ssid;
                device.usbMode = property.usbMode;
                device.tfMode = property.tfMode;
                device.usbResult = property.usbResult;
                device.tfResult = property.tfResult;
                // Player status is requested only after the properties succeed. Until its answer
                // arrives, devInfoExt stays the empty one the item started with.
                DeviceActions.send(device, "getPlayerStatus", new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Gson maps status, vol and uuid by their serialized names, and albumInfo
                        // by its field name.
                        device.devInfoExt = new Gson().fromJson(((AlexaAlarmResponse) response).body, DeviceInfoExt.class);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
        // The media servers of the home music share; My Music recounts their tracks when one is found.
        MediaServerRegistry.search(new String[]{getString(R.string.media_server_address)}, new MediaServerRegistry.Listener() {
            @Override
            public void serverAdded(MediaServerRegistry.MediaServer server) {
                // Posted to the main looper so that observers are told on the UI thread, whatever
                // thread reports the server.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MenuSlideObservable.getInstance().notifyChanged(MessageMenuType.TYPE_MDS_CHANGED);
                    }
                });
            }
        });
    }

    /** The service of the current device, or null while its uuid is unknown. */
    public DeviceService getDeviceService() {
        return currentDevice == null ? null : DeviceServiceManager.getInstance().getDeviceService(currentDevice.uuid);
    }

    /** Play controls of the current device. */
    public PlayerController getPlayerController() {
        return new PlayerController();
    }

    /** Shows (or, with show false, hides) the loading overlay over the activity. */
    public void showProgressDialog(Activity activity, boolean show, String message) {
        // Any dialog already showing is dismissed first, so each call replaces the previous one
        // and at most one is ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // Hiding, a null activity and a finishing activity all stop here, so no dialog is attached
        // to an activity that is going away.
        if (!show || activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Shows the loading overlay for at most timeoutMs. */
    public void showProgressDialog(Activity activity, long timeoutMs, String message) {
        showProgressDialog(activity, true, message);
        // The dialog just shown is remembered so the timeout closes only that one. If another call
        // replaced or hid it in the meantime, the timeout does nothing.
        final ProgressDialog shown = progressDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown != null && shown == progressDialog) {
                    showProgressDialog(null, false, null);
                }
            }
        }, timeoutMs);
    }

    public void showToast(Activity activity, boolean show, String message) {
        showToast(activity, show, message, Gravity.BOTTOM);
    }

    public void showToast(Activity activity, boolean show, String message, int gravity) {
        if (!show || message == null) {
            return;
        }
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // A gravity other than BOTTOM places the toast there with no offset; BOTTOM keeps the
        // default placement.
        if (gravity != Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
