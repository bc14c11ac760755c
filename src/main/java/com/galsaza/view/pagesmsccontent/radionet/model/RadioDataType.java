/*
 * Holds no logic. The values are plain lowercase strings, so comparisons must use equals.
 */
package com.galsaza.view.pagesmsccontent.radionet.model;

/** The kinds of radio items, as RadioItem.dataType holds them. */
public class RadioDataType {
    public static final String STATION = "station";
    public static final String PODCAST = "podcast";
}
