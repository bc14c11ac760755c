/*
 * Four lists of artists, one per kind of relation, each holding an id, name and genre.
 */
package com.galsaza.model.rhapsody;

import java.util.List;

/** The artists related to an artist, by kind of relation. */
public class RhapsodySimilarArtist {
    public List<RhapsodyArtistInfo> similar;
    public List<RhapsodyArtistInfo> contemporaries;
    public List<RhapsodyArtistInfo> influences;
    public List<RhapsodyArtistInfo> followers;
}
