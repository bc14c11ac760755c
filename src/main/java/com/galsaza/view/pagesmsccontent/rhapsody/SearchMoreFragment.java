/*
 * Keeps every fetched result in items and asks RhapsodyApi.search for PAGE more, with items.size()
 * as the offset, on the first load and on each pull. Each answer is appended, and the whole list
 * is handed back to the adapter. setKeyword and setTabIndex must both run before the view is
 * built, because the title, adapter class and search type are all chosen from tabIndex at that
 * point. Taps route by the result's class to artist, playlist or album pages; a track opens its
 * album with the track marked.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallbacks;
import com.galsaza.adapter.rhapsody.RhapsodyAlbumAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyArtistAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyBaseAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyPlaylistAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyTrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodyPlaylist;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * All search results of one type (tab 0 artists, 1 tracks, 2 albums, 3 playlists), a page at a
 * time: pulling at the end loads the next page. A tap opens the result as the search page does.
 */
public class SearchMoreFragment extends BaseFragment {

    /**
     * Results per request, and the step by which the offset grows when a full page comes back.
     */
    static final int PAGE = 10;
    /**
     * TYPES and TITLES are indexed by tabIndex, so both must keep the same tab order and tabIndex
     * must be 0 to 3.
     */
    private static final String[] TYPES = {"artist", "track", "album", "playlist"};
    private static final String[] TITLES = {"napster_Artists", "napster_Tracks", "napster_Albums", "napster_Playlists"};

    private String keyword;
    private int tabIndex;
    private RhapsodyBaseAdapter adapter;
    /**
     * A raw list, because the element type differs by tab. It only grows, so its size is the next
     * page's offset.
     */
    private final List items = new ArrayList();

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            rootView.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(
                    SkinStrings.getString(WAApplication.instance, 0, TITLES[tabIndex]).toUpperCase());
            bindBackButton(rootView.findViewById(R.id.vback));
            initPageView(rootView);
            // Any index other than 0, 1 or 2 gets the playlist adapter.
            adapter = tabIndex == 0 ? new RhapsodyArtistAdapter(this) : tabIndex == 1 ? new RhapsodyTrackAdapter(this)
                    : tabIndex == 2 ? new RhapsodyAlbumAdapter(this) : new RhapsodyPlaylistAdapter(this);
            listView = rootView.findViewById(R.id.vlist);
            listView.setAdapter(adapter);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(new PullToRefreshBase.d<ListView>() {
                // a does nothing here; only b loads a page.
                @Override
                public void a(PullToRefreshBase<ListView> refreshView) {
                }

                @Override
                public void b(PullToRefreshBase<ListView> refreshView) {
                    loadPage();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the list's header row
                    if (position >= 1 && position <= items.size())
                        open(items.get(position - 1));
                }
            });
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // Returning to the page keeps the results already loaded instead of starting over.
        if (items.isEmpty())
            loadPage();
    }

    /** Asks for the page after the results loaded so far. */
    private void loadPage() {
        // The offset equals the results held; after two full pages it is 20. The keyword is
        // URL-encoded with the platform's default charset.
        RhapsodyApi.search(PAGE, items.size(), URLEncoder.encode(keyword), TYPES[tabIndex], new RhapsodyCallbacks.SearchListener() {
            @Override
            public void onSuccess(List res, String type, String kw) {
                // The pull indicator is ended in both outcomes, so the user can pull again after a
                // failed page.
                listView.onRefreshComplete();
                // Results are appended as returned. An empty page adds nothing, and the next pull
                // asks for the same offset again.
                items.addAll(res);
                // The same list object is passed every time, now holding all pages.
                adapter.setData(items);
            }

            @Override
            public void onFailure(Throwable t, String type, String kw) {
                listView.onRefreshComplete();
            }
        });
    }

    private void open(Object item) {
        Fragment f;
        if (item instanceof RhapsodyArtistInfo) {
            ArtistDetailFragment artist = new ArtistDetailFragment();
            artist.setArtistInfo((RhapsodyArtistInfo) item);
            f = artist;
        } else if (item instanceof RhapsodyPlaylist) {
            PlaylistFragment playlist = new PlaylistFragment();
            playlist.setPlaylist((RhapsodyPlaylist) item);
            f = playlist;
        } else {
            AlbumDetailFragment album = new AlbumDetailFragment();
            if (item instanceof RhapsodyTrack) {
                // A track with no album has nothing to open, so the tap is ignored.
                if (((RhapsodyTrack) item).album == null)
                    return;
                album.setTrackId(((RhapsodyTrack) item).id);
                album.setAlbum(((RhapsodyTrack) item).album);
            } else {
                // Every result not matched above is treated as an album here.
                album.setAlbum((RhapsodyAlbum) item);
            }
            f = album;
        }
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
    }
}
