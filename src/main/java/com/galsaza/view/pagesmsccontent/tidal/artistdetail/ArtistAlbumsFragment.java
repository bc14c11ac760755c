/*
 * Uses the item grid with the section key as its type. The artist's id, taken from the first main
 * item, and the key select what loadAlbums fetches, 50 per page. A tap opens the album in a
 * TidalAlbumFragment that is given the same key.
 */
package com.galsaza.view.pagesmsccontent.tidal.artistdetail;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalItemListFragment;
import com.medion.speaker.R;

import java.util.List;

/** All albums of an artist's section (key ALBUMS, EPSANDSINGLES or COMPILATIONS). */
public class ArtistAlbumsFragment extends TidalItemListFragment {

    public void setArtists(List<TiDalMainBaseItem> artists, String title, String key) {
        setItems(artists, title, key);
    }

    @Override
    public void loadData() {
        // The artist is identified by its numeric id, sent as a string, rather than by a path.
        TidalActionHelper.loadAlbums("artists", "" + mainItems.get(0).id, "160x160", type, offset, 50, callback);
    }

    @Override
    protected void open(int position) {
        TidalAlbumFragment frag = new TidalAlbumFragment();
        frag.setAlbumItem(items.get(position), type, false, true);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentNavigator.hideFragment(getActivity(), this);
    }
}
