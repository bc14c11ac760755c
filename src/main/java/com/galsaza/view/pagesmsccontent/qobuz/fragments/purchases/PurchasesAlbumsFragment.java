/*
 * Lists the purchased albums, filtered by the genres checked in PurchasesFragment.genreItems, and
 * fetches them anew each time the page resumes.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases;

import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;

/** Purchases tab: the albums bought, of the genres chosen; reloaded when shown again. */
public class PurchasesAlbumsFragment extends QobuzAlbumListFragment {

    /** The ids of the genres checked for the purchases, or null when none or all are. */
    static String genreIds() {
        StringBuilder ids = new StringBuilder();
        int checked = 0;
        for (QobuzBaseItem item : PurchasesFragment.genreItems) {
            if (((GenresItem) item).bChecked) {
                ids.append(checked++ == 0 ? "" : ",").append(((GenresItem) item).id);
            }
        }
        // Null means no filter: e.g. with 5 genres, checking ids 10 and 12 gives "10,12", while
        // checking none or all 5 gives null.
        return checked == 0 || checked == PurchasesFragment.genreItems.size() ? null : ids.toString();
    }

    public PurchasesAlbumsFragment() {
        // Loading starts from onResume below.
        autoLoadEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing albums makes loadData fetch again, with the genres chosen since the last load.
        albums = null;
        loadData();
    }

    @Override
    protected void load(PlaylistApi.ApiCallback callback) {
        PlaylistApi.getPurchases("albums", genreIds(), callback);
    }
}
