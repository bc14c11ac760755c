/*
 * Shows a Deezer playlist's tracks, with the playlist title in capitals as the page header.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.model.deezer.DeezerEntry;

/** A playlist's tracks, under its title. */
public class DeezerPlaylistFragment extends DeezerMoreFragment {

    @Override
    public void setEntry(DeezerEntry entry) {
        super.setEntry(entry);
        // Runs after super.setEntry, and entry and its title must not be null; "Chill Mix" shows
        // as "CHILL MIX".
        setTitle(entry.title.toUpperCase());
    }
}
