/*
 * Genres nest through subGenres, forming a tree.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

/** A genre of the music service, with its sub-genres. */
public class RhapsodyGenre {
    public String id;
    public String name;
    public List<RhapsodyGenre> subGenres;
}
