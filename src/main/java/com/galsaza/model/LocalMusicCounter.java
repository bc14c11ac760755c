/*
 * A singleton that sums the tracks of every media server the registry holds, computed afresh on
 * each call.
 */
package com.galsaza.model;

import org.teleal.cling.registry.MediaServerRegistry;

/** The number of tracks in the home music share (media servers on the network). */
public class LocalMusicCounter {

    private static final LocalMusicCounter instance = new LocalMusicCounter();

    public static LocalMusicCounter getInstance() {
        return instance;
    }

    /** The tracks of all the media servers found so far. */
    public int getCount() {
        int count = 0;
        // Nothing is cached, so a newly found server counts at once: servers of 120 and 30 tracks
        // give 150.
        for (MediaServerRegistry.MediaServer server : MediaServerRegistry.getServers()) {
            count += server.tracks.size();
        }
        return count;
    }
}
