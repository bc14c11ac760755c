/*
 * Shows the detail page for one Deezer artist: a full-screen header with artist and track artwork,
 * an artist-mix button, and three short sections for top tracks, albums and similar artists.
 * setArtist must supply the entry before the view is built. onResume then loads the artist's
 * sections through ArtistDetailLoader, or reuses children the entry already has. applyArtistDetail
 * sorts the returned sections by id pattern, and each section fills its adapter after a short
 * handler delay. Clicks start playback through PlayQueueService, open sub-fragments, or build the
 * options menu, with a second load that refreshes the artist's favorite actions.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.views.view.images.roundimage.RoundImageView;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.deezer.ArtistDetailLoader.LoadCallback2;
import com.galsaza.action.deezer.ViewDimens;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.AlbumAdapter;
import com.galsaza.adapter.deezer.DeezerEntryAdapter;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Builds its view once per instance and keeps the fetched sections in fields, so "see all" pages
 * and playback reuse the same entries.
 */
public class DeezerArtistDetailFragment extends BaseFragment{
    
    /**
     * Shared page header holding the title, back button and more button.
     */
    View headerView;
    private TextView titleView;
    private Button backButton,moreButton;
    
    private RelativeLayout headerLayout = null;
    private ImageView trackImage = null;
    private RoundImageView artistImage = null;
    private Button mixButton = null;
    
    /**
     * Section entry for albums, kept so "see all" can pass it on; it stays null until
     * applyArtistDetail finds a matching section.
     */
    private DeezerEntry albumsSource = null;
    private LinearLayout albumsLayout = null;
    private Button albumsSeeAllButton = null;
    private TextView albumsTitleView = null;
    private ExpendGridView albumsGrid = null;
    private AlbumAdapter albumsAdapter = null;
    private TextView emptyAlbumsView = null;
    
    /**
     * Section entry for related artists, set by scheduleSimilarArtists and passed to the
     * similar-artists list page.
     */
    private DeezerEntry similarSource = null;
    private LinearLayout similarLayout = null;
    private Button similarSeeAllButton = null;
    private TextView similarTitleView = null;
    private ExpendGridView similarGrid = null;
    private DeezerEntryAdapter similarAdapter = null;
    private TextView emptySimilarView = null;
    
    /**
     * Section entry for top tracks; its name and url also label and locate the play queue when a
     * track is tapped.
     */
    private DeezerEntry tracksSource = null;
    private LinearLayout tracksLayout = null;
    private Button tracksSeeAllButton = null;
    private TextView tracksTitleView = null;
    private ExpendListView tracksList = null;
    private TrackAdapter tracksAdapter = null;
    private TextView emptyTracksView = null;
    
    /**
     * Entry for the artist mix; while null the mix button is hidden and its click is ignored.
     */
    private DeezerEntry mixSource = null;
    
    private DeezerEntry artist = null;
    /**
     * Must be called before onCreateView, because initViews reads the name for the title and
     * onResume reads the url. Null is ignored, and an entry with the same url as the current one
     * keeps the old object, including any children it already holds.
     */
    public void setArtist(DeezerEntry artist) {
        if (artist == null) return;
        if (this.artist != null && this.artist.url.equals(artist.url)) return;
        this.artist = artist;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the fragment view is recreated, so views are looked up and
        // listeners bound only once per instance. bindListeners depends on the views that
        // initViews finds, so that order must stay.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_artist_detail,
                    null);

