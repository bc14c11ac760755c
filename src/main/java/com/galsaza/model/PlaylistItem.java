/*
 * Holds one row's label and icon resource id from construction; the song count starts at 0 and is
 * filled in later through setCount.
 */
package com.galsaza.model;

/** A row of the playlists page: a label, its icon and its song count. */
public class PlaylistItem {
    public String label;
    public int iconRes;
    public int count;

    public PlaylistItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
