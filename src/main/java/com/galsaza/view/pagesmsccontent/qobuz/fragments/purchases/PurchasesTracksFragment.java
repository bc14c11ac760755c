/*
 * Lists the purchased tracks through FavoritesFragment's grid and callback, with one purchases
 * request filtered by the chosen genres and a fresh load on every resume.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases;

import android.os.Bundle;
import android.view.View;

import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.favorites.FavoritesFragment;
import com.medion.speaker.R;

/** Purchases tab: the tracks bought, of the genres chosen; reloaded when shown again. */
public class PurchasesTracksFragment extends FavoritesFragment {

    public PurchasesTracksFragment() {
        autoLoadEnabled = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built the view, so it can hide the header that
        // FavoritesFragment shows.
        view.findViewById(R.id.vheader).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void loadData() {
        items.clear();
        // pending is not set here, so the callback's <= 0 test shows this single answer at once.
        PlaylistApi.getPurchases("tracks", PurchasesAlbumsFragment.genreIds(), callback);
    }
}
