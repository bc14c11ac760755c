/*
 * Holds one final MessageType, set at construction.
 */
package com.galsaza.model.tidal.obervable;

/** A change notice of the user's TIDAL library. */
public class MessageItem {
    public final MessageType type;

    public MessageItem(MessageType type) {
        this.type = type;
    }
}
