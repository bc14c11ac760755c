/*
 * Immutable carrier of one MessageType, passed to EventBus.post and read by observers through
 * getMessageType.
 */
package com.galsaza.model.qobuz.observable;

/** A change told to the Qobuz pages through the EventBus. */
public class ArtistEvent {

    private final MessageType messageType;

    public ArtistEvent(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
