// Stand-in for the vendor player-control library (com.linkplay): sends passthrough commands
// ("MCU+PAS+<group>:<name>:<value>", "MCU+PAS+<group>:query") to one speaker and posts each reply.
package com.linkplay.player.control;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;

import org.greenrobot.eventbus.EventBus;

public class Player {

    /** A speaker's reply to a passthrough command, posted on the default EventBus. */
    public static class Reply {
        public final String uuid;
        /** Reports "MCU+PAS+<group>:<name>:<value>", several joined with '&'. */
        public final String text;

        Reply(String uuid, String text) {
            this.uuid = uuid;
            this.text = text;
        }
    }

    private final DeviceItem device;

    public Player(DeviceItem device) {
        this.device = device;
    }

    public void sendCommand(String command) {
        DeviceActions.send(device, command, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                EventBus.getDefault().post(new Reply(device.uuid, ((AlexaAlarmResponse) response).body));
            }
        });
    }
}
