/*
 * A plain holder of public fields with no checks. id keys the service's requests, and title and
 * image are what lists display.
 */
package com.galsaza.view.pagesmsccontent.radionet.model;

import java.util.List;

/** A radio station, a podcast or a podcast episode of the radio service. */
public class RadioItem {
    public int id;
    public String dataType;
    public String title;
    public String image;
    /** A podcast's episodes, once the podcast is loaded in full. */
    public List<RadioItem> episodes;
}
