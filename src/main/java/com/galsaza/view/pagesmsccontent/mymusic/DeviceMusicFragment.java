/*
 * Lists a playlist's songs, read from FavoriteManager under a key that must be set before the view
 * is built.
 */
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

    /** A playlist's bar opens the page as a device's music: the name is shown, the id keys the songs. */
    public void setDeviceName(String name) {
        setTitle(name);
    }

    public void setDeviceId(String id) {
        // Writes the same key as setPlaylistName, so the later of the two calls wins.
        playlistName = id;
    }

    @Override
    protected List<AlbumInfo> loadAlbums() {
        // A new manager reads the songs each time the view is built.
        return new FavoriteManager().getAlbums(playlistName);
    }
}
