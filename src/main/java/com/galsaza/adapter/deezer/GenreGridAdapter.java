/*
 * Genre grid adapter: setItems swaps in the entries and redraws, and getItems returns that same
 * list.
 */
package com.galsaza.adapter.deezer;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;

import java.util.List;

/** Grid cells of the Deezer genres. */
public class GenreGridAdapter extends AdapterListeners {

    public GenreGridAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public void setItems(List<DeezerEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<DeezerEntry> getItems() {
        return items;
    }
}
