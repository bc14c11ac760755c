/*
 * Turns Rhapsody tracks into rows of rhapsody_list_item: the title is the track name and the
 * subtitle is the artist's name.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Search result rows of one type. */
public class RhapsodyTrackAdapter extends RhapsodyBaseAdapter<RhapsodyTrack> {

    public RhapsodyTrackAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_list_item);
    }

    @Override
    String title(RhapsodyTrack item) {
        return item.name;
    }

    @Override
    String subtitle(RhapsodyTrack item) {
        // A track with no artist gets a null subtitle instead of an exception.
        return item.artist == null ? null : item.artist.name;
    }
}
