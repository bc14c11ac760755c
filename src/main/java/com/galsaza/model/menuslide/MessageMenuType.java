/*
 * The kinds of menu change that a MessageMenuObject reports.
 */
package com.galsaza.model.menuslide;

public enum MessageMenuType {
    TYPE_FRAGMENT_HIDE, TYPE_LOC_MUSIC_BARS, TYPE_MDS_CHANGED
}
