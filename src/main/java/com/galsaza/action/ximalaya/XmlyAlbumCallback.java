/*
 * Receives an album page answer: either the parsed page object with its entries, or the error from
 * fetching or parsing it.
 */
package com.galsaza.action.ximalaya;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** Answer of a Ximalaya request for a page of albums or of an album's tracks, on the main thread. */
public interface XmlyAlbumCallback {
    void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> items);

    void onError(Throwable error);
}
