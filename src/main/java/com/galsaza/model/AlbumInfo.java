/*
 * A Serializable record for a track or an album. Every string field defaults to empty, so equals
 * calls on a field need no null check unless the field is set to null.
 */
package com.galsaza.model;

import java.io.Serializable;

/** A track or an album. */
public class AlbumInfo implements Serializable {
    public String title = "";
    public String artist = "";
    public String album = "";
    public String albumArtURI = "";
    public String playUri = "";
    public String sourceType = "";
    public String source = "";
    public String creator = "";
    public long song_id;
    public long album_id;
    public long Singer_ID;
    public int pick_count;
    public int iMoreStatus;
    public int presetIndex;
    /** First letter of the sort key, for the A-Z index. */
    public String sortLetters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setName writes the title; there is no separate name field.
     */
    public void setName(String name) {
        this.title = name;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSortLatters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
