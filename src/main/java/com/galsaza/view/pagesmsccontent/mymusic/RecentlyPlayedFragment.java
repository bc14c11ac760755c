/*
 * Lists the play history songs, read again from PlayHistoryManager each time the view is built.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.action.PlayHistoryManager;
import com.galsaza.model.AlbumInfo;

import java.util.List;

/** The songs played lately, the latest first. */
public class RecentlyPlayedFragment extends AlbumListFragment {

    @Override
    protected List<AlbumInfo> loadAlbums() {
        return new PlayHistoryManager().getSongs();
    }
}
