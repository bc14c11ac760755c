/*
 * Holds a playlist's name and song count, both set at construction and publicly mutable.
 */
package com.galsaza.model;

/** A user playlist and the number of its songs. */
public class PlaylistEntry {
    public String name;
    public int count;

    public PlaylistEntry(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
