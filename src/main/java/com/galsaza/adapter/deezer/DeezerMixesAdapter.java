/*
 * Mixes rows adapter: setItems replaces the entries and redraws, and everything else comes from
 * the Deezer base.
 */
package com.galsaza.adapter.deezer;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;

import java.util.List;

/** Rows of the mixes of one kind. */
public class DeezerMixesAdapter extends AdapterListeners {

    public DeezerMixesAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public void setItems(List<DeezerEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
