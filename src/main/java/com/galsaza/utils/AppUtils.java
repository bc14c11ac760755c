/*
 * Reads the track source that the application's current device reports. It returns null when there
 * is no device or the device has no extended info.
 */
package com.galsaza.utils;

import android.content.Context;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/** The app's view of the current speaker. */
public class AppUtils {

    /** The track source the current speaker plays from, or null without a speaker. */
    public static String getCurrentPlaySource(Context context) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null || device.devInfoExt == null)
            return null;
        return device.devInfoExt.getDlnaTrackSource();
    }
}
