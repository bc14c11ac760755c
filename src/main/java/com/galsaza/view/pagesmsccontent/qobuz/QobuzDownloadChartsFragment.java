/*
 * Album list page that asks for the "best-sellers" featured type.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;

/** Home tab: the best selling albums. */
public class QobuzDownloadChartsFragment extends QobuzAlbumListFragment {

    public QobuzDownloadChartsFragment() {
        featuredType = "best-sellers";
    }
}
