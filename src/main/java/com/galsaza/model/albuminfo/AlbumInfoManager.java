/*
 * A single app-wide Observable. notifyChanged marks it changed first, since notifyObservers does
 * nothing otherwise, and then calls every observer synchronously with msg.
 */
package com.galsaza.model.albuminfo;

import java.util.Observable;

/** Tells the pages that observe it when music or alarm data change. */
public class AlbumInfoManager extends Observable {
    private static final AlbumInfoManager instance = new AlbumInfoManager();

    public static AlbumInfoManager getInstance() {
        return instance;
    }

    public void notifyChanged(Object msg) {
        setChanged();
        notifyObservers(msg);
    }
}
