/*
 * A station detail page whose rows, as rows returns them, are the episodes of the fully loaded
 * podcast.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import java.util.List;

/** A podcast's episodes, each with its play button. */
public class PodcastDetailFragment extends StationDetailFragment {

    @Override
    protected List<RadioItem> rows(RadioItem loaded) {
        return loaded.episodes;
    }
}
