/*
 * A menu row's title and whether it is selected.
 */
package com.galsaza.model.newiheartradio;

/** A row of the iHeartRadio slide menu. */
public class MenuItem {
    public String title;
    public boolean selected;
}
