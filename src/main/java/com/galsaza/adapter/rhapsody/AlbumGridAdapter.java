/*
 * Fills Rhapsody grid cells for albums. The album name can be hidden, and the artist and year can
 * be shown, each with its own flag. The flags are read at bind time and do not refresh the grid.
 */
package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

/** Album cells: the title, and optionally the artist and the year. */
public class AlbumGridAdapter extends RhapsodyBaseAdapter<RhapsodyAlbum> {

    /**
     * Titles show by default; artist and year start hidden.
     */
    private boolean showTitles = true, showArtist, showYear;

    public AlbumGridAdapter(BaseFragment fragment) {
        super(fragment, R.layout.rhapsody_grid_item);
    }

    public void setShowTitles(boolean show) {
        showTitles = show;
    }

    public void setShowArtist(boolean show) {
        showArtist = show;
    }

    public void setShowYear(boolean show) {
        showYear = show;
    }

    @Override
    String title(RhapsodyAlbum item) {
        // Returning null leaves the title view blank.
        return showTitles ? item.name : null;
    }

    @Override
    String subtitle(RhapsodyAlbum item) {
        String artist = showArtist && item.artist != null ? item.artist.name : "";
        String year = showYear && item.year != null ? item.year : "";
        // With artist "Band" and year "1999" the subtitle is "Band · 1999". With only one present
        // it is that one alone. With neither it is "", which the base class hides.
        return artist.isEmpty() || year.isEmpty() ? artist + year : artist + " · " + year;
    }
}
