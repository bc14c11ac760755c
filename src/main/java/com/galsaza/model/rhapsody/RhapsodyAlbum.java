/*
 * The year is kept as a string, not a number.
 */
package com.galsaza.model.rhapsody;

/** An album: its id, name, artist and release year. */
public class RhapsodyAlbum {
    public String id;
    public String name;
    public RhapsodyArtistInfo artist;
    public String year;
}
