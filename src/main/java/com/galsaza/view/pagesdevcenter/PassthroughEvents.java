/*
 * A single instance, registered once on the default EventBus, receives each Player.Reply and
 * splits its text on '&'. Each report with the prefix is cut at its last colon into a name, which
 * keeps the colon, and a value. EQ names post an EqStatusEvent with the value as an int. LIGHT
 * names post a LightSettingEvent with the setting's type and the raw value.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.view.pagesdevcenter.equalizersettings.event.EqStatusEvent;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightSettingEvent;
import com.linkplay.player.control.Player;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Turns the speaker's passthrough reports ("MCU+PAS+<group>:<name>:<value>", several joined with
 * '&') into EQ and light events on the EventBus.
 */
public class PassthroughEvents {
    private static final PassthroughEvents instance = new PassthroughEvents();
    private static final String PREFIX = "MCU+PAS+";

    /** Starts converting; later calls do nothing. */
    public static synchronized void listen() {
        // The check makes repeated calls harmless; synchronized keeps two threads from registering
        // at once.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    @Subscribe
    public void onReply(Player.Reply reply) {
        if (reply.text == null) {
            return;
        }
        for (String report : reply.text.split("&")) {
            int sep = report.lastIndexOf(':');
            if (!report.startsWith(PREFIX) || sep < 0) {
                continue;
            }
            String name = report.substring(0, sep + 1);
            String value = report.substring(sep + 1);
            try {
                if (name.startsWith(PREFIX + "EQ:")) {
                    EventBus.getDefault().post(new EqStatusEvent(reply.uuid, name, Integer.parseInt(value)));
                } else if (name.startsWith(PREFIX + "LIGHT:")) {
                    // PREFIX.length() + 6 skips "MCU+PAS+LIGHT:" and the end index drops the
                    // trailing colon: "MCU+PAS+LIGHT:brightness:" yields "brightness", which is
                    // type 2.
                    int type = LightSettingEvent.typeOf(name.substring(PREFIX.length() + 6, name.length() - 1));
                    EventBus.getDefault().post(new LightSettingEvent(type, value));
                }
            } catch (NumberFormatException e) {
                // not a level: skipped
            }
        }
    }
}
