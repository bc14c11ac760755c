/*
 * Builds a search screen for the Deezer catalogue. The user picks a keyword in a SearchDialog, the
 * fragment requests sConfig.url with that keyword, and the reply is split into artist, album,
 * track and playlist sections. For each section found, a second request loads its items into one
 * of four three-column adapters, and the See all buttons open DeezerMoreFragment on that section's
 * entry. searchKeyword is shared state: every reply handler checks it so that replies for an
 * earlier keyword are dropped. Four has* flags, one per section, decide through
 * updateResultVisibility whether the result area or a no-match message is shown.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.DeezerItemAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.SearchItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Extends BaseFragment2, from which it takes rootView, scrollView, resources, handler and the
 * menu, empty-view and play-view helpers used below.
 */
public class DeezerSearchFragment extends BaseFragment2 {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton;

    private View searchHead = null;
    private TextView searchText = null;

    private RelativeLayout searchHintLayout = null;
    private RelativeLayout searchingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    private TextView searchHintText = null;

    private SearchDialog searchDialog;

    /**
     * Static, so it is shared by every instance. Its url is the base of each search request, and a
     * keyword selection is ignored while it is null.
     */
    public static DeezerEntry sConfig = null;
    View headerView;

    /**
     * Keyword of the latest search. It starts empty, is replaced on each selection, and is read by
     * the dialog, the reply callbacks and the no-match message.
     */
    private String searchKeyword = "";


    private RelativeLayout searchResultLayout = null;

    private LinearLayout artistsLayout = null;
    private Button seeAllArtistsButton = null;
    private TextView artistsTitleView;
    private ExpendListView artistsList = null;
    private DeezerItemAdapter artistsAdapter = null;
    /**
     * Last entry passed to showArtists, possibly null, which the See all button opens; the album,
     * track and playlist *Data fields follow the same rule for their sections.
     */
    private DeezerEntry artistsData = null;

    private LinearLayout tracksLayout = null;
    private Button seeAllTracksButton = null;
    private TextView tracksTitleView;
    private ExpendListView tracksList = null;
    private DeezerItemAdapter tracksAdapter = null;
    private DeezerEntry tracksData = null;

    private LinearLayout albumsLayout = null;
    private Button seeAllAlbumsButton = null;
    private TextView albumsTitleView;
    private ExpendListView albumsList = null;
    private DeezerItemAdapter albumsAdapter = null;
    private DeezerEntry albumsData = null;

    private LinearLayout playlistsLayout = null;
    private Button seeAllPlaylistsButton = null;
    private TextView playlistsTitleView;
    private ExpendListView playlistsList = null;
    private DeezerItemAdapter playlistsAdapter = null;
    private DeezerEntry playlistsData = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is opened first and then given the current keyword so it shows the last
            // query; before the first search that keyword is empty.
            if (view == searchHead || view == searchText) {
                searchDialog.show(view);
                searchDialog.setKeyword(searchKeyword);
            } else if (view == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (view == seeAllAlbumsButton) {
                // A null entry means the section never loaded or was last set by showAlbums(null),
                // so the tap does nothing.
                if (albumsData == null) return;

                DeezerMoreFragment frag = new DeezerMoreFragment();
                frag.setEntry(albumsData);
                // The section entry's title, upper-cased, becomes the title of the more page; the
                // artist, track and playlist branches repeat this pattern with their own entry.
                frag.setTitle(albumsData.title.toUpperCase());
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            } else if (view == seeAllArtistsButton) {
                if (artistsData == null) return;

                DeezerMoreFragment frag = new DeezerMoreFragment();
                frag.setEntry(artistsData);
                frag.setTitle(artistsData.title.toUpperCase());
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            } else if (view == seeAllTracksButton) {
                if (tracksData == null) return;

                DeezerMoreFragment frag = new DeezerMoreFragment();
                frag.setEntry(tracksData);
                frag.setTitle(tracksData.title.toUpperCase());
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            } else if (view == seeAllPlaylistsButton) {
                if (playlistsData == null) return;

                DeezerMoreFragment frag = new DeezerMoreFragment();
                frag.setEntry(playlistsData);
                frag.setTitle(playlistsData.title.toUpperCase());
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        }
    };

