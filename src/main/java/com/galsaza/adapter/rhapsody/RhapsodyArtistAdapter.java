/*
 * Shows Rhapsody artists as list rows with only the name as title.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Search result rows of one type. */
public class RhapsodyArtistAdapter extends RhapsodyBaseAdapter<RhapsodyArtistInfo> {

    public RhapsodyArtistAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_list_item);
    }

    /**
     * No subtitle or image is supplied, so the base class hides the subtitle view.
     */
    @Override
    String title(RhapsodyArtistInfo item) {
        return item.name;
    }
}
