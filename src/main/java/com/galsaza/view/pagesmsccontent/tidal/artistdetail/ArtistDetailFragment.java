/*
 * Shows one artist's page: a header image, four sections (tracks, albums, EPs and singles,
 * compilations), and play, favourite and preset buttons. setArtist must run before the view is
 * built, because initViews reads the artist for the title and header. On each resume, four section
 * requests share sectionLoadCallback, which counts answers in loadCount and calls refreshSections
 * once loadCount reaches loadTotal. The header-image and favourite callbacks post their view work
 * through handler, which onDestroy clears so late answers are dropped. Track taps and the play
 * button turn the tracks into an AlbumInfo queue for PlayQueueService, or for playLocal when
 * isLocalPlay is set.
 */
package com.galsaza.view.pagesmsccontent.tidal.artistdetail;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.adapter.tidal.AlbumGridAdapter;
import com.galsaza.adapter.tidal.TidalTrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.tidal.obervable.MessageCenter;
import com.galsaza.model.tidal.obervable.MessageItem;
import com.galsaza.model.tidal.obervable.MessageType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.image.ImageErrorUtils;
import com.galsaza.view.pagesmsccontent.image.ImageViewUtils;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;
import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.more.TidalMoreFragment;

import com.skin.SkinStrings;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Implements Observer so that update() receives menu messages; update passes each message to the
 * base class before handling fragment-hide messages here.
 */
public class ArtistDetailFragment extends BaseTidalFragment implements Observer {
    /**
     * Android re-creates fragments through a public no-argument constructor, so the artist is
     * supplied afterwards through setArtist rather than here.
     */
    public ArtistDetailFragment() {
    }

    private Button back;
    private Button more;
    private TextView title;

    /**
     * Tracks section: the container shown or hidden as a whole, the list itself, its header row,
     * the section label and the "more" link. The three sections below follow the same five-view
     * pattern.
     */
    private LinearLayout contentLayoutTracks;
    private ExpendListView gridViewTracks;
    private RelativeLayout ly_title_Tracks;
    private TextView tv_groundTracks;
    private TextView tv_moreTracks;

    /**
     * Albums section, filled from the "ALBUMS" request.
     */
    private LinearLayout contentLayoutAlbums;
    private ExpendGridView gridViewAlbums;
    private RelativeLayout ly_title_Albums;
    private TextView tv_groundAlbums;
    private TextView tv_moreAlbums;

    /**
     * EPs and singles section, filled from the "EPSANDSINGLES" request.
     */
    private LinearLayout contentLayoutEps;
    private ExpendGridView gridViewEps;
    private RelativeLayout ly_title_Eps;
    private TextView tv_groundEps;
    private TextView tv_moreEps;

    /**
     * Compilations section, filled from the "COMPILATIONS" request.
     */
    private LinearLayout contentLayoutAppears;
    private ExpendGridView gridViewAppears;
    private RelativeLayout ly_title_Appears;
    private TextView tv_groundAppears;
    private TextView tv_moreAppears;

    /**
     * showEmptyView swaps contentLayout and emptyLayout. addToPreset also passes contentLayout as
     * the parent for its dialog.
     */
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * The header is sized in initViews to the full screen width and two fifths of it in height.
     */
    private View contentHeader;
    private ImageView contentHeaderImage;
    private Button favorite;
    private Button preset;
    private Button play;


    /**
     * Set by setArtist. Its id keys every request, its name becomes the page title and preset
     * name, and its imgUrl is overwritten when the header image URL arrives.
     */
    private TiDalMainBaseItem artistItem;

    /**
     * Compared with "artists" before the favourites check runs and before the My Music message is
     * built. Until setArtist supplies a matching value, both are skipped.
     */
    private String sourceType = "";

    /**
     * A null item is ignored and leaves any earlier artist in place. loadTotal is set to 4 to
     * match the four requests fired by loadArtistData.
     */
    public void setArtist(TiDalMainBaseItem item, String type) {
        if (item == null) {
            return;
        }
        sourceType = type;
        loadTotal = 4;
        loadCount = 0;
        this.artistItem = item;
    }

    /**
     * Each list stays null until its request answers. sectionLoadCallback picks the list by the
     * request's title string.
     */
    private List<TiDalTracksBaseItem> tracks;
    private List<TiDalTracksBaseItem> albums;
    private List<TiDalTracksBaseItem> eps;
    private List<TiDalTracksBaseItem> appears;

    /**
     * Created in initViews and wired in bindListeners, so bindListeners must run after initViews.
     */
    private TidalTrackAdapter tracksAdapter;
    private AlbumGridAdapter albumsAdapter;
    private AlbumGridAdapter epsAdapter;
    private AlbumGridAdapter appearsAdapter;

    /**
     * Every network callback below touches views only through this handler. The null checks on it
     * stop work once it is gone, which it is once the page is destroyed.
     */
    private Handler handler = new Handler();
    private Resources resources;

    /**
     * The callbacks' null checks test this field, so answers arriving after destruction stop
     * before touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. When the fragment comes back after being
        // hidden, the same rootView is returned and nothing is re-initialised.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_tidal_artist_detail, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    /**
     * Order matters here: resources and userInfo are fetched first, because applyTheme later draws
     * from resources and the favourite and preset actions read userInfo. Every section starts
     * hidden (GONE) until refreshSections decides which ones have content.
     */
    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        userInfo = TidalUserStore.getInstance().getUserInfo();
        back = (Button) rootView.findViewById(R.id.vback);
        title = (TextView) rootView.findViewById(R.id.vtitle);
        more = (Button) rootView.findViewById(R.id.vmore);

