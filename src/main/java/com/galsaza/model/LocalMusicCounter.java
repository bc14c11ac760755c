package com.galsaza.model;

/** The number of tracks in the home music share (media servers on the network). */
public class LocalMusicCounter {

    private static final LocalMusicCounter instance = new LocalMusicCounter();

    public static LocalMusicCounter getInstance() {
        return instance;
    }

    /** The app looks for no media servers on the network, so the share holds no known track. */
    public int getCount() {
        return 0;
    }
}
