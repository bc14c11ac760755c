package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/** The Rhapsody accounts logged in on the speakers, by device UUID and source name. */
public class RhapsodyAccountManager {

    private static final RhapsodyAccountManager instance = new RhapsodyAccountManager();
    private final Map<String, RhapsodyGetUserInfoItem> users = new HashMap<String, RhapsodyGetUserInfoItem>();

    public static RhapsodyAccountManager getInstance() {
        return instance;
    }

    public void saveUser(RhapsodyGetUserInfoItem user, String deviceUuid, String source) {
        users.put(deviceUuid + "/" + source, user);
    }
}
