/*
 * Filters the phone's songs down to one album and uses the album name as the title.
 */
package com.galsaza.view.pagesmsccontent.mymusic.search;

import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumListFragment;

import java.util.ArrayList;
import java.util.List;

/** The phone's songs of one album. */
public class AlbumSearchFragment extends AlbumListFragment {

    /**
     * Must be set before the view is built, because loadAlbums reads it.
     */
    private String album;

    public void setAlbum(String album) {
        this.album = album;
        setTitle(album);
    }

    @Override
    protected List<AlbumInfo> loadAlbums() {
        List<AlbumInfo> songs = new ArrayList<AlbumInfo>();
        for (AlbumInfo song : org.wireme.mediaserver.f.a()) {
            // An exact, case-sensitive match: album "Blue" keeps "Blue" but not "blue", and songs
            // with no album are dropped.
            if (album.equals(song.album))
                songs.add(song);
        }
        return songs;
    }
}
