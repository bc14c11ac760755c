/*
 * Shows artists in a two-column grid and opens an ArtistDetailFragment for a tapped artist. In
 * onActivityCreated it fills the adapter from the cached artists list when that list is non-empty;
 * otherwise it shows a loading indicator and asks RhapsodyApi for up to 100 artists, either in
 * general (no filter) or for the first genre of the filter set through setCategory. Both callback
 * classes close the progress dialog and store the result in artists, which the grid adapter shows
 * and the click handler indexes by position. The callbacks are created once and reused for later
 * loads.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.medion.speaker.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.adapter.rhapsody.ArtistGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyArtist;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;

import java.util.List;

public class RhapsodyGridFragment2 extends BaseFragment {

    private ArtistGridAdapter adapter;
    /**
     * Null means load all artists; otherwise only the artists of its first genre are loaded.
     */
    private RhapsodyArtist filter = null;
    private List<RhapsodyArtistInfo> artists;

    GridLoadRawCallback rawCallback = null;
    GridLoadCallback callback = null;

    public void setCategory(RhapsodyArtist filter) {
        this.filter = filter;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        // Two columns with horizontal spacing and left/right padding both taken from width_20, and
        // no vertical spacing.
        gridView.getRefreshableView().setNumColumns(2);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0,
                resources.getDimensionPixelSize(R.dimen.width_20), 0);

        initPageView(rootView);

        adapter = new ArtistGridAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtistDetailFragment detailFragment = new ArtistDetailFragment();
                // Grid positions map straight to artists indexes, with no offset; artists is only
                // set by a load callback, so the grid must have received data before a tap.
                detailFragment.setArtistInfo(artists.get(position));
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, detailFragment, true);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached artists are reused without a new request, so coming back to a fragment that has
        // already loaded does not fetch again.
        if (filter == null) {
            if (artists != null && artists.size() != 0) {
                adapter.setData(artists);
                return;
            }
            showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5* 1000);
            if (rawCallback == null) {
                rawCallback = new GridLoadRawCallback();
            }
            // Requests up to 100 artists at offset 0; the raw callback fills artists when the
            // response arrives.
            RhapsodyApi.getArtists(100, 0, rawCallback);
        } else {
            // A filter whose genres list is null or empty makes no request and leaves the grid
            // empty.
            if (filter.genres == null || filter.genres.size() <= 0)
                return;

            if (artists != null && artists.size() != 0) {
                adapter.setData(artists);
                return;
            }
            showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5* 1000);
            if (callback == null) {
                callback = new GridLoadCallback();
            }
            // Only the first genre's id is used; any further genres in the filter are ignored.
            RhapsodyApi.getGenreArtists(filter.genres.get(0).id, 100, callback);
        }
    }

    class GridLoadRawCallback implements RhapsodyListCallback {
        /**
         * Counts failures in a row: each failure adds one and a success resets it to 0.
         */
        private int failureCount = 0;

        public GridLoadRawCallback() {
        }

        @Override
        public void onSuccess(List items) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            failureCount = 0;
            // The raw List is assigned to artists unchecked, so its elements must be
            // RhapsodyArtistInfo for artists.get in the click handler to work.
            artists = items;
            adapter.setData(artists);
        }

        @Override
        public void onFailure(final Throwable error) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            failureCount++;

            if (failureCount > 3)
                return;
        }
    }

    class GridLoadCallback implements RhapsodyListCallback<RhapsodyArtistInfo> {
        private int failureCount = 0;

        public GridLoadCallback() {
        }

        @Override
        public void onSuccess(List<RhapsodyArtistInfo> items) {
            // Closing the progress dialog here ends the indicator started by showLoading, whether
            // or not items is empty.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            failureCount = 0;
            artists = items;
            adapter.setData(artists);
        }

        @Override
        public void onFailure(final Throwable error) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            failureCount++;

            if (failureCount > 3)
                return;
        }
    }
}
