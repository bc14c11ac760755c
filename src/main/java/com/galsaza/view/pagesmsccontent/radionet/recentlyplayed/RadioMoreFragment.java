/*
 * Reuses the station page's layout, adapter and play handling, but fills the list with the
 * service's items list instead of one item. Its title comes from the skin strings, so it needs no
 * setData call.
 */
package com.galsaza.view.pagesmsccontent.radionet.recentlyplayed;

import com.galsaza.view.pagesmsccontent.radionet.StationDetailFragment;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.skin.SkinStrings;

import java.util.List;

/** All the stations and podcasts of the radio service, each with its play button. */
public class RadioMoreFragment extends StationDetailFragment {

    @Override
    protected String getTitle() {
        return SkinStrings.getString("radionet_More");
    }

    @Override
    public void loadData() {
        // The returned list goes straight to show and bypasses rows. Every entry becomes a row,
        // and an empty answer shows the empty text.
        new com.galsaza.view.pagesmsccontent.radionet.RadioDataLoader().requestList("items", new Loaded() {
            @Override
            public void onListLoaded(String requestType, int id, int listType, List<RadioItem> items) {
                show(items);
            }
        });
    }
}
