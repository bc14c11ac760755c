/*
 * One eager shared Observable. post marks it changed so that notifyObservers delivers, then calls
 * the observers synchronously with the event.
 */
package com.galsaza.model.qobuz.observable;

import java.util.Observable;

/** Tells the Qobuz pages (its observers) about a change. */
public class EventBus extends Observable {

    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
