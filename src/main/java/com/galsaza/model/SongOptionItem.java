/*
 * One menu entry's title, type and icon; new entries start visible and enabled.
 */
package com.galsaza.model;

/** An entry of a song's options menu. */
public class SongOptionItem {
    public String strTitle;
    public boolean bVisible = true;
    public boolean bEnable = true;
    public int option_Type;
    public int icon_ID;
}
