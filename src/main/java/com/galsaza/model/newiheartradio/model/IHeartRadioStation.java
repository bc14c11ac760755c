/*
 * Adds the stream URL to the shared catalogue fields.
 */
package com.galsaza.model.newiheartradio.model;

/** A live station. */
public class IHeartRadioStation extends IHeartRadioItem {
    public String url;
}
