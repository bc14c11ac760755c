/*
 * Shows the user's iHeartRadio favourites as a grid and plays one when it is tapped. The view is
 * built once, but the favourites are loaded again on every resume, so changes made on other pages
 * show when the user comes back. Each load replaces the favorites list and the adapter rows
 * together and in the same order. A tap uses its position to index both lists.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.model.newiheartradio.model.IHeartRadioFavorite;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/** Home tab "My Stations": the user's favourite live stations and artist radios; a tap plays one. */
public class MyStationsFragment extends IHeartRadioBaseFragment {

    private AlbumAdapter<IHeartRadioItem> adapter;
    /**
     * Kept in step with the adapter rows: index i here is the row at position i. The click handler
     * relies on this for the play address and the type.
     */
    private final List<IHeartRadioFavorite> favorites = new ArrayList<IHeartRadioFavorite>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view and the adapter are built here; loading happens in onResume.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_listview, null);
            gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
            adapter = new AlbumAdapter<IHeartRadioItem>(this);
            adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener<IHeartRadioItem>() {
                @Override
                public void onAlbumClick(int position, List<IHeartRadioItem> items) {
                    IHeartRadioFavorite favorite = favorites.get(position);
                    // isRadio is true only for type "LIVE"; an artist radio favourite, for
                    // example, is played with isRadio false.
                    play(items.get(position).name, favorite.url, "LIVE".equals(favorite.type));
                }
            });
            gridView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs first, so the queue and user checks of the base start before the
        // reload.
        initData();
    }

    @Override
    public void initData() {
        IHeartRadioAction.loadFavorites(deviceId, 999, 0, true, new IHeartRadioAction.ListCallback<IHeartRadioFavorite>() {
            @Override
            public void onSuccess(List<IHeartRadioFavorite> items, boolean hasMoreData) {
                // The list is replaced before the rows are built, so positions in both lists
                // match.
                favorites.clear();
                favorites.addAll(items);
                List<IHeartRadioItem> rows = new ArrayList<IHeartRadioItem>();
                for (IHeartRadioFavorite favorite : items) {
                    // The rows carry only the id and the name the grid shows; the address and the
                    // type stay in favorites.
                    IHeartRadioItem row = new IHeartRadioItem();
                    row.id = favorite.id;
                    row.name = favorite.name;
                    rows.add(row);
                }
                adapter.setData(rows);
                showEmptyView(rootView, rows.isEmpty(), SkinStrings.getString("iheartradio_No_results"));
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the favorites list and the adapter keep their previous contents, and
                // only the empty view is shown over them.
                showEmptyView(rootView, true, SkinStrings.getString("iheartradio_No_results"));
            }
        });
    }
}
