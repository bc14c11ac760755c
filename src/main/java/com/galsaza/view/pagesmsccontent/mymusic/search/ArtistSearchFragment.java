/*
 * Filters the phone's songs down to one artist and uses the artist name as the title.
 */
package com.galsaza.view.pagesmsccontent.mymusic.search;

import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumListFragment;

import java.util.ArrayList;
import java.util.List;

/** The phone's songs of one artist. */
public class ArtistSearchFragment extends AlbumListFragment {

    /**
     * Must be set before the view is built, because loadAlbums reads it.
     */
    private String artist;

    public void setArtist(String artist) {
        this.artist = artist;
        setTitle(artist);
    }

    @Override
    protected List<AlbumInfo> loadAlbums() {
        List<AlbumInfo> songs = new ArrayList<AlbumInfo>();
        for (AlbumInfo song : org.wireme.mediaserver.f.a()) {
            // An exact, case-sensitive match: "Adele" keeps "Adele" but not "adele", and songs
            // with no artist are dropped.
            if (artist.equals(song.artist))
                songs.add(song);
        }
        return songs;
    }
}
