/*
 * Fills the item grid from two requests made in turn: the user's first 40 playlists and then, only
 * once they succeed, the first 40 favourite albums, each appended through show. Both lists are
 * kept in static fields, so a later load shows them again without fetching. Because playlists come
 * first in items, a tap's position tells a playlist, below the playlist count, from an album when
 * the detail page opens.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.albums.AlbumDetailFragment;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalItemListFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.List;

/** The user's playlists, then the favourite albums; the lists are kept while the home page lives. */
public class TidalMyMusicFragment extends TidalItemListFragment {
    public static List<TiDalTracksBaseItem> playlists;
    public static List<TiDalTracksBaseItem> albums;

    public TidalMyMusicFragment() {
        setItems(null, SkinStrings.getString("tidal_My_Music"), "albums");
    }

    @Override
    public void loadData() {
        // Used only when both lists are cached; if the albums request failed, both are fetched
        // again.
        if (playlists != null && albums != null) {
            show(playlists);
            show(albums);
            return;
        }
        final TiDalGetUserInfoItem user = TidalUserStore.getInstance().getUserInfo();
        // Needs a stored TIDAL user for its userId and sessionId.
        TidalActionHelper.loadUserPlaylists(user.userId, "playlists", user.sessionId, "320x214", 0, 40,
                new TidalActionHelper.GenresLoadCallback() {
                    @Override
                    public void onSuccess(String type, int total, List<TiDalTracksBaseItem> list) {
                        playlists = list;
                        show(list);
                        // Sent from inside the playlists' success, so the albums always come after
                        // the playlists in items.
                        TidalActionHelper.loadFavorites(user.userId, "albums", user.sessionId, "160x160", 0, 40,
                                new TidalActionHelper.GenresLoadCallback() {
                                    @Override
                                    public void onSuccess(String type, int total, List<TiDalTracksBaseItem> list) {
                                        albums = list;
                                        show(list);
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        // Failures go to the shared callback, which closes the
                                        // refresh and shows the empty view if nothing is loaded.
                                        callback.onFailure(error);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onFailure(error);
                    }
                });
    }

    @Override
    protected void open(int position) {
        AlbumDetailFragment fg = new AlbumDetailFragment();
        // For example, with 3 playlists, position 2 opens a playlist and position 3 opens the
        // first album.
        fg.setItem(items.get(position), position < playlists.size() ? "playlists" : "albums");
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);
        FragmentNavigator.hideFragment(getActivity(), this);
    }
}
