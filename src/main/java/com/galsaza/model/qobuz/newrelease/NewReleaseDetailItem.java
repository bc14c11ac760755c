/*
 * Pairs an album's info with its track list, held as base items.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

/** An album with its tracks. */
public class NewReleaseDetailItem extends QobuzBaseItem {
    public NewReleaseDetailAlbumInfoItem mAlbumInfoItem;
    public List<QobuzBaseItem> mTracksList;
}
