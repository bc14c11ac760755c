/*
 * Sends fire-and-forget player commands to the application's current device. Each call builds a
 * "setPlayerCmd:" command and ignores the reply.
 */
package com.galsaza.service;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.ApiCallback;

/** Play controls of the current speaker. */
public class PlayerController {

    private void send(String command) {
        DeviceActions.send(WAApplication.instance.currentDevice, command, new ApiCallback());
    }

    public void play() {
        send("setPlayerCmd:play");
    }

    public void pause() {
        send("setPlayerCmd:pause");
    }

    /** 0 plays the list in order, 2 shuffles it. */
    public void setPlayMode(int mode) {
        // For example, mode 2 sends "setPlayerCmd:loopmode:2".
        send("setPlayerCmd:loopmode:" + mode);
    }
}
