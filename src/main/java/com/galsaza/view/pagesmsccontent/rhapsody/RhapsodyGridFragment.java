/*
 * Shows albums in a two-column grid with titles and opens an album's detail page on tap. The data
 * comes from setAlbums when a list is given. Otherwise onActivityCreated requests it through
 * RhapsodyApi: a general album list when no artist was set with setCategory, or the albums for the
 * artist's first info id. Both callbacks write the result into albums and into the adapter
 * together, so a grid position indexes the list being shown.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.medion.speaker.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyArtist;

import java.util.List;

public class RhapsodyGridFragment extends BaseFragment
{
    private List<RhapsodyAlbum> albums = null;
    /**
     * When set, decides which request is used and supplies its id from infos.get(0).
     */
    private RhapsodyArtist artist = null;

    private AlbumGridAdapter adapter;

    public void setAlbums(List<RhapsodyAlbum> albumList)
    {
        albums = albumList;
    }

    public void setCategory(RhapsodyArtist artistInfo)
    {
        artist = artistInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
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

        // Created without data; data is set in onActivityCreated, which runs after onCreateView.
        adapter = new AlbumGridAdapter(this);
        adapter.setShowTitles(true);
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindListeners()
    {
        super.bindListeners();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AlbumDetailFragment fragment = new AlbumDetailFragment();
                // Position is used directly as an index into albums, which is replaced together
                // with the adapter's data.
                fragment.setAlbum(albums.get(position));
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }

    @Override
    public void applySkin()
    {
        super.applySkin();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without an artist, a non-empty given list is shown as it is; otherwise the general album
        // list is fetched.
        if (artist == null)
        {
            if (albums == null || albums.size() == 0)
            {
                showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);

                // The callback is created once and reused, so its error count carries over across
                // requests.
                if (defaultCallback == null)
                {
                    defaultCallback = new DefaultLoadCallback();
                }

                RhapsodyApi.fetchAlbums(100, 0, defaultCallback);
            }
            else
            {
                adapter.setData(albums);
            }
        }
        else
        {
            // An artist with no infos gets no request and leaves the grid empty.
            if (artist.infos != null && artist.infos.size() > 0)
            {
                // A given list takes precedence over fetching by the artist's id.
                if (albums != null && albums.size() != 0)
                {
                    adapter.setData(albums);
                }
                else
                {
                    showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
                    
                    if (moreCallback == null)
                    {
                        moreCallback = new MoreLoadCallback();
                    }

                    RhapsodyApi.fetchAlbumsById(artist.infos.get(0).id, 100, moreCallback);
                }
            }
        }
    }

    DefaultLoadCallback defaultCallback;
    MoreLoadCallback moreCallback = null;

    /**
     * Raw type: the list arrives untyped and is stored into albums without element checks.
     */
    class DefaultLoadCallback implements RhapsodyListCallback
    {
        private int errorCount;
        
        @Override
        public void onSuccess(List list)
        {
            // The progress dialog is hidden on both success and failure.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            errorCount = 0;
            
            // Assigned before the adapter is updated, so clicks index the same list the grid
            // shows.
            albums = list;
            adapter.setData(albums);
        }

        @Override
        public void onFailure(Throwable t)
        {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);

            errorCount++;

            if (errorCount >= 3)
            {
                
            }
        }
    }

    class MoreLoadCallback implements RhapsodyListCallback
    {
        private int errorCount;

        @Override
        public void onSuccess(List list)
        {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            errorCount = 0;
            
            albums = list;
            adapter.setData(albums);
        }

        @Override
        public void onFailure(Throwable t)
        {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            
            errorCount++;
            if (errorCount >= 3)
            {

            }
        }
    }
}
