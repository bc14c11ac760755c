/*
 * The kinds of change that an AlbumInfoMessage can report.
 */
package com.galsaza.model.albuminfo;

public enum MessageAlbumType {
    TYPE_ALARM_MAIN_CHANGED, TYPE_UPDATE_PLAYSTATUS
}
