/*
 * A quality row's name, icon, and its checked and enabled flags.
 */
package com.galsaza.model.qobuz;

/** A row of the streaming quality list. */
public class QobuzStreamingItem {
    public boolean bChecked;
    public boolean enable;
    public String name;
    public int icon_id;
}
