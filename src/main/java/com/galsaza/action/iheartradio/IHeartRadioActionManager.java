/*
 * Keeps, in memory only, the iHeartRadio login and user of each speaker in two maps keyed by the
 * device UUID. Both maps are reached only through synchronized methods of one eager instance, so
 * threads see consistent entries. Nothing is persisted, so the data is lost when the process ends.
 */
package com.galsaza.action.iheartradio;

import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/** The iHeartRadio login and user of each speaker, by the speaker's key (its uuid). */
public class IHeartRadioActionManager {

    private static final IHeartRadioActionManager instance = new IHeartRadioActionManager();

    private final Map<String, IHeartRadioLoginInfo> logins = new HashMap<String, IHeartRadioLoginInfo>();
    private final Map<String, NIHeartRadioGetUserInfoItem> users = new HashMap<String, NIHeartRadioGetUserInfoItem>();

    public static IHeartRadioActionManager getInstance() {
        return instance;
    }

    /** The key of the current speaker. */
    public String currentDeviceKey() {
        // Follows WAApplication.instance.currentDevice through devInfoExt, so it throws when there
        // is no current device.
        return WAApplication.instance.currentDevice.devInfoExt.getDeviceUUID();
    }

    public synchronized NIHeartRadioGetUserInfoItem getUserInfo(String deviceKey) {
        return users.get(deviceKey);
    }

    public synchronized void saveLoginItem(IHeartRadioLoginInfo info, String deviceKey) {
        logins.put(deviceKey, info);
    }

    public synchronized void saveUserInfo(NIHeartRadioGetUserInfoItem user, String deviceKey) {
        users.put(deviceKey, user);
    }
}
