package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.action.FavoriteManager;
import com.galsaza.model.AlbumInfo;

import java.util.List;

/** The songs of a user playlist. */
public class DeviceMusicFragment extends AlbumListFragment {

    private String playlistName;

    public void setPlaylistName(String name) {
        playlistName = name;
    }

    @Override
    protected List<AlbumInfo> loadAlbums() {
        return new FavoriteManager().getAlbums(playlistName);
    }
}
