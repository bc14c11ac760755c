/*
 * A plain holder of one playlist's fields.
 */
package com.galsaza.model.qobuz;

/** A playlist; the counts are numeric strings, image_large holds one to four covers. */
public class QobuzPlaylistItem extends QobuzBaseItem {
    public String id;
    public String name;
    public String owner_name;
    public String owner_id;
    public String tracks_count;
    public String duration;
    public boolean is_public;
    public boolean is_collaborative;
    /**
     * Starts as a one-element array holding an empty string, so index 0 exists before any covers
     * are set.
     */
    public String[] image_large = {""};
}
