/*
 * Immutable carrier of one MessageAlbumType, which observers read through getType.
 */
package com.galsaza.model.albuminfo;

/** What AlbumInfoManager tells its observers. */
public class AlbumInfoMessage {
    private final MessageAlbumType type;

    public AlbumInfoMessage(MessageAlbumType type) {
        this.type = type;
    }

    public MessageAlbumType getType() {
        return type;
    }
}
