/*
 * Genre-filter, album, artist and playlist changes that are shared among the pages.
 */
package com.galsaza.model.qobuz.observable;

/** What changed, as the Qobuz pages tell each other. */
public enum MessageType {
    Type_MainPage_Filter_Genres, Type_Add_Albums, Type_Delete_Albums, Type_Delete_Artist,
    Type_Edit_Playlist_Name, Type_Delete_Playlist
}
