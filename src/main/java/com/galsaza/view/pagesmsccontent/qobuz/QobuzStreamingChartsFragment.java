/*
 * Reuses the album grid with the most-streamed featured type, which load passes to
 * getFeaturedAlbums.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;

/** Home tab: the most streamed albums. */
public class QobuzStreamingChartsFragment extends QobuzAlbumListFragment {

    public QobuzStreamingChartsFragment() {
        featuredType = "most-streamed";
    }
}