        more.setVisibility(View.VISIBLE);

        initPageView(rootView);
        if (this.artistItem != null) {
            // Upper-cased here; this same text is later read back from the TextView as the queue
            // name and as the title handed to the "more" pages.
            title.setText(artistItem.name.toUpperCase());
        }

        contentLayoutTracks = ((LinearLayout) rootView.findViewById(R.id.content_tracks));
        ly_title_Tracks = ((RelativeLayout) rootView.findViewById(R.id.vtitle_tracks));
        tv_groundTracks = ((TextView) rootView.findViewById(R.id.grounp_tracks));
        tv_moreTracks = ((TextView) rootView.findViewById(R.id.vmore_tracks));
        gridViewTracks = ((ExpendListView) rootView.findViewById(R.id.vgrid_tracks));
        tv_groundTracks.setText(SkinStrings.getString("tidal_Tracks"));
        tv_moreTracks.setText(SkinStrings.getString("tidal_More"));
        // isLocalPlay comes from the base fragment; the adapter is told it so its rows can behave
        // accordingly.
        tracksAdapter = new TidalTrackAdapter(this.getActivity(), 3);
        tracksAdapter.setLocalPlay(isLocalPlay);
        gridViewTracks.setAdapter(tracksAdapter);

        // Overwrites the label set a few lines above with its upper-case form, so the upper-case
        // text is what appears. The other three sections do the same.
        tv_groundTracks.setText(SkinStrings.getString("tidal_Tracks").toUpperCase());
        contentLayoutTracks.setVisibility(View.GONE);

        contentLayoutAlbums = ((LinearLayout) rootView.findViewById(R.id.content_albums));
        ly_title_Albums = ((RelativeLayout) rootView.findViewById(R.id.vtitle_albums));
        tv_groundAlbums = ((TextView) rootView.findViewById(R.id.grounp_albums));
        tv_moreAlbums = ((TextView) rootView.findViewById(R.id.vmore_albums));
        gridViewAlbums = ((ExpendGridView) rootView.findViewById(R.id.vgrid_albums));
        tv_groundAlbums.setText(SkinStrings.getString("tidal_Albums"));
        tv_moreAlbums.setText(SkinStrings.getString("tidal_More"));
        // The category string is the same key used by loadArtistData, by the album page in
        // onAlbumClick and by the "more" link, keeping all three in step.
        albumsAdapter = new AlbumGridAdapter(this.getActivity(), "ALBUMS", 4);
        gridViewAlbums.setAdapter(albumsAdapter);

        tv_groundAlbums.setText(SkinStrings.getString("tidal_Albums").toUpperCase());
        contentLayoutAlbums.setVisibility(View.GONE);

        contentLayoutEps = ((LinearLayout) rootView.findViewById(R.id.content_eps_singles));
        ly_title_Eps = ((RelativeLayout) rootView.findViewById(R.id.vtitle_eps_singles));
        tv_groundEps = ((TextView) rootView.findViewById(R.id.grounp_eps_singles));
        tv_moreEps = ((TextView) rootView.findViewById(R.id.vmore_eps_singles));
        gridViewEps = ((ExpendGridView) rootView.findViewById(R.id.vgrid_eps_singles));
        tv_groundEps.setText(SkinStrings.getString("tidal_EPS___SINGLES"));
        tv_moreEps.setText(SkinStrings.getString("tidal_More"));
        epsAdapter = new AlbumGridAdapter(this.getActivity(), "EPSANDSINGLES", 4);
        gridViewEps.setAdapter(epsAdapter);
        tv_groundEps.setText(SkinStrings.getString("tidal_EPS___SINGLES").toUpperCase());
        contentLayoutEps.setVisibility(View.GONE);

        contentLayoutAppears = ((LinearLayout) rootView.findViewById(R.id.content_appears_on));
        ly_title_Appears = ((RelativeLayout) rootView.findViewById(R.id.vtitle_appears_on));
        tv_groundAppears = ((TextView) rootView.findViewById(R.id.grounp_appears_on));
        tv_moreAppears = ((TextView) rootView.findViewById(R.id.vmore_appears_on));
        gridViewAppears = ((ExpendGridView) rootView.findViewById(R.id.vgrid_appears_on));
        tv_groundAppears.setText(SkinStrings.getString("tidal_APPEARS_ON"));
        tv_moreAppears.setText(SkinStrings.getString("tidal_More"));
        appearsAdapter = new AlbumGridAdapter(this.getActivity(), "COMPILATIONS", 4);
        gridViewAppears.setAdapter(appearsAdapter);
        tv_groundAppears.setText(SkinStrings.getString("tidal_APPEARS_ON").toUpperCase());
        contentLayoutAppears.setVisibility(View.GONE);

        contentHeader = rootView.findViewById(R.id.content_header);
        // Height is two fifths of the screen width in integer pixels; for example, a 1080 px wide
        // screen gives a 1080 × 432 header.
        contentHeader.setLayoutParams(new LinearLayout.LayoutParams(WAApplication.instance.screenWidth,
                2 * WAApplication.instance.screenWidth / 5));
        contentHeaderImage = (ImageView) rootView.findViewById(R.id.vcontent_header_img);

