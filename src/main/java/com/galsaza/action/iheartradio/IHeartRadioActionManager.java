package com.galsaza.action.iheartradio;

import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/** The iHeartRadio accounts logged in on the speakers, by device UUID. */
public class IHeartRadioActionManager {

    private static final IHeartRadioActionManager instance = new IHeartRadioActionManager();
    private final Map<String, NIHeartRadioGetUserInfoItem> users = new HashMap<String, NIHeartRadioGetUserInfoItem>();

    public static IHeartRadioActionManager getInstance() {
        return instance;
    }

    public void saveUser(NIHeartRadioGetUserInfoItem user, String deviceUuid) {
        users.put(deviceUuid, user);
    }
}
