/*
 * Turns Rhapsody playlists into rows of rhapsody_list_item by overriding the base adapter's title
 * and subtitle: the title is the playlist name, the subtitle its track count.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyPlaylist;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Search result rows of one type. */
public class RhapsodyPlaylistAdapter extends RhapsodyBaseAdapter<RhapsodyPlaylist> {

    public RhapsodyPlaylistAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_list_item);
    }

    @Override
    String title(RhapsodyPlaylist item) {
        return item.name;
    }

    @Override
    String subtitle(RhapsodyPlaylist item) {
        // With a trackCount of 12 the subtitle reads "12 tracks".
        return item.trackCount + " tracks";
    }
}
