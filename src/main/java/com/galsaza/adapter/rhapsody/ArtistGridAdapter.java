/*
 * Fills Rhapsody grid cells for artists with the artist name and an image URL built from the
 * artist id.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Artist cells: image and name. */
public class ArtistGridAdapter extends RhapsodyBaseAdapter<RhapsodyArtistInfo> {

    public ArtistGridAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_grid_item);
    }

    @Override
    String title(RhapsodyArtistInfo item) {
        return item.name;
    }

    @Override
    String image(RhapsodyArtistInfo item) {
        // Formats the URL template from RhapsodyUrls with the artist id; the template must accept
        // that one argument.
        return String.format(RhapsodyUrls.artistImageUrl(), item.id);
    }
}
