/*
 * Immutable wrapper of one MessageMenuType, created anew for each notification.
 */
package com.galsaza.model.menuslide;

/** What MenuSlideObservable tells its observers. */
public class MessageMenuObject {
    private final MessageMenuType type;

    public MessageMenuObject(MessageMenuType type) {
        this.type = type;
    }

    public MessageMenuType getType() {
        return type;
    }
}