            initViews();
            bindListeners();
            initData();
        }
        
        return rootView;
    }
    
    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        
        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        // A missing artist yields an empty title rather than a NullPointerException on
        // toUpperCase.
        titleView.setText((null == artist ? "":artist.name).toUpperCase());
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        
        backButton = (Button)rootView.findViewById(R.id.vback);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);
        
        headerLayout =  (RelativeLayout)rootView.findViewById(R.id.artist_header_layout);
        // The artist header is stretched to the full screen height, so the sections start below
        // the first screen.
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams)headerLayout.getLayoutParams();
        headerParams.height = WAApplication.instance.screenHeight;
        headerLayout.setLayoutParams(headerParams);
        trackImage = (ImageView)rootView.findViewById(R.id.track_image);
        artistImage = (RoundImageView)rootView.findViewById(R.id.artist_image);
        mixButton = (Button)rootView.findViewById(R.id.artist_mix);
        mixButton.setText(SkinStrings.getString("deezer_Artist_Mix"));
        
        tracksLayout = (LinearLayout)rootView.findViewById(R.id.layout_genre_tracks);
        // Each section stays GONE until its update method runs, so no empty frame shows while
        // loading.
        tracksLayout.setVisibility(View.GONE);
        tracksSeeAllButton = (Button)rootView.findViewById(R.id.btn_tracks);
        tracksSeeAllButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all") + " >");
        tracksTitleView = (TextView)rootView.findViewById(R.id.txt_tracks);
        tracksTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Tracks"));
        tracksList = (ExpendListView)rootView.findViewById(R.id.vlist_tracks);
        tracksList.setDivider(null);
        tracksList.setFocusable(false);
        emptyTracksView = (TextView)rootView.findViewById(R.id.empty_tracks);
        emptyTracksView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_tracks_are_currently_available_"));
        
        tracksAdapter = new TrackAdapter(this);
        // Only the first 10 tracks show here; the track tap handler builds a queue of 10
        // placeholder AlbumInfo objects to match.
        tracksAdapter.setLimit(10);
        tracksList.setAdapter(tracksAdapter);
        
        albumsLayout = (LinearLayout)rootView.findViewById(R.id.layout_genre_albums);
        albumsLayout.setVisibility(View.GONE);
        emptyAlbumsView = (TextView)rootView.findViewById(R.id.empty_albums);
        emptyAlbumsView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_albums_are_currently_available_"));
        albumsSeeAllButton = (Button)rootView.findViewById(R.id.btn_albums);
        albumsSeeAllButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all") + " >");
        albumsTitleView = (TextView)rootView.findViewById(R.id.txt_albums);
        albumsTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Albums"));
        albumsGrid = (ExpendGridView)rootView.findViewById(R.id.vgrid_albums);
        albumsGrid.setFocusable(false);
        albumsGrid.setNumColumns(2);
        albumsGrid.setHorizontalSpacing(ViewDimens.gridSpacing);
        albumsGrid.setVerticalSpacing(0);
        albumsGrid.setPadding(ViewDimens.gridPadding, 0, ViewDimens.gridPadding, 0);
        albumsAdapter = new AlbumAdapter(this);
        // Albums and similar artists show at most 4 items each, two rows in the two-column grid.
        albumsAdapter.setLimit(4);
        albumsGrid.setAdapter(albumsAdapter);
        
        similarLayout = (LinearLayout)rootView.findViewById(R.id.layout_genre_artists);
        similarLayout.setVisibility(View.GONE);
        emptySimilarView = (TextView)rootView.findViewById(R.id.empty_similar);
        emptySimilarView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_similar_artists_are_available_"));
        similarSeeAllButton = (Button)rootView.findViewById(R.id.btn_artists);
        similarSeeAllButton.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all") + " >");
        similarTitleView = (TextView)rootView.findViewById(R.id.txt_artists);
        similarTitleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Similar_Artists"));
        similarGrid = (ExpendGridView)rootView.findViewById(R.id.vgrid_artists);
        similarGrid.setFocusable(false);
        similarGrid.setNumColumns(2);
        similarGrid.setVerticalSpacing(0);
        similarGrid.setHorizontalSpacing(ViewDimens.gridSpacing);
        similarGrid.setPadding(ViewDimens.gridPadding, 0, ViewDimens.gridPadding, 0);
        similarAdapter = new DeezerEntryAdapter(this);
        similarAdapter.setLimit(4);
        similarGrid.setAdapter(similarAdapter);
    }
    
    /**
     * Loads the artist picture into the round image view; nothing happens for a null entry.
     */
    private void showArtistImage(DeezerEntry artist) {
        if (artist == null) return;
        this.loadImage(artistImage, DeezerEntry.getImageUrl(artist.images));
    }
    
    /**
     * One listener handles the header and section buttons. The grid and list items have their own
     * listeners in bindListeners.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            }
            else if (v == moreButton) {
                // The more button opens the options menu for the artist, not the mix playback.
                playArtistMix(artist);
            }
            else if (v == mixButton) {
                // Defensive guard, since applyArtistDetail also hides this button when no mix
                // section was found.
                if (mixSource == null) return;
                SourceItemBase item = new SourceItemBase();
                item.Name = artist.name;
                item.Source = "Deezer";
                item.SearchUrl = mixSource.url;
                // The mix is queued by its search url with one placeholder AlbumInfo and starts at
                // index 0.
                PlayQueueService.play(item, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);
                showPlayView(true);
            }
            else if (v == tracksSeeAllButton) {
                TrackListFragment fragment = new TrackListFragment();
                fragment.setSubPage(true);
                fragment.setTitle(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Tracks").toUpperCase());
                // tracksSource can still be null if the button is tapped before the artist detail
                // arrives.
                fragment.setEntry(tracksSource);
                showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
            else if (v == albumsSeeAllButton) {
                AlbumListFragment fragment = new AlbumListFragment();
                fragment.setSubPage(true);
                fragment.setTitle(SkinStrings.getString(WAApplication.instance, 0, "deezer_Albums").toUpperCase());
                fragment.setEntry(albumsSource);
                showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
            else if (v == similarSeeAllButton) {
                DeezerArtistsFragment fragment = new DeezerArtistsFragment();
                fragment.setSubPage(true);
                fragment.setTitle(SkinStrings.getString(WAApplication.instance, 0, "deezer_Similar_Artists").toUpperCase());
                fragment.setEntry(similarSource);
                showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    };
    
    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        mixButton.setOnClickListener(clickListener);
        // After each layout pass the mix button gets a negative top margin of half its height.
        // This pulls it up so it straddles the bottom edge of the header. For a 60 px button the
        // margin becomes -30.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mixButton.getLayoutParams();
                params.topMargin = 0 - (mixButton.getHeight()/2);
                mixButton.setLayoutParams(params);
            }
        });
        
        tracksSeeAllButton.setOnClickListener(clickListener);
        tracksAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int index, List<DeezerEntry> entries) {
                // A null entry is ignored. A track with no playInfo only shows a toast and is
                // never queued.
                if (entries.get(index) == null) return;
                if (entries.get(index).playInfo == null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }
                SourceItemBase item = new SourceItemBase();
                // The queue is named after the top-tracks section and loaded by its url. The ten
                // blank AlbumInfo objects act as slots, and index picks the tapped track as the
                // start.
                item.Name = tracksSource.name;
                item.Source = "Deezer";
                item.SearchUrl = tracksSource.url;
                List<AlbumInfo> info = new ArrayList<AlbumInfo>();
                for (int i = 0; i < 10; i++) {
                    info.add(new AlbumInfo());
                }
                PlayQueueService.play(item, info, index);
                showPlayView(true);
            }
        });
        tracksAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int index, List<DeezerEntry> entries) {
                // Builds a menu for the single pressed track. When the track has no playInfo,
                // option 5 is shown but disabled; otherwise the default options are restored
                // before the menu opens.
                if (entries == null || entries.get(index) == null) return;
                DeezerEntry entry = entries.get(index);
                List<AlbumInfo> info = Arrays.asList(new AlbumInfo[]{DeezerAlbumInfo.convert(entry)});
                setAlbumInfos(info, 0);
                setMenuOptions(true, 6, 7);
                setActions(entry.actions);
                setCurrentList(entries, index);
                if (entry.playInfo == null) {
                    setMenuOptions(true, new int[] {5});
                    setOptionEnabled(5, false);
                } else restoreOptions();
                showMenu(rootView);
            }
        });
        
        albumsSeeAllButton.setOnClickListener(clickListener);
        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The index goes straight into the adapter's data list, which is the section's own
                // children list set in updateAlbumsSection.
                DeezerEntry albumEntry = albumsAdapter.getData().get(index);
                AlbumDetailFragment fragment = new AlbumDetailFragment();
                fragment.setEntry(albumEntry);
                showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
        
        similarSeeAllButton.setOnClickListener(clickListener);
        similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // A similar artist opens a new instance of this same fragment, so navigation can
                // nest artist pages to any depth.
                DeezerEntry artist = similarAdapter.getData().get(index);
                DeezerArtistDetailFragment fragment = new DeezerArtistDetailFragment();
                fragment.setArtist(artist);
                showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }
    
    /**
     * Data loading happens in onResume instead, so that it can rerun each time the fragment
     * becomes visible.
     */
    @Override
    public void initData() {
   
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Without an artist nothing loads. The image is refreshed on every resume, but the network
        // fetch runs only while the entry has no child sections.
        if (artist == null) return;
        this.showArtistImage(artist);
        if (artist.children == null || artist.children.items == null || artist.children.items.size() == 0) {  // fetch data
            String artistUrl = artist.url;
            // An empty url returns before the loading indicator is shown, leaving the sections
            // hidden.
            if (artistUrl.isEmpty()) return;
            // The callback is created lazily and reused, so its retry counter persists across
            // resumes.
            if (artistCallback == null) {
                artistCallback = new ArtistDetailCallback();
            }
            this.showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000);
            // The value that load returns at once is applied with cache=true. The callback later
            // applies the fetched entry with cache=false.
            applyArtistDetail(ArtistDetailLoader.load(artistUrl, artistCallback), true);
        }
    }
    
    /**
     * For the entry returned directly (cache=true), a null result leaves the progress dialog up,
     * because the callback's later result dismisses it. A null from the callback path
     * (cache=false) dismisses the dialog at once.
     */
    private void applyArtistDetail(DeezerEntry artist, boolean cache) {
        if (artist == null) {
            if (!cache)WAApplication.instance.showProgressDialog(getActivity(), false, null);
            return;
        }
        if (artist.children != null && artist.children.items != null && artist.children.items.size() != 0) {
            // The loaded entry replaces the field, so later resumes see its children and skip the
            // fetch.
            this.artist = artist;
            this.showArtistImage(artist);
            List<DeezerEntry> sections = artist.children.items;
            for (int i = 0; i < sections.size(); i++) {
                DeezerEntry section = sections.get(i);
                if (section == null) continue;
                // Ids are lowercased and matched loosely. For example, "xyz/Artist.27.Tracks"
                // becomes "xyz/artist.27.tracks" and matches the top-tracks pattern. Sections that
                // match none of the four patterns are skipped.
                if (section.id.toLowerCase().matches(".*[a][r][t][i][s][t][.][0-9]+[.][t][r][a][c][k][s].*")) { // top tracks
                    scheduleTopTracks(section);
                }
                else if (section.id.toLowerCase().matches(".*[a][r][t][i][s][t][.][0-9]+[.][a][l][b][u][m][s].*")) { // albums
                    scheduleAlbums(section);
                }
                else if (section.id.toLowerCase().matches(".*[a][r][t][i][s][t][.][0-9]+[.][r][e][l][a][t][e][d].*")) { // similar artists
                    scheduleSimilarArtists(section);
                }
                else if (section.id.toLowerCase().matches(".*[a][r][t][i][s][t][:][0-9]+.*")) {  // mix source
                    this.setMixSource(section);
                }
            }
            
            // Visibility is set after the loop because the mix section can appear at any position
            // in the list.
            if (mixSource == null) mixButton.setVisibility(View.GONE);
            else mixButton.setVisibility(View.VISIBLE);
            
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
        else {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    }
    
    /**
     * Stores the section, shows the first track's artwork in the header right away, and fills the
     * list after 300 ms via the handler.
     */
    private void scheduleTopTracks(final DeezerEntry entry) {
        if (entry == null) return;
        tracksSource = entry;
        if (entry.children != null && entry.children.items != null && entry.children.items.size() > 0) {
            this.showTrackImage(entry.children.items.get(0));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTracksSection(entry, true);
            }
        }, 300);
    }
    
    /**
     * Once called, it always makes the section visible. An empty section keeps the "see all"
     * button INVISIBLE, so the layout space is kept, shows the empty message, and puts the default
     * artwork behind the track image.
     */
    private synchronized void updateTracksSection(DeezerEntry source, boolean cache) {
        if (source == null) return;
        boolean exist = (source.children != null && source.children.items != null && source.children.items.size() > 0);
        tracksLayout.setVisibility(View.VISIBLE);
        if (exist) {
            tracksSeeAllButton.setVisibility(View.VISIBLE);
            tracksAdapter.setData(source.children.items);
            emptyTracksView.setVisibility(View.GONE);
        }
        else {
            tracksSeeAllButton.setVisibility(View.INVISIBLE);
            trackImage.setBackgroundResource(R.drawable.defaultrahpsodyartwork_deezer_002);
            tracksAdapter.setData(null);
            emptyTracksView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Entries without images are skipped, so the default background set for an empty section is
     * not replaced.
     */
    private void showTrackImage(DeezerEntry track) {
        if (track == null || track.images == null || track.images.size() == 0) return;
        String imgUrl = DeezerEntry.getImageUrl(track.images);
        loadImage(trackImage, imgUrl);
    }
    
    /**
     * Same pattern as top tracks, with a 500 ms delay and no header artwork.
     */
    private void scheduleAlbums(final DeezerEntry entry) {
        if (entry == null) return;
        albumsSource = entry;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAlbumsSection(entry, true);
            }
        }, 500);
    }
    
    /**
     * Mirrors updateTracksSection for the albums grid. With no items, the adapter is cleared and
     * the empty message is shown.
     */
    private synchronized void updateAlbumsSection(DeezerEntry source, boolean cache) {
        if (source == null) return;
        boolean exist = (source.children != null && source.children.items != null && source.children.items.size() > 0);
        albumsLayout.setVisibility(View.VISIBLE);
        if (exist) {
            albumsSeeAllButton.setVisibility(View.VISIBLE);
            albumsAdapter.setData(source.children.items);
            emptyAlbumsView.setVisibility(View.GONE);
        }
        else {
            albumsSeeAllButton.setVisibility(View.INVISIBLE);
            albumsAdapter.setData(null);
            emptyAlbumsView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Records the related-artists section and fills its grid 500 ms later on the handler.
     */
    private void scheduleSimilarArtists(final DeezerEntry entry) {
        if (entry == null) return;
        similarSource = entry;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSimilarSection(entry, true);
            }
        }, 500);
    }
    
    /**
     * Mirrors updateTracksSection for the similar-artists grid. With no items, the adapter is
     * cleared and the empty message is shown.
     */
    private synchronized void updateSimilarSection(DeezerEntry source, boolean cache) {
        if (source == null) return;
        boolean exist = (source.children != null && source.children.items != null && source.children.items.size() > 0);
        similarLayout.setVisibility(View.VISIBLE);
        if (exist) {
            similarSeeAllButton.setVisibility(View.VISIBLE);
            similarAdapter.setData(source.children.items);
            emptySimilarView.setVisibility(View.GONE);
        }
        else {
            similarSeeAllButton.setVisibility(View.INVISIBLE);
            similarAdapter.setData(null);
            emptySimilarView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A mix with the same url as the current one keeps the existing object.
     */
    private void setMixSource(DeezerEntry mix) {
        if (mix == null) return;
        if (mixSource != null && mixSource.url.equals(mix.url)) return; // same, do nothing
        this.mixSource = mix;
    }
    
    /**
     * Created in onResume and reused for every detail load, including its own retries.
     */
    ArtistDetailCallback artistCallback = null;
    /**
     * Requires at least one action on the artist. The menu opens at once with the current actions,
     * and checkFavorite may reopen it after fetching fresh actions.
     */
    private void playArtistMix(DeezerEntry artist) {
        if (artist == null || artist.actions == null || artist.actions.size() == 0) return;
        List<AlbumInfo> info = Arrays.asList(new AlbumInfo[] {DeezerAlbumInfo.convert(artist)});
        this.setAlbumInfos(info, 0);
        this.setActions(artist.actions);
        this.setMenuOptions(false, 5, 6, 7);
        // -2 is the position recorded for this artist-menu request.
        checkFavorite(artist, -2);
        showMenu(rootView);
    }
    
    /**
     * Reloads the artist only when one of its action ids contains "favorite.insert" or
     * "favorite.remove", in any case. pendingPosition is set before the load so the callback can
     * tell whether a newer request has replaced this one.
     */
    private void checkFavorite(DeezerEntry artist, int position) {
        if (artist == null) return;
        if (artist.actions == null || artist.actions.size() == 0) return;
        boolean hasFavorite = false;
        for (int i = 0; i < artist.actions.size(); i++) {
            DeezerEntry op = artist.actions.get(i);
            if(op.id.toLowerCase().contains("favorite.insert") || op.id.toLowerCase().contains("favorite.remove")) {
                hasFavorite = true;
            }
        }
        if (!hasFavorite) return;
        if (StringUtils2.isEmpty(artist.url)) return;
        pendingPosition = position;
        ArtistDetailLoader.load(artist.url, new FavoriteCheckCallback(artist, position));
    }
    
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msg = (MessageMenuObject)data;
            if (msg.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tracksAdapter != null) tracksAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
    
    //----------------------------------
    /* Callbacks  ---->*/
    //----------------------------------
    
    class ArtistDetailCallback implements LoadCallback2<DeezerEntry> {
        
        /**
         * Counts failures in a row and is reset by a non-null success. Failures 1 to 3 each
         * trigger a reload, so at most four loads run per attempt before giving up.
         */
        private int retryCount = 0;
        @Override
        public void onSuccess(DeezerEntry src) {
            // A null result is ignored and leaves the retry count unchanged.
            if (src == null) return;
            retryCount = 0;
            applyArtistDetail(src, false);
        }
        @Override
        public void onFailure(Throwable err) {
            retryCount += 1;
            // Retries use the outer fragment's artist url, which may have been replaced by
            // applyArtistDetail in the meantime.
            if (retryCount <= 3) ArtistDetailLoader.load(artist.url, this);
            else {
                // After the fourth failure the counter resets for the next resume, the progress
                // dialog is dismissed, and the failure is logged.
                retryCount = 0;
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                LogManager.ActionLogger.log("PLAYER-UI", "Deezer FragDeezerArtistDetail中获取artistDetail失败超过3次");
                setPageCallback(null);
            }
        }
        
    }
    
    /**
     * Carries the artist and position of one favorite check, so a late result can be matched
     * against pendingPosition.
     */
    class FavoriteCheckCallback implements LoadCallback2<DeezerEntry> {
        
        private DeezerEntry artist;
        private int position;
        private int retryCount = 0;
        public FavoriteCheckCallback(DeezerEntry artist, int position) {
            this.artist = artist;
            this.position = position;
        }

        @Override
        public void onSuccess(DeezerEntry src) {
            if (src == null) return;
            retryCount = 0;
            if (src.actions == null || src.actions.size() == 0) return;
            // A result is dropped when a dialog exists but is no longer showing, or when
            // pendingPosition has moved on to another request. Otherwise it writes the fresh
            // actions into the captured artist and rebuilds the menu.
            if (dialog != null && !dialog.isShowing()) return;
            if (pendingPosition != position) return;
            artist.actions = src.actions;
            List<AlbumInfo> info = Arrays.asList(new AlbumInfo[] {DeezerAlbumInfo.convert(artist)});
            setAlbumInfos(info, 0);
            setActions(artist.actions);
            showMenu(rootView);
        }

        @Override
        public void onFailure(Throwable err) {
            retryCount += 1;
            // Retries use the captured artist's url, not the outer field, with the same limit of
            // three reloads. After that the failure is only logged and no menu refresh follows.
            if (retryCount <= 3) ArtistDetailLoader.load(artist.url, this);
            else {
                LogManager.ActionLogger.log("PLAYER-UI", "Deezer FragDeezerArtistDetail中判断artist的Favorite状态失败超过3次");
                setPageCallback(null);
            }
        }
    }
}
