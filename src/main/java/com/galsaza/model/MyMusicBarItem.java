/*
 * Row model for My Music, holding a type, name, icon and track count. The count is either set
 * directly by setBarCapacity or taken from the list given to setAlbumInfos. valid starts as true.
 */
package com.galsaza.model;

import java.util.List;

/** A row of My Music: a music store and how many tracks it holds. */
public class MyMusicBarItem {
    public MyMusicBarType musicBarType;
    public String barName;
    public int iconRes;
    public String iconName;
    public int barCapacity;
    public boolean valid = true;
    public List<AlbumInfo> albumInfos;

    public MyMusicBarItem(MyMusicBarType type, String barName, int iconRes, String iconName) {
        this.musicBarType = type;
        this.barName = barName;
        this.iconRes = iconRes;
        this.iconName = iconName;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setBarCapacity(int barCapacity) {
        this.barCapacity = barCapacity;
    }

    /** The bar's tracks; its capacity becomes their number. */
    public void setAlbumInfos(List<AlbumInfo> albumInfos) {
        this.albumInfos = albumInfos;
        // The count is taken once, so later changes to the list do not update it, and a null list
        // throws here.
        this.barCapacity = albumInfos.size();
    }
}
