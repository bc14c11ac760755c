/*
 * A track's id, title, duration and streaming flag, convertible to AlbumInfo.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.utils.StringUtils;

/** A track; displayable is false where the rights holders allow no streaming. */
public class NewReleaseDetailTracks extends QobuzBaseItem {
    public String id;
    public String title;
    public long duration;
    public boolean displayable;

    /** The track as the speaker's queues and the option sheet take it. */
    public AlbumInfo convertAlbums(QobuzBaseItem item) {
        // Converts the argument, not this; it must be a NewReleaseDetailTracks or a subclass of
        // it, or the cast throws ClassCastException.
        NewReleaseDetailTracks track = (NewReleaseDetailTracks) item;
        AlbumInfo info = new AlbumInfo();
        info.title = track.title;
        info.sourceType = "Qobuz";
        // A non-numeric id leaves song_id at its default.
        if (StringUtils.isNumeric(track.id)) {
            info.song_id = Long.parseLong(track.id);
        }
        return info;
    }
}
