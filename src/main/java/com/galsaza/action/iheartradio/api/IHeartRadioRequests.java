/*
 * Starts the home page's background loads through the iHeartRadio managers and actions, and swaps
 * a null callback for a do-nothing one so the answer paths never need null checks. The user-info
 * load goes to the current speaker through the device manager, stores a qualifying answer under
 * the device key, and hands the answer on as a one-item list. The station and category loads pass
 * straight to IHeartRadioAction.
 */
package com.galsaza.action.iheartradio.api;

import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.IHeartRadioDeviceManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

import java.util.Collections;
import java.util.List;

/** Background refreshes of the home page: the speaker's user, My Stations and the categories; callbacks may be null. */
public class IHeartRadioRequests {

    private static final IHeartRadioAction.ListCallback IGNORE = new IHeartRadioAction.ListCallback() {
        @Override
        public void onSuccess(List items, boolean hasMoreData) {
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };

    private static IHeartRadioAction.ListCallback orIgnore(IHeartRadioAction.ListCallback callback) {
        return callback == null ? IGNORE : callback;
    }

    public static void loadUserInfo(boolean refresh, IHeartRadioAction.ListCallback callback) {
        final IHeartRadioAction.ListCallback cb = orIgnore(callback);
        // The key is read before the request starts, so the answer is saved under the device that
        // was current when it was asked, not the one current when it arrives.
        final String key = IHeartRadioActionManager.getInstance().currentDeviceKey();
        IHeartRadioDeviceManager.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio",
                new IHeartRadioDeviceManager.IHeartRadioUserInfoCallback() {
                    @Override
                    public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                        // Only answers whose msg is "Auto_Define" are saved, but every answer
                        // still reaches the callback.
                        if ("Auto_Define".equals(info.msg)) {
                            IHeartRadioActionManager.getInstance().saveUserInfo(info, key);
                        }
                        cb.onSuccess(Collections.singletonList(info), false);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        cb.onFailure(error);
                    }
                });
    }

    public static void loadStations(boolean refresh, IHeartRadioAction.ListCallback callback) {
        IHeartRadioAction.loadFavorites(IHeartRadioActionManager.getInstance().currentDeviceKey(), 999, 0, refresh,
                orIgnore(callback));
    }

    public static void loadSettings(boolean refresh, IHeartRadioAction.ListCallback callback) {
        IHeartRadioAction.loadCategories(refresh, orIgnore(callback));
    }
}
