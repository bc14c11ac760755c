/*
 * Shows Rhapsody posts as list rows with the post name as title and its description as subtitle.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyPost;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Post rows: title and summary. */
public class GenreListAdapter extends RhapsodyBaseAdapter<RhapsodyPost> {

    public GenreListAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_list_item);
    }

    @Override
    String title(RhapsodyPost item) {
        return item.name;
    }

    @Override
    String subtitle(RhapsodyPost item) {
        // A null or empty description hides the subtitle view in the base class.
        return item.description;
    }
}
