/*
 * Holds one album track's id, title, announcer, cover, play address, creation time and play count.
 */
package com.galsaza.model.ximalaya_new;

/** A track of an album; announcer_nickname is the answer's announcer.nickname. */
public class XmlyNewAlbumListDetailItem extends XmlyNewBaseItem {
    public long id;
    public String track_title;
    public String announcer_nickname;
    public String cover_url_large;
    /** Null for a track that can't be played. */
    public String play_url_32;
    /** Milliseconds since the epoch. */
    public long created_at;
    public int play_count;
}
