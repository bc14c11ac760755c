/*
 * Shows a list of albums in a two-column grid and opens an album's detail page when a cell is
 * tapped. initViews reads the list once, so it must be passed to setAlbums before the view is
 * first built. onCreateView builds the view only on its first call and returns the same root after
 * that, so a list set later is never shown.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.medion.speaker.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.model.rhapsody.RhapsodyAlbum;

import java.util.List;

public class RhapsodyAlbumsFragment extends BaseFragment
{
    /**
     * Backs both the adapter and the click handler, so a tap at grid position n opens
     * albums.get(n).
     */
    private List<RhapsodyAlbum> albums = null;
    private AlbumGridAdapter adapter = null;

    public void setAlbums(List<RhapsodyAlbum> albumList)
    {
        albums = albumList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root is kept across calls, so setup runs once and later calls return the views as
        // they are.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initViews();
            bindListeners();
            applySkin();
        }

        return rootView;
    }

    @Override
    public void initViews()
    {
        gridView = rootView.findViewById(R.id.vgrid);

        gridView.getRefreshableView().setNumColumns(2);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);

        initPageView(rootView);
        
        // With a null or empty list no adapter is attached, so the grid stays empty and no item
        // click can reach albums.
        if (albums == null || albums.size() <= 0)
        {
            return;
        }

        adapter = new AlbumGridAdapter(this);
        adapter.setData(albums);
        adapter.setShowTitles(true);
        adapter.setShowArtist(true);
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindListeners()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AlbumDetailFragment fragment = new AlbumDetailFragment();
                // Position is used directly as an index into albums, the same list the adapter was
                // given.
                fragment.setAlbum(albums.get(position));
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }

    @Override
    public void applySkin()
    {
        
    }
}
