/*
 * An immutable report of one EQ level: uuid is the replying device's, eventName is the whole name
 * including the prefix and trailing colon, and value is the parsed level.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.event;

/** An EQ level the speaker reported, e.g. "MCU+PAS+EQ:bass:" with 5. */
public class EqStatusEvent {
    private final String uuid;
    private final String eventName;
    private final int value;

    public EqStatusEvent(String uuid, String eventName, int value) {
        this.uuid = uuid;
        this.eventName = eventName;
        this.value = value;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEventName() {
        return eventName;
    }

    public int getValue() {
        return value;
    }
}
