/*
 * Track rows adapter that adds nothing to DeezerEntryAdapter; the grey title of unplayable tracks
 * comes from the base bind.
 */
package com.galsaza.adapter.deezer;

import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;

/** Rows of Deezer tracks; a track that can't be played shows greyed. */
public class TrackAdapter extends DeezerEntryAdapter {

    public TrackAdapter(BaseFragment fragment) {
        super(fragment);
    }
}
