/*
 * Shows Rhapsody albums as list rows with the album name as title and the artist name, if any, as
 * subtitle.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Search result rows of one type. */
public class RhapsodyAlbumAdapter extends RhapsodyBaseAdapter<RhapsodyAlbum> {

    public RhapsodyAlbumAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_list_item);
    }

    @Override
    String title(RhapsodyAlbum item) {
        return item.name;
    }

    @Override
    String subtitle(RhapsodyAlbum item) {
        // An album with no artist gets a null subtitle, which the base class hides.
        return item.artist == null ? null : item.artist.name;
    }
}
