/*
 * One settings row, filled at construction; all three fields stay public and mutable.
 */
package com.galsaza.model.newiheartradio;

/** A row of the iHeartRadio settings list: type 0 is a section title, 1 a row with a value. */
public class SettingItem {
    public String title;
    public int type;
    public String value;

    public SettingItem(String title, int type, String value) {
        this.title = title;
        this.type = type;
        this.value = value;
    }
}
