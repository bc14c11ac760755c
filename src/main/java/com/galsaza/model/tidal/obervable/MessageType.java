/*
 * Its only value marks a change to the artists.
 */
package com.galsaza.model.tidal.obervable;

/** What changed in the user's TIDAL library. */
public enum MessageType {
    Type_My_Music_Artist
}
