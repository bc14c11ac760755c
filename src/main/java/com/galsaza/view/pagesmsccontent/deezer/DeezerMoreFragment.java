/*
 * Shows the child list of one DeezerEntry, either as a full page or, once setHeader has been
 * called, as a short section of another page with a see-all button. onResume shows the entry, then
 * loads its url through ArtistDetailLoader and shows the result. show fills the TrackAdapter and
 * toggles the empty view and the see-all button. Taps go through open, and long presses fill the
 * inherited options menu.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.List;

/**
 * The entries that the entry given lists, loaded from its url: a track plays the list from it,
 * a mix plays, an artist, album or playlist opens its page, any other entry opens its own list.
 * With a header it is a section of another page: its first rows and a see-all button. The
 * page's own header shows only with a title.
 */
public class DeezerMoreFragment extends BaseFragment {

    /**
     * A section shows at most 4 rows; the see-all button appears only when the list has 5 or more.
     */
    private static final int SECTION_ROWS = 4;

    protected String title = "";
    protected String emptyText = "";
    protected boolean editable, playlistEditable;
    private String header, seeAll;
    private Button moreButton;
    private TrackAdapter adapter;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /** Removing an entry from the list (its favourite) reloads the list. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHeader(String title, String seeAll) {
        header = title;
        this.seeAll = seeAll;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // header picks the layout once, at first inflation, so setHeader must be called before
            // the view is created.
            rootView = inflater.inflate(header == null ? R.layout.frag_rhapsody_listview : R.layout.deezer_section, null);
            initViews();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.vheader).setVisibility(header != null || !title.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(header == null ? title : header);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setText(seeAll);
        // Starts hidden; show makes it visible only when a section has more rows than it displays.
        moreButton.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.vback).setVisibility(header == null ? View.VISIBLE : View.GONE);
        initPageView(rootView);
        View list = rootView.findViewById(R.id.vlist);
        // The full-page list is a pull-to-refresh view and the section's is a plain ListView;
        // either way, the adapter goes on the inner ListView.
        ListView listView = list instanceof PTRListView ? ((PTRListView) list).getRefreshableView() : (ListView) list;
        adapter = new TrackAdapter(this);
        if (header != null)
            adapter.setLimit(SECTION_ROWS);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        moreButton.setOnClickListener(v -> {
            DeezerMoreFragment more = new DeezerMoreFragment();
            // The see-all page gets the same entry, with the header upper-cased as its title ("Top
            // albums" becomes "TOP ALBUMS"), and no header, so it is a full page.
            more.setTitle(header.toUpperCase());
            more.setEntry(entry);
            showFragment(getActivity(), R.id.vfrag, more, true);
        });
        adapter.setOnItemClickListener((index, items) -> open(items, index));
        adapter.setOnItemLongClickListener((index, items) -> {
            // The menu works on the long-pressed entry alone: its album info at index 0, all
            // options reset, and that entry's actions.
            setAlbumInfos(Arrays.asList(DeezerAlbumInfo.convert(items.get(index))), 0);
            restoreOptions();
            setCurrentList(items, index);
            showMenu(rootView);
        });
    }

    private void open(List<DeezerEntry> items, int index) {
        DeezerEntry item = items.get(index);
        String type = item.type == null ? "" : item.type;
        if (type.equals("track")) {
            // A track without playInfo is refused with a toast. Otherwise the whole parent list
            // plays from the tapped position, so the third of ten tracks plays with count 10 and
            // index 2.
            if (item.playInfo == null)
                WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("deezer_This_track_is_not_available_"));
            else
                play(entry.title, entry.url, items.size(), index);
            return;
        }
        if (type.equals("mix")) {
            play(item.title, item.url, 1, 0);
            return;
        }
        BaseFragment page;
        if (type.equals("artist")) {
            DeezerArtistDetailFragment artist = new DeezerArtistDetailFragment();
            artist.setArtist(item);
            page = artist;
        } else {
            // Album and playlist entries get their own subclasses; any other type, including a
            // missing one, opens a plain list page.
            DeezerMoreFragment list = type.equals("album") ? new AlbumDetailFragment()
                    : type.equals("playlist") ? new DeezerPlaylistFragment() : new DeezerMoreFragment();
            list.setTitle(item.title.toUpperCase());
            list.setEntry(item);
            list.setEditable(playlistEditable);
            page = list;
        }
        showFragment(getActivity(), R.id.vfrag, page, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when there is no entry or url. A filled list also returns early, except on
        // library pages, which reload on every resume.
        if (entry == null || entry.url == null || (adapter.getCount() > 0 && !fromLibrary))
            return;
        show(entry);
        load();
    }

    private void load() {
        // Whatever the loader returns at once is shown, as well as the callback's result; show
        // ignores null.
        show(ArtistDetailLoader.load(entry.url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry result) {
                show(result);
            }

            @Override
            public void onFailure(Throwable error) {
                showEmptyView(rootView, true, emptyText);
            }
        }));
    }

    @Override
    protected void onActionDone() {
        // Only editable lists reload after a favourite action, so a removed entry drops out of the
        // list.
        if (editable)
            load();
    }

    private void show(DeezerEntry result) {
        List<DeezerEntry> items = result == null ? null : result.list();
        // Nothing changes when the result has no list or the view has not been built yet.
        if (items == null || rootView == null)
            return;
        adapter.setData(items);
        showEmptyView(rootView, items.isEmpty(), emptyText);
        if (header != null)
            moreButton.setVisibility(items.size() > SECTION_ROWS ? View.VISIBLE : View.INVISIBLE);
    }
}