    /**
     * URL of the latest search. SearchCallback retries read this field, so a retry always targets
     * whatever keyword was selected last.
     */
    String searchUrl = "";
    /**
     * Created on the first selection and reused for every later search, so its retry counter
     * carries over between searches until one of its reset points.
     */
    SearchCallback searchCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; a later call returns the cached rootView with
        // whatever results it already shows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_search, null);

            // Order matters here: bindListeners attaches to the views, dialog and adapters that
            // initViews creates.
            initViews();
            bindListeners();
            initData();
        }

        return rootView;
    }

    @Override
    public void initViews() {
        super.initViews();

        headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Deezer_Search").toUpperCase());
        searchHead = rootView.findViewById(R.id.search_head);
        searchText = (TextView) rootView.findViewById(com.fmxos.platform.R.id.text);

        searchHintLayout = (RelativeLayout) rootView.findViewById(R.id.layout_search_hint);
        searchingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_searching);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
        searchHintText = (TextView) rootView.findViewById(R.id.tv_search_hint);
        searchHintText.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Search_the_entire_Deezer_catalogue_for_albums__tracks__artists_and_playlists_"));

        scrollView = (PTRScrollView) rootView.findViewById(R.id.main_view);

        // INVISIBLE rather than GONE keeps the button's space in the header while it is unused.
        moreButton.setVisibility(View.INVISIBLE);

        searchText.setText(SkinStrings.getString("content_Search"));

        initPageView(rootView);

        // The cast needs the loading image's background to be an AnimationDrawable;
        // setOneShot(false) makes it loop, and it runs from creation whether or not the searching
        // layout is visible.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        anim.setOneShot(false);
        anim.start();

        //search
        createSearchDialog();

        // result
        searchResultLayout = (RelativeLayout) rootView.findViewById(R.id.layout_search_result);
        artistsLayout = (LinearLayout) rootView.findViewById(R.id.layout_artists);
        seeAllArtistsButton = (Button) rootView.findViewById(R.id.btn_artists);
        // Each See all label is the localized text followed by " >".
        seeAllArtistsButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all_artists") + " >");
        artistsTitleView = (TextView) rootView.findViewById(R.id.txt_artists);
        artistsTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Artists"));
        artistsList = (ExpendListView) rootView.findViewById(R.id.vlist_artists);
        artistsList.setDivider(null);
        artistsAdapter = new DeezerItemAdapter(this);
        // Every section adapter uses three columns; the section's See all button is shown only
        // when there are more than three items.
        artistsAdapter.setColumns(3);
        artistsList.setAdapter(artistsAdapter);


        tracksLayout = (LinearLayout) rootView.findViewById(R.id.layout_tracks);
        seeAllTracksButton = (Button) rootView.findViewById(R.id.btn_tracks);
        seeAllTracksButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all_tracks")  + " >");
        tracksTitleView = (TextView) rootView.findViewById(R.id.txt_tracks);
        tracksTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Tracks"));
        tracksList = (ExpendListView) rootView.findViewById(R.id.vlist_tracks);
        tracksList.setDivider(null);
        tracksAdapter = new DeezerItemAdapter(this);
        tracksAdapter.setColumns(3);
        tracksList.setAdapter(tracksAdapter);

        albumsLayout = (LinearLayout) rootView.findViewById(R.id.layout_albums);
        seeAllAlbumsButton = (Button) rootView.findViewById(R.id.btn_albums);
        seeAllAlbumsButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all_albums")  + " >");
        albumsTitleView = (TextView) rootView.findViewById(R.id.txt_albums);
        albumsTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Albums"));
        albumsList = (ExpendListView) rootView.findViewById(R.id.vlist_albums);
        albumsList.setDivider(null);
        albumsAdapter = new DeezerItemAdapter(this);
        albumsAdapter.setColumns(3);
        albumsList.setAdapter(albumsAdapter);

        playlistsLayout = (LinearLayout) rootView.findViewById(R.id.layout_playlists);
        seeAllPlaylistsButton = (Button) rootView.findViewById(R.id.btn_playlists);
        seeAllPlaylistsButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all_playlists")  + " >");
        playlistsTitleView = (TextView) rootView.findViewById(R.id.txt_playlists);
        playlistsTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Playlists"));
        playlistsList = (ExpendListView) rootView.findViewById(R.id.vlist_playlists);
        playlistsList.setDivider(null);
        playlistsAdapter = new DeezerItemAdapter(this);
        playlistsAdapter.setColumns(3);
        playlistsList.setAdapter(playlistsAdapter);
    }

    /**
     * The dialog is built with an identifier string and an empty hint, and it must exist before
     * bindListeners sets its selection listener.
     */
    private void createSearchDialog() {
        searchDialog = new SearchDialog(getActivity(), "deezer_search");
        searchDialog.setHint("");
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        searchHead.setOnClickListener(clickListener);
        searchText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        searchDialog.setSearchSelectListener(new SearchDialog.SearchSelectListener() {
            @Override
            public void onSelected(SearchItem item) {
                // Without sConfig there is no base URL, so the selection is dropped and nothing on
                // screen changes.
                if (sConfig == null) return;
                // Set before any request starts, so replies from earlier searches see a different
                // keyword and discard themselves.
                searchKeyword = item.keyword;

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) searchText.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                searchText.setTextColor(resources.getColor(R.color.black));

                // setCompoundDrawables draws each drawable within its own bounds, so the bounds
                // are set to the minimum size first; without this the icons may not be drawn.
                Drawable drawableLeft = resources.getDrawable(R.drawable.icon_search_make_f);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                Drawable drawableRight = resources.getDrawable(R.drawable.icon_search_del_f);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

                searchText.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                searchText.setText(searchKeyword);

                // Hides the hint and any empty message, then shows the looping spinner with the
                // keyword in its text.
                showSearching(true, searchKeyword);
                if (searchCallback == null) {
                    searchCallback = new SearchCallback();
                }

                String searchTemplete = sConfig.url + "?t=all&q=%s";
                // URLEncoder form-encodes the keyword with the platform default charset; for
                // example "daft punk" becomes "daft+punk", giving a URL ending in
                // ?t=all&q=daft+punk.
                String keywordUrlEncode = URLEncoder.encode(searchKeyword);
                searchUrl = String.format(searchTemplete, keywordUrlEncode);
                // Old sections are hidden and emptied before the request, but the has* flags and
                // *Data fields keep their values until each show method runs again.
                clearResults();
                ArtistDetailLoader.load(searchUrl, searchCallback);
            }
        });

        seeAllAlbumsButton.setOnClickListener(clickListener);
        seeAllArtistsButton.setOnClickListener(clickListener);
        seeAllTracksButton.setOnClickListener(clickListener);
        seeAllPlaylistsButton.setOnClickListener(clickListener);

        //Adapter listeners
        artistsAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int pos, List<DeezerEntry> data) {
                // Opens the artist detail page for the tapped entry; a null entry is skipped.
                DeezerEntry selectEntry = data.get(pos);
                if (selectEntry == null) return;

                DeezerArtistDetailFragment frag = new DeezerArtistDetailFragment();
                frag.setArtist(selectEntry);
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        artistsAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int pos, List<DeezerEntry> data) {
                DeezerEntry selectItem = data.get(pos);
                if (selectItem == null) return;
                // The menu acts on a one-element AlbumInfo list built from the pressed entry,
                // while setCurrentList still receives the whole section list and the position.
                List<AlbumInfo> items = Arrays.asList(DeezerAlbumInfo.convert(selectItem));
                setAlbumInfos(items, 0);
                setOptionType(selectItem.type);
                // Artists, albums and playlists pass this same option set; tracks use a different
                // one.
                setMenuOptions(false, 2, 3, 4, 5, 6, 7);
                setCurrentList(data, pos);
                showMenu(rootView);
            }
        });
        tracksAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int pos, List<DeezerEntry> data) {
                // Unlike the other click handlers this one checks the position range, and it needs
                // tracksData because that entry's url becomes the queue's SearchUrl.
                if (pos < 0 || pos >= data.size()) return;
                if (tracksData == null) return;

                SourceItemBase source = new SourceItemBase();
                source.Name = searchKeyword;
                source.Source = "Deezer";
                source.SearchUrl = tracksData.url;
                List<AlbumInfo> albumInfos = new ArrayList();
                // Every track in the section, not just the tapped one, is converted and queued;
                // for example tapping the third of five tracks queues all five and starts playback
                // at index 2.
                for (int i = 0; i < data.size(); i++
                        ) {
                    AlbumInfo item = DeezerAlbumInfo.convert(data.get(i));
                    albumInfos.add(item);
                }

                PlayQueueService.play(source, albumInfos, pos);

                // The play view is shown only after the queue has been handed to PlayQueueService.
                showPlayView(true);
            }
        });
        tracksAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int pos, List<DeezerEntry> data) {
                DeezerEntry selectItem = data.get(pos);
                if (selectItem == null) return;
                List<AlbumInfo> items = Arrays.asList(DeezerAlbumInfo.convert(selectItem));
                setAlbumInfos(items, 0);

                // Tracks get their own option set, and restoreOptions runs after the list and type
                // are set, just before the menu appears.
                setMenuOptions(true, 6, 7);
                setOptionType(selectItem.type);
                setCurrentList(data, pos);
                restoreOptions();
                showMenu(rootView);
            }
        });
        albumsAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int pos, List<DeezerEntry> data) {
                DeezerEntry selectEntry = data.get(pos);
                if (selectEntry == null) return;

                // Albums open AlbumDetailFragment on the tapped entry.
                AlbumDetailFragment frag = new AlbumDetailFragment();
                frag.setEntry(selectEntry);
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        albumsAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int pos, List<DeezerEntry> data) {
                DeezerEntry selectItem = data.get(pos);
                if (selectItem == null) return;
                List<AlbumInfo> items = Arrays.asList(DeezerAlbumInfo.convert(selectItem));
                setAlbumInfos(items, 0);
                setOptionType(selectItem.type);
                setMenuOptions(false, 2, 3, 4, 5, 6, 7);
                setCurrentList(data, pos);
                showMenu(rootView);
            }
        });
        playlistsAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int pos, List<DeezerEntry> data) {
                DeezerEntry selectItem = data.get(pos);
                if (selectItem == null) return;

                // Playlists open DeezerPlaylistFragment on the tapped entry.
                DeezerPlaylistFragment frag = new DeezerPlaylistFragment();
                frag.setEntry(selectItem);
                BaseFragment2.showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        playlistsAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int pos, List<DeezerEntry> data) {
                DeezerEntry selectItem = data.get(pos);
                if (selectItem == null) return;
                List<AlbumInfo> items = Arrays.asList(DeezerAlbumInfo.convert(selectItem));
                setAlbumInfos(items, 0);
                setOptionType(selectItem.type);
                setMenuOptions(false, 2, 3, 4, 5, 6, 7);
                setCurrentList(data, pos);
                showMenu(rootView);
            }
        });
    }

    /**
     * Hides all four sections and empties their adapters so nothing from the previous keyword
     * shows while the new search runs; it does not call updateResultVisibility.
     */
    private void clearResults() {
        artistsLayout.setVisibility(View.GONE);
        artistsAdapter.setItems(null);

        albumsLayout.setVisibility(View.GONE);
        albumsAdapter.setItems(null);

        tracksLayout.setVisibility(View.GONE);
        tracksAdapter.setItems(null);

        playlistsLayout.setVisibility(View.GONE);
        playlistsAdapter.setItems(null);
    }

    /**
     * Nothing is loaded up front; results arrive only after a keyword is selected in the dialog.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // A search dialog that is still showing when the fragment pauses is dismissed.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
    }

    private void showSearching(boolean show, String keyword) {
        searchHintLayout.setVisibility(View.GONE);
        showEmptyView(rootView, false, null);

        searchingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Callers that hide the spinner pass null, which leaves the last loading text as it was.
        if (keyword != null)
            loadingText.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Searching") + " '" + keyword + "'...");
    }

    private void handleSearchResult(DeezerEntry entry, String keyword) {
        // A null entry, null content, null item list or empty list all count as no result.
        boolean hasResult = entry != null &&
                entry.content != null &&
                entry.content.items != null &&
                entry.content.items.size() > 0;
        if (!hasResult) {
            // Each show call with null hides its section and clears its flag; after the last one
            // all four flags are false, so updateResultVisibility shows the no-match message.
            showAlbums(null);
            showArtists(null);
            showTracks(null);
            showPlaylists(null);
        } else {
            List<DeezerEntry> results = entry.content.items;

            // Categories match by substring, so any category containing "search.artist" counts.
            // Each section is then fetched on its own request, and the keyword goes along so a
            // late reply can be checked against the current one.
            DeezerEntry artistEntry = findResultByType(results, "search.artist");
            // The section URL, or null when that category is absent, is written to the action log.
            LogManager.ActionLogger.log("MUZO-UI", "Deezer search artists: " + (artistEntry == null ? null : artistEntry.url));
            loadArtists(artistEntry, keyword);

            DeezerEntry albumEntry = findResultByType(results, "search.album");
            LogManager.ActionLogger.log("MUZO-UI", "Deezer search albums: " + (albumEntry == null ? null : albumEntry.url));
            loadAlbums(albumEntry, keyword);

            DeezerEntry trackEntry = findResultByType(results, "search.track");
            LogManager.ActionLogger.log("MUZO-UI", "Deezer search tracks: " + (trackEntry == null ? null : trackEntry.url));
            loadTracks(trackEntry, keyword);

            DeezerEntry playlistEntry = findResultByType(results, "search.playlist");
            LogManager.ActionLogger.log("MUZO-UI", "Deezer search playlists: " + (playlistEntry == null ? null : playlistEntry.url));
            loadPlaylists(playlistEntry, keyword);
        }
    }

    /**
     * Scans the whole list without stopping, so when several entries match, the last one wins;
     * null items are skipped, and null is returned when nothing matches.
     */
    private DeezerEntry findResultByType(List<DeezerEntry> results, String category) {
        DeezerEntry ret = null;
        for (int i = 0; i < results.size(); i++) {
            DeezerEntry item = results.get(i);
            if (item != null) {
                if (item.category.contains(category)) {
                    ret = item;
                }
            }
        }

        return ret;
    }

    /**
     * With no artist category the section is hidden, but hasArtists and updateResultVisibility are
     * not touched, so the no-match message depends on the other sections.
     */
    private void loadArtists(final DeezerEntry entry, final String keyword) {
        if (entry == null) {
            artistsLayout.setVisibility(View.GONE);
            artistsAdapter.setItems(null);
        } else {
            ArtistDetailLoader.load(entry.url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {

                // Counts failures of this one request. The same anonymous callback is passed again
                // as this on each retry, so the count accumulates across attempts.
                private int retryCount = 0;

                @Override
                public void onSuccess(DeezerEntry result) {
                    retryCount = 0;
                    // A reply for any keyword other than the current one is dropped, so a slow
                    // earlier search cannot replace newer results.
                    if (!searchKeyword.equals(keyword)) return;

                    showArtists(result);
                }

                @Override
                public void onFailure(Throwable error) {
                    retryCount++;
                    // Failures one to three each trigger a retry, so there are four attempts in
                    // all; the fourth failure shows an empty section. This path does not compare
                    // keywords, so giving up hides the section even if a newer search is running.
                    if (retryCount <= 3) {
                        ArtistDetailLoader.load(entry.url, this);
                    } else {
                        showArtists(null);
                    }
                }
            });
        }
    }

    /**
     * Same load, stale-check and retry flow as loadArtists, feeding the album section.
     */
    private void loadAlbums(final DeezerEntry entry, final String keyword) {
        if (entry == null) {
            albumsLayout.setVisibility(View.GONE);
            albumsAdapter.setItems(null);
        } else {
            ArtistDetailLoader.load(entry.url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {

                private int retryCount = 0;

                @Override
                public void onSuccess(DeezerEntry result) {
                    retryCount = 0;
                    if (!searchKeyword.equals(keyword)) return;

                    showAlbums(result);
                }

                @Override
                public void onFailure(Throwable error) {
                    retryCount++;
                    if (retryCount <= 3) {
                        ArtistDetailLoader.load(entry.url, this);
                    } else {
                        showAlbums(null);
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadArtists, feeding the track section whose entry also backs playback.
     */
    private void loadTracks(final DeezerEntry entry, final String keyword) {
        if (entry == null) {
            tracksLayout.setVisibility(View.GONE);
            tracksAdapter.setItems(null);
        } else {
            ArtistDetailLoader.load(entry.url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {

                private int retryCount = 0;

                @Override
                public void onSuccess(DeezerEntry result) {
                    retryCount = 0;
                    if (!searchKeyword.equals(keyword)) return;

                    showTracks(result);
                }

                @Override
                public void onFailure(Throwable error) {
                    retryCount++;
                    if (retryCount <= 3) {
                        ArtistDetailLoader.load(entry.url, this);
                    } else {
                        showTracks(null);
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadArtists, feeding the playlist section.
     */
    private void loadPlaylists(final DeezerEntry entry, final String keyword) {
        if (entry == null) {
            playlistsLayout.setVisibility(View.GONE);
            playlistsAdapter.setItems(null);
        } else {
            ArtistDetailLoader.load(entry.url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {

                private int retryCount = 0;

                @Override
                public void onSuccess(DeezerEntry result) {
                    retryCount = 0;
                    if (!searchKeyword.equals(keyword)) return;

                    showPlaylists(result);
                }

                @Override
                public void onFailure(Throwable error) {
                    retryCount++;
                    if (retryCount <= 3) {
                        ArtistDetailLoader.load(entry.url, this);
                    } else {
                        showPlaylists(null);
                    }
                }
            });
        }
    }

    /**
     * Per-section result flags, written only by the show methods and read by
     * updateResultVisibility.
     */
    private boolean hasArtists = false;

    /**
     * The entry is stored even when it has no items, so See all then finds a non-null entry with
     * nothing in it.
     */
    private void showArtists(DeezerEntry artists) {
        boolean has = artists != null &&
                artists.content != null &&
                artists.content.items != null &&
                artists.content.items.size() > 0;

        artistsData = artists;
        if (has) {
            artistsLayout.setVisibility(View.VISIBLE);
            artistsAdapter.setItems(artists.content.items);
            // Example: 3 items leave See all invisible with its space kept, while 4 items make it
            // visible.
            seeAllArtistsButton.setVisibility(
                    artists.content.items.size() <= 3 ? View.INVISIBLE : View.VISIBLE);
        } else {
            artistsLayout.setVisibility(View.GONE);
            artistsAdapter.setItems(null);
        }
        hasArtists = has;

        updateResultVisibility();
    }

    private boolean hasAlbums = false;

    private void showAlbums(DeezerEntry albums) {
        boolean has = albums != null &&
                albums.content != null &&
                albums.content.items != null &&
                albums.content.items.size() > 0;

        albumsData = albums;
        if (has) {
            albumsLayout.setVisibility(View.VISIBLE);
            albumsAdapter.setItems(albums.content.items);
            seeAllAlbumsButton.setVisibility(
                    albums.content.items.size() <= 3 ? View.INVISIBLE : View.VISIBLE);
        } else {
            albumsLayout.setVisibility(View.GONE);
            albumsAdapter.setItems(null);
        }
        hasAlbums = has;

        updateResultVisibility();
    }

    private boolean hasTracks = false;

    private void showTracks(DeezerEntry tracks) {
        boolean has = tracks != null &&
                tracks.content != null &&
                tracks.content.items != null &&
                tracks.content.items.size() > 0;

        // Besides See all, tracksData supplies the queue's SearchUrl when a track is tapped.
        tracksData = tracks;
        if (has) {
            tracksLayout.setVisibility(View.VISIBLE);
            tracksAdapter.setItems(tracks.content.items);
            seeAllTracksButton.setVisibility(
                    tracks.content.items.size() <= 3 ? View.INVISIBLE : View.VISIBLE);
        } else {
            tracksLayout.setVisibility(View.GONE);
            tracksAdapter.setItems(null);
        }
        hasTracks = has;

        updateResultVisibility();
    }

    private boolean hasPlaylists = false;

    private void showPlaylists(DeezerEntry playlists) {
        boolean has = playlists != null &&
                playlists.content != null &&
                playlists.content.items != null &&
                playlists.content.items.size() > 0;

        playlistsData = playlists;
        if (has) {
            playlistsLayout.setVisibility(View.VISIBLE);
            playlistsAdapter.setItems(playlists.content.items);
            seeAllPlaylistsButton.setVisibility(
                    playlists.content.items.size() <= 3 ? View.INVISIBLE : View.VISIBLE);
        } else {
            playlistsLayout.setVisibility(View.GONE);
            playlistsAdapter.setItems(null);
        }
        hasPlaylists = has;

        updateResultVisibility();
    }

    private void updateResultVisibility() {
        // The no-match message appears only when all four flags are false, with the current
        // keyword formatted into the localized text; any section with items brings back the result
        // layout.
        if (!hasAlbums && !hasArtists && !hasTracks && !hasPlaylists) {
            showEmptyView(rootView, true, String.format(
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_No_matching_results_for_______"),
                    searchKeyword));
            searchResultLayout.setVisibility(View.GONE);
        } else {
            showEmptyView(rootView, false, null);
            searchResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // When a menu message reports a fragment hide, the track list is redrawn; the refresh is
        // posted through handler rather than run inside the observer call.
        if (data != null &&
                data instanceof MessageMenuObject &&
                ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tracksAdapter != null) {
                        tracksAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Handles the top-level search reply and is shared across searches through the searchCallback
     * field.
     */
    class SearchCallback implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {

        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry result) {
            // A null reply only stops the spinner; the sections stay as clearResults left them.
            if (result == null) {
                retryCount = 0;
                showSearching(false, null);
                return;
            }

            retryCount = 0;
            // Staleness is judged by whether the reply's title contains the current keyword; a
            // reply that fails this returns early and leaves the spinner showing.
            if (!result.title.contains(searchKeyword)) return;

            showSearching(false, null);
            handleSearchResult(result, searchKeyword);
        }

        @Override
        public void onFailure(Throwable error) {
            retryCount++;
            // Retries reload searchUrl as it is now, up to three times after the first failure.
            // The fourth failure logs, resets the counter for the next search, hides the spinner
            // and calls setPageCallback(null).
            if (retryCount <= 3) {
                ArtistDetailLoader.load(searchUrl, this);
            } else {
                LogManager.ActionLogger.log("MUZO-UI", "Deezer FragDeezerSearch中搜索失败超过3次");
                retryCount = 0;
                showSearching(false, null);
                setPageCallback(null);
            }
        }
    }
}
