/*
 * A track's id and name plus its nested artist and album.
 */
package com.galsaza.model.rhapsody;

/** A track with its artist and album. */
public class RhapsodyTrack {
    public String id;
    public String name;
    public RhapsodyArtistInfo artist;
    public RhapsodyAlbum album;
}
