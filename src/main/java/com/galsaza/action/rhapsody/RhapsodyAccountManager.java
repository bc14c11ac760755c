/*
 * Keeps one process-wide map of service user info, keyed by device and source. saveUser fills the
 * map and getLoginInfo reads it.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/** The service accounts logged in on the speakers, per device and source. */
public class RhapsodyAccountManager {

    private static final RhapsodyAccountManager instance = new RhapsodyAccountManager();
    /**
     * Keys are deviceUuid + "/" + source, so a second save for the same pair replaces the first.
     */
    private final Map<String, RhapsodyGetUserInfoItem> users = new HashMap<String, RhapsodyGetUserInfoItem>();

    public static RhapsodyAccountManager getInstance() {
        return instance;
    }

    public void saveUser(RhapsodyGetUserInfoItem item, String deviceUuid, String source) {
        users.put(deviceUuid + "/" + source, item);
    }

    /** Never null: without a saved user, one with an empty name. */
    public RhapsodyGetUserInfoItem getLoginInfo(String deviceId, String source) {
        RhapsodyGetUserInfoItem item = users.get(deviceId + "/" + source);
        if (item == null) {
            // A fresh placeholder on each miss; it is not stored, so a later saveUser still takes
            // effect.
            item = new RhapsodyGetUserInfoItem();
            item.username = "";
        }
        return item;
    }
}
