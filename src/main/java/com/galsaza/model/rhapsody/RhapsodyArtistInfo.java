/*
 * An artist's id, name and single genre.
 */
package com.galsaza.model.rhapsody;

/** An artist of the music service. */
public class RhapsodyArtistInfo {
    public String id;
    public String name;
    public RhapsodyGenre genre;
}
