/*
 * A song's ids and title; it stands alone, outside the IHeartRadioItem hierarchy.
 */
package com.galsaza.model.newiheartradio.model;

/** A song found by search. */
public class TrackItem {
    public String trackId;
    public String title;
    public String artistId;
}
