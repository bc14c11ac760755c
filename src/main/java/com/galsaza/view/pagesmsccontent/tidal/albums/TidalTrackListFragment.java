/*
 * Loads 50 tracks at a time into tracks through the shared callback and hands them to the adapter.
 * A tap builds a play source named after the list and carrying searchUrl(). It then either queues
 * the converted tracks from that position or, in alarm mode, passes them to the host. The
 * adapter's load listener opens the song options for a row instead, filling them with the same
 * converted list.
 */
package com.galsaza.view.pagesmsccontent.tidal.albums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.adapter.tidal.TidalTrackAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * All tracks of a type of the first item (a genre's tracks by default); a tap plays the list from there.
 * The list comes 50 at a time from offset: a pull-up appends the next page while the server has more.
 */
public class TidalTrackListFragment extends BaseTidalFragment {
    protected List<TiDalMainBaseItem> mainItems;
    protected String title = "";
    protected String type;
    protected List<TiDalTracksBaseItem> tracks = new ArrayList<TiDalTracksBaseItem>();
    protected TidalTrackAdapter adapter;

    public void setItems(List<TiDalMainBaseItem> items, String title, String type) {
        this.mainItems = items;
        this.title = title;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and kept; returning to the page does not load again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_tidal_tracklist, null);
            initPageView(rootView);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(title.toUpperCase());
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            adapter = new TidalTrackAdapter(getActivity(), -1);
            adapter.setSelectMode(isAlarm);
            adapter.setTrackClickListener(new TidalTrackAdapter.TrackClickListener() {
                @Override
                public void onItemClick(int position) {
                    play(position);
                }
            });
            adapter.setTrackLoadListener(new TidalTrackAdapter.TrackLoadListener() {
                @Override
                public void onTracksLoaded(int position, List<TiDalTracksBaseItem> list) {
                    // The options get every loaded track, converted, with the row's position as
                    // the selection.
                    showAlbums(toAlbumInfos(), position);
                    setOptionsVisible(true, 4, 5);
                    showOptionsDialog(rootView);
                }
            });
            PTRListView list = (PTRListView) rootView.findViewById(R.id.vlist);
            list.setAdapter(adapter);
            loadMoreOnPullUp(list, () -> tracks.size());
            setEmptyText(rootView, com.skin.SkinStrings.getString("tidal_NO_Result"));
            loadData();
        }
        return rootView;
    }

    @Override
    public void loadData() {
        TidalActionHelper.getGenreItems("genres", mainItems.get(0).path, type, "320x320", offset, 50, callback);
    }

    /** The URL the speaker can fetch this list again with. */
    protected String searchUrl() {
        // Always starts at offset 0 with 50 items, however many pages have been loaded.
        return TidalUrlBuilder.buildSearchUrl("genres", mainItems.get(0).path, type, 0, 50);
    }

    protected TidalActionHelper.GenresLoadCallback callback = new TidalActionHelper.GenresLoadCallback() {
        @Override
        public void onSuccess(String type, int total, List<TiDalTracksBaseItem> items) {
            // A later page arrives on its own, so the tracks already held are put in front of it:
            // at offset 50, 50 old tracks plus 50 new ones make 100. At offset 0 the answer
            // replaces the list, which is how a new search starts over.
            if (offset > 0)
                items.addAll(0, tracks);
            // tracks now holds everything loaded; it is what loadMoreOnPullUp counts and what play
            // indexes.
            tracks = items;
            TidalTrackListFragment.this.total = total;
            adapter.setTracks(items);
            adapter.notifyDataSetChanged();
            setEmptyViewVisible(rootView, items.isEmpty());
            ((PTRListView) rootView.findViewById(R.id.vlist)).onRefreshComplete();
        }

        @Override
        public void onFailure(Throwable error) {
            // A failure keeps the current tracks; the empty view shows only if none are loaded.
            setEmptyViewVisible(rootView, tracks.isEmpty());
            ((PTRListView) rootView.findViewById(R.id.vlist)).onRefreshComplete();
        }
    };

    /**
     * Converts in list order, so an index into tracks is the same index into the result.
     */
    private List<AlbumInfo> toAlbumInfos() {
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        for (TiDalTracksBaseItem t : tracks) {
            list.add(TiDalTracksBaseItem.covert2AlbumInfo(t));
        }
        return list;
    }

    private void play(int position) {
        SourceItemBase source = new SourceItemBase();
        source.Name = title;
        source.Source = "Tidal";
        source.SearchUrl = searchUrl();
        if (isAlarm) {
            // In alarm mode the name joins the chosen track and the list title, for example "Song
            // - Rock".
            source.Name = tracks.get(position).title + " - " + title;
            // Returns after the hand-off, so an alarm pick never starts playback.
            onSourceSelected(source, toAlbumInfos(), position);
            return;
        }
        // Outside alarm mode the whole list is queued, starting at the tapped position, and then
        // the playing view opens.
        PlayQueueService.play(source, toAlbumInfos(), position);
        openPlayView();
    }
}
