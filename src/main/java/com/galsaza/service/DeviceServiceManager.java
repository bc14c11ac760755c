/*
 * Caches one DeviceService per DeviceItem, creating it on first request, so repeated lookups share
 * its Player. Lookup goes through DeviceManager, which knows only the current device, so any other
 * uuid gives null and no service is made.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.HashMap;
import java.util.Map;

/** Keeps one DeviceService per known speaker. */
public class DeviceServiceManager {

    private static final DeviceServiceManager instance = new DeviceServiceManager();
    /**
     * Keyed by DeviceItem, so reuse follows DeviceItem's equals and hashCode. This class never
     * removes an entry.
     */
    private final Map<DeviceItem, DeviceService> services = new HashMap<DeviceItem, DeviceService>();

    public static DeviceServiceManager getInstance() {
        return instance;
    }

    /** The service of the known device with this uuid, or null when DeviceManager does not know it. */
    public synchronized DeviceService getDeviceService(String uuid) {
        DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(uuid);
        if (device == null) {
            return null;
        }
        DeviceService service = services.get(device);
        if (service == null) {
            service = new DeviceService(device);
            services.put(device, service);
        }
        return service;
    }
}
