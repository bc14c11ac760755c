/*
 * A single eager Observable. Each notification marks it changed and then calls the observers
 * synchronously with a new MessageMenuObject that wraps the type.
 */
package com.galsaza.model.menuslide;

import java.util.Observable;

/** Tells the music pages when the menu's data change. */
public class MenuSlideObservable extends Observable {
    private static final MenuSlideObservable instance = new MenuSlideObservable();

    public static MenuSlideObservable getInstance() {
        return instance;
    }

    public void notifyChanged(MessageMenuType type) {
        setChanged();
        notifyObservers(new MessageMenuObject(type));
    }

    /** The user playlists changed: the music bars recount them. */
    public void notifyPlaylistChanged() {
        // Playlist changes reuse the music-bars type, so observers see them as that type alone.
        notifyChanged(MessageMenuType.TYPE_LOC_MUSIC_BARS);
    }
}
