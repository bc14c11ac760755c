/*
 * Shows a podcast's episodes. onCreateView builds the list once, initData fills it from
 * IHeartRadioAction.loadEpisodes, and a tap builds the episode's stream address from the talk show
 * format and plays it. The album must be set, through either setter, before the view is built.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.galsaza.model.newiheartradio.model.RadioItem2;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

import java.util.List;

/** A podcast (talk show): its episodes; a tap plays the episode. */
public class AlbumDetailFragment extends IHeartRadioBaseFragment {

    private IHeartRadioItem album;
    private AlbumAdapter<IHeartRadioItem> adapter;

    /**
     * Accepted as the album because RadioItem2 is stored as an IHeartRadioItem.
     */
    public void setAlbum(RadioItem2 album) {
        this.album = album;
    }

    public void setItem(IHeartRadioItem item) {
        this.album = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once, so a returning page keeps its list and does not reload.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iheartradio_settings_layout, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(album.name);
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
            adapter = new AlbumAdapter<IHeartRadioItem>(this);
            adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener<IHeartRadioItem>() {
                @Override
                public void onAlbumClick(int position, List<IHeartRadioItem> items) {
                    // The title is "show - episode": show "Daily" and episode "Ep 5" give "Daily -
                    // Ep 5".
                    play(album.name + " - " + items.get(position).name,
                            String.format(IHeartRadioApi.getTalkShowUrlFormat(), album.id, items.get(position).id), false);
                }
            });
            ptrListView.setAdapter(adapter);
            initPageView(rootView);
            // Called last, so the adapter exists when the answer arrives.
            initData();
        }
        return rootView;
    }

    @Override
    public void initData() {
        IHeartRadioAction.loadEpisodes(album.id, new IHeartRadioAction.ListCallback<IHeartRadioItem>() {
            @Override
            public void onSuccess(List<IHeartRadioItem> items, boolean hasMoreData) {
                adapter.setData(items);
                // An empty answer shows the no-results text over the list.
                showEmptyView(rootView, items.isEmpty(), SkinStrings.getString("iheartradio_No_results"));
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed load shows the same no-results text and leaves the list as it was.
                showEmptyView(rootView, true, SkinStrings.getString("iheartradio_No_results"));
            }
        });
    }
}
