/*
 * Shared id, name, type and image fields that the search and station entries inherit.
 */
package com.galsaza.model.newiheartradio.model;

/** A catalogue entry: a custom radio item (type "ARTIST"...), and the base of the other entries. */
public class IHeartRadioItem {
    public String id;
    public String name;
    public String type;
    public String imageUrl;
}