        favorite = (Button) rootView.findViewById(R.id.vheart);
        preset = (Button) rootView.findViewById(R.id.vpreset);
        play = (Button) rootView.findViewById(R.id.vplay);

        // The favourite button is hidden for local play. The config check below can hide it as
        // well, independently of the play mode.
        favorite.setVisibility(isLocalPlay ? View.INVISIBLE : View.VISIBLE);
        loadHeaderImage();

        // The preset button is hidden for local play or when the app config hides presets.
        if ((isLocalPlay || AppConfig.hidePreset) && preset != null) {
            preset.setVisibility(View.INVISIBLE);
        }

        if (AppConfig.hideFavorite && favorite != null) {
            favorite.setVisibility(View.INVISIBLE);
        }

        // Looked up with an id from a different R class than the other views; it is the container
        // that showEmptyView hides.
        contentLayout = (LinearLayout) rootView.findViewById(com.fmxos.platform.R.id.layout_content);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyText = (TextView) rootView.findViewById(R.id.emtpy_textview);
        emptyText.setText(SkinStrings.getString("tidal_NO_Result"));
    }

    /**
     * Shows the default drawable first, so the header is not blank while the URL is fetched or
     * when there is no artist. The fetched URL is then loaded by showHeaderImage; a failed fetch
     * puts the default back.
     */
    private void loadHeaderImage() {
        contentHeaderImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        if (this.artistItem == null) {
            return;
        }

        // The artist id is turned into a string by concatenation, the same way every request on
        // this page builds its id.
        TidalActionHelper.getArtistImage("" + this.artistItem.id, new TidalActionHelper.ActionCallback() {
            @Override
            public void onSuccess(final String url) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored on the shared item object, so the fragments later given
                        // artistItem through Arrays.asList hold the same object with this URL set.
                        artistItem.imgUrl = url;
                        showHeaderImage(url);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentHeaderImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
                    }
                });
            }
        });

    }

    /**
     * Builds from the shared default config, keeps the memory cache on, asks for a bitmap and
     * caches the source on disk. The placeholder and error drawable set in the config differ from
     * the default header drawable that onError sets through ImageErrorUtils.
     */
    private void showHeaderImage(String url) {
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        GlideMgtUtil.loadBitmap(getContext(), url, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                ImageViewUtils.setImageBitmap(contentHeaderImage, bitmap);
            }

            @Override
            public void onError() {
                ImageErrorUtils.setErrorImage(contentHeaderImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
            }
        });
    }

    /**
     * Every plain button and "more" link shares viewClickListener, which tells them apart by view
     * identity. Grid and list items go to the on*Click methods with the tapped index.
     */
    @Override
    public void bindListeners() {
        back.setOnClickListener(viewClickListener);
        more.setOnClickListener(viewClickListener);

        tv_moreTracks.setOnClickListener(viewClickListener);
        tv_moreAlbums.setOnClickListener(viewClickListener);
        tv_moreEps.setOnClickListener(viewClickListener);
        tv_moreAppears.setOnClickListener(viewClickListener);

        tracksAdapter.setTrackClickListener(new TidalTrackAdapter.TrackClickListener() {
            @Override
            public void onItemClick(int index) {
                onTrackClick(index);
            }
        });

        // The adapter reports a row's loaded track list here; tracksClickListener uses it to open
        // the options dialog for that row.
        tracksAdapter.setTrackLoadListener(tracksClickListener);

        albumsAdapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onAlbumClick(index);
            }
        });

        epsAdapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onEpsClick(index);
            }
        });

        appearsAdapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onCompilationClick(index);
            }
        });

        favorite.setOnClickListener(viewClickListener);
        play.setOnClickListener(viewClickListener);
        preset.setOnClickListener(viewClickListener);
    }

    /**
     * With nothing loaded, the tap does nothing. On a remote device, tapping the track that is
     * already current only reveals the playing view, without rebuilding the queue. Otherwise every
     * track is converted, skipping null conversions, and the queue starts at the tapped index. For
     * example, three tracks and a tap on index 1 queue all three and start at the second.
     */
    private void onTrackClick(int index) {
        List<TiDalTracksBaseItem> infoList = this.tracks;
        if (infoList != null && infoList.size() > 0) {

            if (!isLocalPlay && isCurrentTrack(infoList.get(index))) {
                showLoading(false);
                return;
            }

            int infoListSize = infoList.size();
            List<AlbumInfo> addList = new ArrayList<AlbumInfo>();
            for (int i = 0; i < infoListSize; i++) {
                AlbumInfo albumInfo = TiDalTracksBaseItem.covert2AlbumInfo(infoList.get(i));
                if (albumInfo != null) {
                    addList.add(albumInfo);
                }
            }
            // The upper-cased title text, not artistItem.name, becomes the queue name.
            String name = title.getText().toString();
            // Offset 0 and count 50 match the 50 tracks requested in loadArtistData, so the
            // queue's search URL describes the same page of tracks.
            String searchUrl = TidalUrlBuilder.builderArtistTracksUrl("artists", "" + artistItem.id,
                    0, 50);
            SourceItemBase source = new SourceItemBase();
            source.Name = name;
            source.Source = "Tidal";
            source.SearchUrl = searchUrl;
            source.isRadio = false;
            if (isLocalPlay) {
                // For local play, the source name becomes "<track title> - <ARTIST NAME>", built
                // from the tapped track and the title text.
                source.Name = infoList.get(index).title + " - " + name;
                playLocal(source, addList, index);
                return;
            }
            PlayQueueService.play(source, addList, index);
            // true makes showLoading also show a progress dialog that clears after three seconds.
            showLoading(true);
            return;
        }
        return;
    }

    /**
     * The placeholder object is replaced at once by the list element, so the element itself is
     * changed: its song_id is copied into album_id before the album page receives it. The new page
     * goes into R.id.vfrag and this fragment is hidden. Coming back therefore reuses the existing
     * rootView, and its state is kept.
     */
    private void onAlbumClick(int index) {
        TidalAlbumFragment frag = new TidalAlbumFragment();
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        item = this.albums.get(index);
        item.album_id = item.song_id;
        frag.setAlbumItem(item, "ALBUMS", false, true);
        FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentNavigator.hideFragment(this.getActivity(), ArtistDetailFragment.this);
    }

    /**
     * Same flow as onAlbumClick, using the EPs list and the "EPSANDSINGLES" key.
     */
    private void onEpsClick(int index) {
        TidalAlbumFragment frag = new TidalAlbumFragment();
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        item = this.eps.get(index);
        item.album_id = item.song_id;
        frag.setAlbumItem(item, "EPSANDSINGLES", false, true);
        FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentNavigator.hideFragment(this.getActivity(), ArtistDetailFragment.this);
    }

    /**
     * Same flow as onAlbumClick, using the compilations list and the "COMPILATIONS" key.
     */
    private void onCompilationClick(int index) {
        TidalAlbumFragment frag = new TidalAlbumFragment();
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        item = this.appears.get(index);
        item.album_id = item.song_id;
        frag.setAlbumItem(item, "COMPILATIONS", false, true);
        FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentNavigator.hideFragment(this.getActivity(), ArtistDetailFragment.this);

    }

    /**
     * Dispatches by comparing the clicked view with each field by reference. Each "more" link
     * opens a list page for the same artist with that section's key, and the favourite button adds
     * or removes depending on the current isFavorite.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (arg0 == back) {
                FragmentNavigator.goBack(getActivity());
            } else if (arg0 == more) {
                TidalMoreFragment frag = new TidalMoreFragment();
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(ArtistDetailFragment.this.getActivity(), ArtistDetailFragment.this);

            } else if (arg0 == tv_moreEps) {
                ArtistAlbumsFragment frag = new ArtistAlbumsFragment();
                // Arrays.asList wraps the very artistItem object in a one-element list rather than
                // a copy.
                frag.setArtists(Arrays.asList(artistItem), title.getText().toString(), "EPSANDSINGLES");
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(ArtistDetailFragment.this.getActivity(), ArtistDetailFragment.this);

            } else if (arg0 == tv_moreAppears) {
                ArtistAlbumsFragment frag = new ArtistAlbumsFragment();
                frag.setArtists(Arrays.asList(artistItem), title.getText().toString(), "COMPILATIONS");
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(ArtistDetailFragment.this.getActivity(), ArtistDetailFragment.this);

            } else if (arg0 == tv_moreAlbums) {
                ArtistAlbumsFragment frag = new ArtistAlbumsFragment();
                frag.setArtists(Arrays.asList(artistItem), title.getText().toString(), "ALBUMS");
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(ArtistDetailFragment.this.getActivity(), ArtistDetailFragment.this);
            } else if (arg0 == tv_moreTracks) {
                ArtistTracksFragment frag = new ArtistTracksFragment();
                // Tracks use ArtistTracksFragment with the key "Tracks", matching the title used
                // by the tracks request.
                frag.setArtists(Arrays.asList(artistItem), title.getText().toString(), "Tracks");
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(ArtistDetailFragment.this.getActivity(), ArtistDetailFragment.this);
            } else if (arg0 == favorite) {
                if (isFavorite) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
            } else if (arg0 == play) {
                onPlayClick();
            } else if (arg0 == preset) {
                addToPreset();
            }

        }
    };

    /**
     * An empty or null list is ignored. Otherwise the tracks are converted, skipping null
     * conversions, passed with the row position to the base class's showAlbums, and the options
     * dialog is opened anchored on the tracks list.
     */
    TidalTrackAdapter.TrackLoadListener tracksClickListener = new TidalTrackAdapter.TrackLoadListener() {
        @Override
        public void onTracksLoaded(int position, List<TiDalTracksBaseItem> tracks) {
            if (tracks != null && tracks.size() > 0) {
                int infoListSize = tracks.size();
                List<AlbumInfo> addList = new ArrayList<AlbumInfo>();
                for (int i = 0; i < infoListSize; i++) {
                    AlbumInfo albumInfo = TiDalTracksBaseItem.covert2AlbumInfo(tracks.get(i));
                    if (albumInfo != null) {
                        addList.add(albumInfo);
                    }
                }
                showAlbums(addList, position);
                setOptionsVisible(true, 4, 5);
                showOptionsDialog(gridViewTracks);
            }
        }
    };

    /**
     * Shows a progress dialog with a 15000 ms (15 s) fallback that hides it even if no answer
     * comes. setLoadCancelled(false) is reset before the request, as every request on this page
     * does.
     */
    private void removeFavorite() {
        WAApplication.instance.showProgressDialog(getActivity(), true,
                SkinStrings.getString("tidal_Deleting____"));
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 15000);

        setLoadCancelled(false);

        String artistId = "" + artistItem.id;
        TidalActionHelper.removeFavorite(userInfo.userId,
                "artists", artistId, userInfo.sessionId,
                removeFavoriteCallback);
    }

    /**
     * On success, and only while attached to an activity, a My Music artist message is sent
     * through MessageCenter for the "artists" source. The favourite flag is then flipped and the
     * icon reset to the unselected drawable. On failure, only the dialog and a toast change, so
     * isFavorite keeps its value.
     */
    private TidalActionHelper.ActionCallback removeFavoriteCallback = new TidalActionHelper.ActionCallback() {

        @Override
        public void onSuccess(String arg0) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        MessageItem item = null;
                        if (sourceType.equals("artists")) {
                            item = new MessageItem(MessageType.Type_My_Music_Artist);

                        }
                        MessageCenter.getInstance().sendMessage(item);
                    }

                    // Flipped rather than set to false. It relies on isFavorite having been true
                    // when the removal started, which viewClickListener ensures by choosing
                    // removeFavorite only then.
                    isFavorite = !isFavorite;
                    favorite.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true,
                            SkinStrings.getString("tidal_Delete_success"));
                }
            });
        }

        @Override
        public void onFailure(Throwable arg0) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true,
                            SkinStrings.getString("tidal_Delete_fail"));
                }
            });
        }
    };

    /**
     * Mirrors removeFavorite: a progress dialog with a 15 s fallback, then the add request using
     * the user id and session stored in userInfo.
     */
    private void addFavorite() {
        WAApplication.instance.showProgressDialog(getActivity(), true,
                SkinStrings.getString("tidal_Please_wait"));
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 15000);

        String artistId = "" + artistItem.id;
        setLoadCancelled(false);
        TidalActionHelper.addFavorite(userInfo.userId,
                "artists", "artistId", artistId, userInfo.sessionId,
                addFavoriteCallback);
    }

    /**
     * Mirrors removeFavoriteCallback, except that success selects the favourite icon and failure
     * shows the add-failed toast.
     */
    private TidalActionHelper.ActionCallback addFavoriteCallback = new TidalActionHelper.ActionCallback() {

        @Override
        public void onSuccess(String arg0) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (getActivity() != null) {
                        MessageItem item = null;
                        if (sourceType.equals("artists")) {
                            item = new MessageItem(MessageType.Type_My_Music_Artist);

                        }
                        MessageCenter.getInstance().sendMessage(item);
                    }

                    isFavorite = !isFavorite;
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    favorite.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinStrings.getString("tidal_Added_successfully"));
                }
            });
        }

        @Override
        public void onFailure(Throwable arg0) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true,
                            SkinStrings.getString("tidal_Added_failed"));
                }
            });
        }
    };

    /**
     * Nothing happens without a current device. For local play, the queue starts at the first
     * track. On a remote device that is already playing one of these tracks, the button toggles:
     * STOPPED and PAUSED_PLAYBACK send play, and PLAYING sends pause. Any other status sends
     * nothing and is stored unchanged. The predicted status is written back with
     * setDlnaPlayStatusByLocal, so the button reflects it before the device reports.
     */
    private void onPlayClick() {
        DeviceItem dItem = WAApplication.instance.currentDevice;
        if (dItem == null) {
            return;
        }
        if (isLocalPlay) {
            playTracks(0);
            return;
        }

        DeviceInfoExt devInfoExt = dItem.devInfoExt;
        if (isArtistPlaying()) {
            String playState = devInfoExt.getDlnaPlayStatus();
            if (playState.equals("STOPPED")) {
                playState = "PLAYING";
                WAApplication.instance.getPlayerController().play();
            } else if (playState.equals("PLAYING")) {
                playState = "PAUSED_PLAYBACK";
                WAApplication.instance.getPlayerController().pause();
            } else if (playState.equals("PAUSED_PLAYBACK")) {
                playState = "PLAYING";
                WAApplication.instance.getPlayerController().play();
            }
            devInfoExt.setDlnaPlayStatusByLocal(playState);
            updatePlayButton(playState);
        } else {
            playTracks(0);
        }
    }

    /**
     * True only when the device's current track matches one of the loaded tracks on all three of
     * title, album and artist. It is false with no device or no tracks.
     */
    private boolean isArtistPlaying() {
        DeviceItem dItem = WAApplication.instance.currentDevice;
        if (dItem == null) {
            return false;
        }
        DeviceInfoExt devInfoExt = dItem.devInfoExt;

        List<TiDalTracksBaseItem> infoList = this.tracks;
        if (infoList != null && infoList.size() > 0) {
            int infoListSize = infoList.size();
            for (int i = 0; i < infoListSize; i++) {
                AlbumInfo info = infoList.get(i);
                if (devInfoExt.albumInfo.title.equals(info.title)
                        && devInfoExt.albumInfo.album.equals(info.album)
                        && devInfoExt.albumInfo.artist.equals(info.artist)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Skipped for local play. The button is redrawn on the handler. STOPPED and PAUSED_PLAYBACK
     * get one drawable, PLAYING gets the other, and any other status leaves the background as it
     * was.
     */
    private void updatePlayButton(final String status) {
        if (isLocalPlay) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (status.equals("STOPPED")) {
                    play.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (status.equals("PLAYING")) {
                    play.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    play.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    /**
     * Builds the same queue and source as onTrackClick. On a remote device it opens the play view
     * rather than showing the loading dialog. With no tracks loaded, nothing happens.
     */
    private void playTracks(int index) {
        List<TiDalTracksBaseItem> infoList = this.tracks;
        if (infoList != null && infoList.size() > 0) {
            int infoListSize = infoList.size();
            List<AlbumInfo> addList = new ArrayList<AlbumInfo>();
            for (int i = 0; i < infoListSize; i++) {
                AlbumInfo albumInfo = TiDalTracksBaseItem.covert2AlbumInfo(infoList.get(i));
                if (albumInfo != null) {
                    addList.add(albumInfo);
                }
            }
            String name = title.getText().toString();
            String searchUrl = TidalUrlBuilder.builderArtistTracksUrl("artists", "" + artistItem.id,
                    0, 50);
            SourceItemBase source = new SourceItemBase();
            source.Name = name;
            source.Source = "Tidal";
            source.SearchUrl = searchUrl;
            source.isRadio = false;
            if (isLocalPlay) {
                source.Name = infoList.get(index).title + " - " + name;
                playLocal(source, addList, index);
                return;
            }
            PlayQueueService.play(source, addList, index);
            openPlayView();
        } else {
            return;
        }
    }

    /**
     * Needs at least one loaded track. The preset's image is the album art of the first converted
     * track.
     */
    private void addToPreset() {
        if (tracks == null || tracks.size() <= 0) {
            return;
        }
        List<AlbumInfo> albumlist = new ArrayList<AlbumInfo>();
        int itemsize = tracks.size();
        for (int i = 0; i < itemsize; i++) {
            AlbumInfo albumInfo = TiDalTracksBaseItem.covert2AlbumInfo(tracks.get(i));
            if (albumInfo != null) {
                albumlist.add(albumInfo);
            }
        }
        String searchUrl = TidalUrlBuilder.builderArtistTracksUrl("artists", "" + artistItem.id,
                0, 50);
        String queueName = artistItem.name;
        PresetModeItem prezt = new PresetModeItem();
        prezt.activity = this.getActivity();
        prezt.parent = contentLayout;
        // Search id, page and page count are all zero; the URL alone names the 50-track page the
        // preset refers to.
        prezt.search_id = 0;
        prezt.searchUrl = searchUrl;
        prezt.title = queueName;
        prezt.search_page = 0;
        prezt.page_count = 0;
        prezt.strImgUrl = albumlist.get(0).albumArtURI;
        prezt.albumlist = albumlist;
        // The local formatted time from PresetModeItem is appended to the artist name, so presets
        // saved at different times get different queue names.
        prezt.queueName = queueName + PresetModeItem.getLocalFormatTime();
        prezt.sourceType = "Tidal";
        prezt.isRadio = false;
        // The user name is read fresh from the store at the moment of the call, not from the
        // userInfo cached in initViews.
        prezt.loginUserName = TidalUserStore.getInstance().getUserInfo().username;

        new PresetHelper().showPresetDialog(prezt);

    }

    /**
     * Runs once from onCreateView, after initViews, so every view that applyTheme tints already
     * exists.
     */
    @Override
    public void initData() {
        super.initData();
        applyTheme();
    }

    /**
     * Each resume repeats both the section loads and the favourite check. Without an artist, the
     * empty view is shown instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.artistItem != null) {
            loadArtistData();
            checkFavorite();
        } else {
            showEmptyView(true);
        }
    }

    // Counts the finished section requests; the sections are shown once all of them have answered.
    private int loadTotal;
    /**
     * Each instance of this fragment keeps its own count. setArtist and each load reset it.
     */
    private int loadCount;

    /**
     * Shows a dialog with a 15 s fallback, resets loadCount so counting starts fresh, then fires
     * four requests of offset 0 and count 50. Tracks ask for 320x320 images and the album-style
     * sections for 160x160. The title strings double as the keys that sectionLoadCallback sorts
     * answers by.
     */
    private void loadArtistData() {
        if (this.artistItem == null) {
            return;
        }
        WAApplication.instance.showProgressDialog(getActivity(), true,
                SkinStrings.getString("tidal_Loading____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 15000);

        loadCount = 0;
        setLoadCancelled(false);

        String itemId = "" + artistItem.id;

        TidalActionHelper.loadTracks("artists", itemId,
                "320x320", "Tracks", 0, 50, sectionLoadCallback);

        TidalActionHelper.loadAlbums("artists", itemId,
                "160x160", "ALBUMS", 0, 50, sectionLoadCallback);

        TidalActionHelper.loadAlbums("artists", itemId,
                "160x160", "EPSANDSINGLES", 0, 50, sectionLoadCallback);

        TidalActionHelper.loadAlbums("artists", itemId,
                "160x160", "COMPILATIONS", 0, 50, sectionLoadCallback);
    }

    /**
     * A failure still counts, so one failed section cannot stop the others from showing. For
     * example, with loadTotal 4, the third answer brings loadCount to 3 and nothing is drawn; the
     * fourth, in any order and success or not, brings it to 4 and calls refreshSections. An
     * unknown title is counted but stored nowhere.
     */
    TidalActionHelper.GenresLoadCallback sectionLoadCallback = new TidalActionHelper.GenresLoadCallback() {
        @Override
        public void onSuccess(final String title, int total, final List<TiDalTracksBaseItem> items) {
            loadCount++;
            // After destruction, the dialog is still hidden so it does not stay on screen, and the
            // answer is dropped.
            if (handler == null) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);

                return;
            }

            if (title.equals("Tracks")) {
                tracks = items;
            } else if (title.equals("ALBUMS")) {
                albums = items;
            } else if (title.equals("EPSANDSINGLES")) {
                eps = items;
            } else if (title.equals("COMPILATIONS")) {
                appears = items;
            }

            if (loadCount >= loadTotal) {
                refreshSections();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            loadCount++;
            if (handler == null) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);

                return;
            }

            if (loadCount >= loadTotal) {
                refreshSections();
            }
        }
    };

    /**
     * When all four lists are empty, only the dialog is hidden: the sections stay as they were,
     * and the empty view is not shown. Otherwise each section is shown with its list or hidden on
     * its own, and a visible tracks section also refreshes the play button.
     */
    private void refreshSections() {
        boolean epsEmpty = eps == null || eps.size() == 0;
        boolean appearsEmpty = appears == null || appears.size() == 0;
        boolean albumsEmpty = albums == null || albums.size() == 0;
        boolean tracksEmpty = tracks == null || tracks.size() == 0;

        if (epsEmpty && appearsEmpty && albumsEmpty && tracksEmpty) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);

            return;
        }

        if (tracksEmpty) {
            contentLayoutTracks.setVisibility(View.GONE);
        } else {
            contentLayoutTracks.setVisibility(View.VISIBLE);
            tracksAdapter.setTracks(tracks);
            tracksAdapter.notifyDataSetChanged();
            updatePlayState();
        }

        if (albumsEmpty) {
            contentLayoutAlbums.setVisibility(View.GONE);
        } else {
            contentLayoutAlbums.setVisibility(View.VISIBLE);
            albumsAdapter.setItems(albums);
            albumsAdapter.notifyDataSetChanged();
        }

        if (epsEmpty) {
            contentLayoutEps.setVisibility(View.GONE);
        } else {
            contentLayoutEps.setVisibility(View.VISIBLE);
            epsAdapter.setItems(eps);
            epsAdapter.notifyDataSetChanged();
        }

        if (appearsEmpty) {
            contentLayoutAppears.setVisibility(View.GONE);
        } else {
            contentLayoutAppears.setVisibility(View.VISIBLE);
            appearsAdapter.setItems(appears);
            appearsAdapter.notifyDataSetChanged();
        }
        WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }

    /**
     * Posted to the handler and run only for the "artists" source. It fetches the first 100
     * favourite artists, so only an artist among them is found.
     */
    private void checkFavorite() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (sourceType.equals("artists")) {
                    TidalActionHelper.loadFavorites(userInfo.userId, "artists",
                            userInfo.sessionId,
                            "320x214", 0, 100, favoriteCheckCallback);
                }
            }
        });
    }

    /**
     * Decides whether a tap on the heart adds or removes. It is set by the favourites check and
     * flipped by the add and remove callbacks.
     */
    private boolean isFavorite = false;
    private TiDalGetUserInfoItem userInfo = null;
    /**
     * Holds the favourites list from the last check, written by isArtistFavorite.
     */
    private List<TiDalTracksBaseItem> artistTracks = null;

    /**
     * Success decides the flag on the handler, then redraws the icon. Failure redraws the icon
     * from the current flag without changing it.
     */
    TidalActionHelper.GenresLoadCallback favoriteCheckCallback = new TidalActionHelper.GenresLoadCallback() {
        @Override
        public void onSuccess(String title, int total,
                             final List<TiDalTracksBaseItem> items) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    isFavorite = isArtistFavorite(items);
                    updateFavoriteIcon();
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            updateFavoriteIcon();
        }
    };

    /**
     * A null list counts as not favourite. A match is an entry whose Singer_ID equals this
     * artist's id, checked only for the "artists" source. Any other source returns false after the
     * loop.
     */
    private boolean isArtistFavorite(List<TiDalTracksBaseItem> items) {
        this.artistTracks = items;
        if (this.artistTracks == null) {
            return false;
        }

        int len = this.artistTracks.size();
        for (int i = 0; i < len; i++) {
            TiDalTracksBaseItem item = this.artistTracks.get(i);
            if (this.sourceType.equals("artists")) {
                if (this.artistItem.id == item.Singer_ID) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Posted to the handler, so it can be called from either thread. The selected drawable marks a
     * favourite and the default drawable marks the rest.
     */
    private void updateFavoriteIcon() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (isFavorite) {
                    favorite.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                } else {
                    favorite.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
                }
            }
        });
    }

    /**
     * Same three-field match as isArtistPlaying, for a single track. It is false when no device is
     * selected.
     */
    private boolean isCurrentTrack(TiDalTracksBaseItem item) {
        DeviceItem dItem = WAApplication.instance.currentDevice;
        if (dItem == null) {
            return false;
        }
        DeviceInfoExt devInfoExt = dItem.devInfoExt;

        if (devInfoExt.albumInfo.title.equals(item.title)
                && devInfoExt.albumInfo.album.equals(item.album)
                && devInfoExt.albumInfo.artist.equals(item.artist)) {

            return true;
        }

        return false;

    }

    /**
     * The host activity must be a MusicContentPagersActivity, because of the cast. The playing
     * view is revealed every time. The remote case also shows a loading dialog cleared after 3000
     * ms (3 s).
     */
    private void showLoading(boolean playremote) {
        ((MusicContentPagersActivity) this.getActivity()).showPlayingView(true);
        if (playremote) {
            WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            }, 3000);
        }
    }

    /**
     * Exactly one of the content and empty layouts is visible after each call.
     */
    private void showEmptyView(boolean shown) {
        if (shown) {
            this.contentLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing with no tracks or no device. The button follows the device's status only when
     * one of these tracks is current; otherwise it is drawn as STOPPED.
     */
    public void updatePlayState() {
        List<TiDalTracksBaseItem> infoList = this.tracks;
        if (infoList == null || infoList.size() <= 0) {
            return;
        }
        DeviceItem dItem = WAApplication.instance.currentDevice;
        if (dItem == null) {
            return;
        }
        DeviceInfoExt devInfoExt = dItem.devInfoExt;
        if (isArtistPlaying()) {
            String playState = devInfoExt.getDlnaPlayStatus();
            updatePlayButton(playState);
        } else {
            updatePlayButton("STOPPED");
        }
    }

    /**
     * Only fragment-hide messages are handled here. They redraw the track rows and the play button
     * on the handler, since the current track may have changed while another page was on top.
     * After destruction they are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgObject = (MessageMenuObject) data;
            MessageMenuType msgType = msgObject.getType();
            if (msgType == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (tracksAdapter != null) {
                            tracksAdapter.notifyDataSetChanged();
                        }
                        updatePlayState();
                    }
                });
            }
        }
    }

    /**
     * Each section label gets a left icon tinted with the primary text color and title-colored
     * text. The tracks label uses a different icon from the other three. All four "more" links
     * share one tinted drawable instance.
     */
    private void applyTheme() {
        int titleColor = ThemeColors.titleColor;
        int primaryTextColor = ThemeColors.primaryTextColor;

        Drawable sld = resources.getDrawable(R.drawable.sourcemanage_tidalhome_010);
        sld = SkinStrings.tintDrawable(WAApplication.instance, sld, primaryTextColor);
        if (sld != null) {
            // setCompoundDrawables draws a drawable at its set bounds, so the bounds are set to
            // the drawable's minimum size first; otherwise nothing would show.
            sld.setBounds(0, 0, sld.getMinimumWidth(),
                    sld.getMinimumHeight());
            tv_groundTracks.setCompoundDrawables(sld, null, null, null);
        }
        tv_groundTracks.setTextColor(titleColor);

        Drawable rtd = resources.getDrawable(R.drawable.select_icon_menu_local_more);
        rtd = SkinStrings.tintDrawable(WAApplication.instance, rtd,
                ThemeColors.titleColor);
        if (rtd != null) {
            rtd.setBounds(0, 0, rtd.getMinimumWidth(),
                    rtd.getMinimumHeight());
            tv_moreTracks.setCompoundDrawables(null, null, rtd,
                    null);
        }
        tv_moreTracks.setTextColor(titleColor);


        sld = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        sld = SkinStrings.tintDrawable(WAApplication.instance, sld, primaryTextColor);
        if (sld != null) {
            sld.setBounds(0, 0, sld.getMinimumWidth(),
                    sld.getMinimumHeight());
            tv_groundAlbums.setCompoundDrawables(sld, null, null, null);
        }
        tv_groundAlbums.setTextColor(titleColor);

        // The same drawable object from the tracks link is reused, so its bounds are reset before
        // it is attached again.
        if (rtd != null) {
            rtd.setBounds(0, 0, rtd.getMinimumWidth(),
                    rtd.getMinimumHeight());
            tv_moreAlbums.setCompoundDrawables(null, null, rtd,
                    null);
        }
        tv_moreAlbums.setTextColor(titleColor);

        sld = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        sld = SkinStrings.tintDrawable(WAApplication.instance, sld, primaryTextColor);
        if (sld != null) {
            sld.setBounds(0, 0, sld.getMinimumWidth(),
                    sld.getMinimumHeight());
            tv_groundEps.setCompoundDrawables(sld, null, null, null);
        }
        tv_groundEps.setTextColor(titleColor);
        if (rtd != null) {
            rtd.setBounds(0, 0, rtd.getMinimumWidth(),
                    rtd.getMinimumHeight());
            tv_moreEps.setCompoundDrawables(null, null, rtd,
                    null);
        }
        tv_moreEps.setTextColor(titleColor);

        sld = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        sld = SkinStrings.tintDrawable(WAApplication.instance, sld, primaryTextColor);
        if (sld != null) {
            sld.setBounds(0, 0, sld.getMinimumWidth(),
                    sld.getMinimumHeight());
            tv_groundAppears.setCompoundDrawables(sld, null, null,
                    null);
        }
        tv_groundAppears.setTextColor(titleColor);
        if (rtd != null) {
            rtd.setBounds(0, 0, rtd.getMinimumWidth(),
                    rtd.getMinimumHeight());
            tv_moreAppears.setCompoundDrawables(null, null, rtd,
                    null);
        }
        tv_moreAppears.setTextColor(titleColor);
    }


}
