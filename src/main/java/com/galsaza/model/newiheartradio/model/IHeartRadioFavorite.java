/*
 * A plain holder of one saved station's ids, name, kinds and URL, all strings with no logic.
 */
package com.galsaza.model.newiheartradio.model;

/** A station in the user's My Stations: a live station (type "LIVE") or an artist radio (seedType "ARTIST"). */
public class IHeartRadioFavorite {
    public String id;
    public String name;
    public String type;
    public String seedType;
    public String seedId;
    public String showId;
    public String contentId;
    public String url;
}
