/*
 * Lists Deezer playlists, and can drop its own header title when it is shown under the charts'
 * tabs.
 */
package com.galsaza.view.pagesmsccontent.deezer;

/** A list of Deezer playlists. */
public class PlaylistListFragment extends DeezerMoreFragment {

    /** In charts mode the list sits under the charts' tabs, without a header of its own. */
    public void setChartsMode(boolean chartsMode) {
        // Passing false leaves the title unchanged, so once it is cleared it stays empty for this
        // page.
        if (chartsMode)
            title = "";
    }
}
