/*
 * Looks up speakers by uuid, but only the application's current device is ever checked, so any
 * other uuid, a null uuid or a missing current device gives null.
 */
package com.galsaza.service;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/** The speakers the app knows: the application's current device. */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    public static DeviceManager getInstance() {
        return instance;
    }

    /** The known device with this uuid, or null. */
    public DeviceItem getDeviceByUuid(String uuid) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null && uuid != null && uuid.equals(device.uuid)) {
            return device;
        }
        return null;
    }
}
