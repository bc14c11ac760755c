/*
 * Reuses the album grid with the press-awards featured type, which load passes to
 * getFeaturedAlbums.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;

/** Home tab: the albums the press awarded. */
public class QobuzSelectedByMediaFragment extends QobuzAlbumListFragment {

    public QobuzSelectedByMediaFragment() {
        featuredType = "press-awards";
    }
}
