/*
 * Holds a name and two lists of genres.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

/** A named category of the service; infos and genres name the genres it stands for. */
public class RhapsodyArtist {
    public String name;
    public List<RhapsodyGenre> infos;
    public List<RhapsodyGenre> genres;
}
