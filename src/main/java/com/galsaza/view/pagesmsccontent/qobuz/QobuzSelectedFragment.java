/*
 * Reuses the album grid with the editor-picks featured type, which load passes to
 * getFeaturedAlbums.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;

/** Home tab: the albums Qobuz picked. */
public class QobuzSelectedFragment extends QobuzAlbumListFragment {

    public QobuzSelectedFragment() {
        featuredType = "editor-picks";
    }
}
