/*
 * Shows the live stations of the first iHeartRadio category as a grid and plays a station when it
 * is tapped. The view, the adapter and the data load are built once, on the first onCreateView.
 * Loading runs in two steps: first the categories, then the live stations of the first category.
 * Any failure or empty result ends in the same "no results" empty view.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.model.newiheartradio.model.IHeartRadioCategory;
import com.galsaza.model.newiheartradio.model.IHeartRadioStation;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;

import java.util.List;

/** Home tab "For You": the live stations of the first category; a tap plays one. */
public class ForYouFragment extends IHeartRadioBaseFragment {

    private AlbumAdapter<IHeartRadioStation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view re-creation, so the grid, the adapter and the load run only once
        // per fragment instance; later calls return the kept view.
        if (rootView == null) {
            // No parent is passed, so layout attributes on the root element of the XML are not
            // resolved against a container.
            rootView = inflater.inflate(R.layout.frag_niheartradio_listview, null);
            gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
            adapter = new AlbumAdapter<IHeartRadioStation>(this);
            adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener<IHeartRadioStation>() {
                @Override
                public void onAlbumClick(int position, List<IHeartRadioStation> items) {
                    IHeartRadioStation station = items.get(position);
                    // The station id is put into the format from IHeartRadioApi to build the play
                    // address, and isRadio is true; in alarm mode, play() hands the station to the
                    // picker instead of playing it.
                    play(station.name, String.format(IHeartRadioApi.getStationUrlFormat(), station.id), true);
                }
            });
            gridView.setAdapter(adapter);
            initData();
        }
        return rootView;
    }

    @Override
    public void initData() {
        // The stations request is made only from inside the categories success callback, so it
        // never runs before a category name is known.
        IHeartRadioAction.loadCategories(false, new IHeartRadioAction.ListCallback<IHeartRadioCategory>() {
            @Override
            public void onSuccess(List<IHeartRadioCategory> items, boolean hasMoreData) {
                // An empty category list shows the empty view and skips the stations request,
                // because items.get(0) would fail on it.
                if (items.isEmpty()) {
                    showEmptyView(rootView, true, SkinStrings.getString("iheartradio_No_results"));
                    return;
                }
                IHeartRadioAction.loadLiveStations(items.get(0).name, false,
                        new IHeartRadioAction.OnAlbumLoadListener<IHeartRadioStation, String>() {
                            @Override
                            public void onSuccess(String key, List<IHeartRadioStation> stations, boolean hasMoreData) {
                                adapter.setData(stations);
                                // Passing stations.isEmpty() also hides an empty view that an
                                // earlier failure left shown.
                                showEmptyView(rootView, stations.isEmpty(), SkinStrings.getString("iheartradio_No_results"));
                            }

                            @Override
                            public void onFailure(String key, Throwable error) {
                                showEmptyView(rootView, true, SkinStrings.getString("iheartradio_No_results"));
                            }
                        });
            }

            @Override
            public void onFailure(Throwable error) {
                showEmptyView(rootView, true, SkinStrings.getString("iheartradio_No_results"));
            }
        });
    }
}
