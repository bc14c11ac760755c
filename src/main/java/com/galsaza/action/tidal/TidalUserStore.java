/*
 * Keeps TIDAL login state in one process-wide instance. It holds login items keyed by speaker id,
 * plus one user info that every save replaces.
 */
package com.galsaza.action.tidal;

import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;

import java.util.HashMap;
import java.util.Map;

/** The TIDAL account typed for each speaker, and the user info of the last login. */
public class TidalUserStore {

    private static final TidalUserStore instance = new TidalUserStore();

    /**
     * Keyed by device id. Saving again for the same id replaces the earlier item, and an unknown
     * id reads as null.
     */
    private final Map<String, TiDalLoginBaseItem> loginItems = new HashMap<String, TiDalLoginBaseItem>();
    private TiDalGetUserInfoItem userInfo;

    public static TidalUserStore getInstance() {
        return instance;
    }

    public TiDalLoginBaseItem getLoginItem(String deviceId) {
        return loginItems.get(deviceId);
    }

    public void saveLoginItem(String deviceId, TiDalLoginBaseItem item) {
        loginItems.put(deviceId, item);
    }

    /**
     * Replaces the single held info. getUserInfo then returns the most recent one, or null before
     * any save.
     */
    public void saveUserInfo(String deviceId, TiDalGetUserInfoItem info) {
        userInfo = info;
    }

    public TiDalGetUserInfoItem getUserInfo() {
        return userInfo;
    }
}
