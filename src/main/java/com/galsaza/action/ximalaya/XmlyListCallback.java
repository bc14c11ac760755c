/*
 * Receives a list answer as model items, or the fetch or parse error.
 */
package com.galsaza.action.ximalaya;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** Answer of a Ximalaya list request, on the main thread. */
public interface XmlyListCallback {
    void onSuccess(List<XmlyNewBaseItem> items);

    void onError(Throwable error);
}
