/*
 * One eager shared Observable. sendMessage marks it changed so that notifyObservers delivers, then
 * calls each observer synchronously with the item.
 */
package com.galsaza.model.tidal.obervable;

import java.util.Observable;

/** Tells the observing TIDAL pages that the user's library changed. */
public class MessageCenter extends Observable {

    private static final MessageCenter instance = new MessageCenter();

    public static MessageCenter getInstance() {
        return instance;
    }

    public void sendMessage(MessageItem item) {
        setChanged();
        notifyObservers(item);
    }
}
