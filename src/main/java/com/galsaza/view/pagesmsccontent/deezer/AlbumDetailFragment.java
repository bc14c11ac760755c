/*
 * Reuses the list page and only sets its title to the album's title in upper case, so "Blue"
 * becomes "BLUE".
 */
package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.model.deezer.DeezerEntry;

/** An album's tracks, under its title. */
public class AlbumDetailFragment extends DeezerMoreFragment {

    @Override
    public void setEntry(DeezerEntry entry) {
        super.setEntry(entry);
        setTitle(entry.title.toUpperCase());
    }
}
