/*
 * Lets a page set the entries and a row cap, and each change redraws the list at once.
 */
package com.galsaza.adapter.deezer;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;

import java.util.List;

/** Rows of Deezer entries (artists), at most limit of them. */
public class DeezerEntryAdapter extends AdapterListeners {

    public DeezerEntryAdapter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * The list is kept as given, so getData returns that same list.
     */
    public void setData(List<DeezerEntry> data) {
        items = data;
        notifyDataSetChanged();
    }

    public List<DeezerEntry> getData() {
        return items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        notifyDataSetChanged();
    }
}
