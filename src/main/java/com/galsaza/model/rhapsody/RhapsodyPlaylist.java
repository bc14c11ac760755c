/*
 * A playlist's id, name and numeric track count.
 */
package com.galsaza.model.rhapsody;

/** A playlist of the service. */
public class RhapsodyPlaylist {
    public String id;
    public String name;
    public int trackCount;
}
