/*
 * Shows one Qobuz new-release album: a header with cover, blurred backdrop and counts, the album's
 * track list, and a grid of other new releases from the same genre. loadData fetches the album
 * detail and the genre releases in parallel, and the loading dialog closes once both callbacks
 * have set their flags. Track taps and the play, shuffle and preset buttons all turn the loaded
 * tracks into AlbumInfo lists that share the same album/get search URL. The option menus first
 * query the user's favorites, which sets inFavorites under the current tracksMode, then open the
 * dialog, and each selection is dispatched on the option's option_Type. Network callbacks hand
 * their UI work to the shared handler.
 */
package com.galsaza.view.pagesmsccontent.qobuz.newrelease;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.action.qobuz.QobuzConfig;
import com.galsaza.adapter.qobuz.SimilarAlbumsAdapter;
import com.galsaza.adapter.qobuz.SimilarTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.EventBus;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.StringUtils2;
import com.galsaza.utils.TimeUtils;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzArtistFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.albumlist.QobuzAlbumListFragment;
import com.galsaza.view.pagesmsccontent.qobuz.artistdetail.ArtistDetailFragment;

import config.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Random;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class NewReleaseDetailFragment extends QobuzBaseFragment {
    private SimilarTracksAdapter similarTracksAdapter;

    /**
     * Main-thread handler that the network callbacks post UI work to. Its own handleMessage reacts
     * only to the "play mode" message from the shuffle button: it highlights the button when the
     * value is "mode shuffle" and resets it for any other value.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Bundle data = msg.getData();
            // The bundle must carry the "play mode" key. The shuffle branch of clickListener is
            // the only code here that sends this message, and it always sets the key.
            String play_mode = data.getString("play mode");
            if (play_mode.equals("mode shuffle"))
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_highlighted);
            else
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_default);

        }
    };
    private Resources resources = null;
    private ExpendListView listView = null;
    private ExpendGridView gridView = null;
    /**
     * Container for the similar-albums title, the more link and the grid. It is hidden when the
     * genre request returns nothing.
     */
    private View gridLayout = null;

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;

    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;


    private ImageView headBackground = null;
    private ImageView coverIcon = null;
    private Button playButton = null;
    private Button playModeButton = null;
    private Button presetButton = null;

    private TextView artistText = null;
    private TextView discText = null;
    private TextView tracksCountText = null;
    private TextView durationText = null;

    private TextView groupTitleText = null;
    private TextView groupMoreButton = null;
    private SimilarAlbumsAdapter similarAlbumsAdapter = null;

    /**
     * Album tracks as returned by the detail request, replaced as a whole in detailCallback.
     * Playback, options and favorites code cast its entries to NewReleaseDetailTracks, so the list
     * is expected to hold only that type.
     */
    private List<QobuzBaseItem> tracks = new ArrayList<>();
    /**
     * Genre new releases shown in the grid, minus the current album. The full list is also handed
     * to the album list page.
     */
    private List<QobuzBaseItem> similarAlbums = new ArrayList<>();

    /**
     * Album this page shows, set through setNewRelease before the fragment is displayed. The
     * header, title, search URLs and both requests read it, and loadDetail and loadSimilar send
     * nothing while it is null.
     */
    private QobuzNewReleasesItem newRelease = null;
    /**
     * Detail metadata filled by detailCallback. The favorites and preset code read its id, artist
     * and image, and its numeric id strings are parsed into longs.
     */
    private NewReleaseDetailAlbumInfoItem albumInfo = new NewReleaseDetailAlbumInfoItem();


    /**
     * Local shuffle toggle, flipped on each play-mode tap. It is not read back from the player, so
     * every new instance starts with it off.
     */
    private boolean shuffleOn = false;
    /**
     * Position in tracks of the row whose option button was last tapped. The options dialog, the
     * favorites calls and the playlist intent all use it.
     */
    private int selectedIndex = 0;

    public void setNewRelease(QobuzNewReleasesItem newRelease) {
        this.newRelease = newRelease;
    }
    private final int loadDelayMs = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resources are taken from the application before super.onCreate, so they are ready for
        // initViews, which needs them for the grid spacing.
        resources = WAApplication.instance.getResources();

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is re-created, so inflation, view lookup and listener
        // binding run only the first time. Later calls return the same tree with its loaded data.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_newrelease_detail, null);
            initViews();
            bindListeners();
            applyVisibility();
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The dialog hides itself after 5000 ms even if a request never answers. Otherwise it
        // closes once both detailCallback and similarCallback have finished.
        showLoading(SkinStrings.getString("qobuz_Loading____"), true, 5000);
        // The two requests start 100 ms later on the handler and run independently. Each callback
        // sets its own flag, and whichever finishes second closes the loading dialog.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                loadDetail();
                loadSimilar();

            }
        }, 100L);

    }

    /**
     * Shows or hides the loading view; when shown, it is hidden again after the given delay.
     */
    protected void showLoading(String strMessage, boolean isShow, long millis) {
        if (isShow) {
            WAApplication.instance.showProgressDialog(getActivity(), true, strMessage);
            // The timed hide is posted on the shared handler and runs after millis even if the
            // callbacks have already closed the dialog.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            }, millis);
        } else {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    }

    @Override
    public void initViews() {

        //header
        headBackground = (ImageView) rootView.findViewById(R.id.vhead_bg);
        coverIcon = (ImageView) rootView.findViewById(R.id.vicon);
        playButton = (Button) rootView.findViewById(R.id.vplay);
        playModeButton = (Button) rootView.findViewById(R.id.vplaymode);
        presetButton = (Button) rootView.findViewById(R.id.vpreset);
        artistText = (TextView) rootView.findViewById(R.id.vtxt1);
        discText = (TextView) rootView.findViewById(R.id.vtxt2);
        tracksCountText = (TextView) rootView.findViewById(R.id.vtxt3);
        durationText = (TextView) rootView.findViewById(R.id.vtxt4);

        //top bar
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);


        //tracks list
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        listView = (ExpendListView) rootView.findViewById(R.id.vlist);

        groupTitleText = (TextView) rootView.findViewById(R.id.vgroup1);
        groupMoreButton = (TextView) rootView.findViewById(R.id.vgroupmore);
        gridLayout = rootView.findViewById(R.id.vgridlayout);
        gridView = (ExpendGridView) rootView.findViewById(R.id.vgrid);
        // Similar albums are laid out two per row with width_20 spacing and side padding.
        // showSimilarAlbums caps the adapter at four items, which gives two rows.
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing((int) resources.getDimension(R.dimen.width_20));
        gridView.setVerticalSpacing((int) resources.getDimension(R.dimen.width_20));
        gridView.setPadding((int) resources.getDimension(R.dimen.width_20), 0, (int) resources.getDimension(R.dimen.width_20), 0);
        listView.setFocusable(false);
        gridView.setFocusable(false);
        groupTitleText.setText(SkinStrings.getString("qobuz_Similar_Albums"));

        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);

        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        // newRelease must be set before the view is created for the title and header to fill.
        // Because initViews runs only once, they otherwise stay empty.
        if (newRelease != null) {
            titleView.setText(newRelease.title == null ? "" : newRelease.title.toUpperCase());
        }

        titleView.setEllipsize(TextUtils.TruncateAt.END);

        similarTracksAdapter = new SimilarTracksAdapter(getActivity());
        listView.setAdapter(similarTracksAdapter);

        similarAlbumsAdapter = new SimilarAlbumsAdapter(getActivity(), this);
        gridView.setAdapter(similarAlbumsAdapter);

        setEmptyState(false);

        showArtistInfo();
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        groupMoreButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        playModeButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        // Tapping a track row plays the album from that row. Tapping the row's option icon records
        // the row and starts the favorites lookup that leads to the track options dialog.
        similarTracksAdapter.setOnTrackClickListener(new SimilarTracksAdapter.OnTrackClickListener() {

            @Override
            public void onTrackClick(int position) {
                NewReleaseDetailFragment.this.playTrack(position);
            }
        });
        similarTracksAdapter.setOnTrackOptionClickListener(new SimilarTracksAdapter.OnTrackOptionClickListener() {

            @Override
            public void onTrackOptionClick(int position) {
                selectedIndex = position;
                loadTracks();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A similar-album tap opens a fresh instance of this page for that release and
                // pushes it onto the back stack. Grid items come from getGenreNewReleases and are
                // cast to QobuzNewReleasesItem.
                NewReleaseDetailFragment f = new NewReleaseDetailFragment();
                f.setNewRelease((QobuzNewReleasesItem) similarAlbums.get(position));
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The top-bar more button opens the album options, but only once tracks have loaded.
            if (v == moreButton) {
                if (tracks == null || tracks.size() <= 0) {
                    return;
                }
                NewReleaseDetailFragment.this.loadAlbums();
            } else if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == playButton) {
                // The play button always starts from the first track.
                NewReleaseDetailFragment.this.playTrack(0);
            } else if (v == playModeButton) {
                int playMode = 0;
                String play_mode = "";
                int next_track_id = 0;

                // Shuffle needs at least one track. With none, the tap is ignored and shuffleOn
                // keeps its value.
                int rnd_seed = tracks == null ? 0 : tracks.size();

                if (rnd_seed <= 0) {
                    return;
                }
                shuffleOn = !shuffleOn;

                // 2: shuffle, 0: in order
                if (shuffleOn) {
                    playMode = 2;
                    play_mode = "mode shuffle";
                    Random rand = new Random();
                    next_track_id = rand.nextInt(rnd_seed);
                } else {
                    playMode = 0;
                    play_mode = "mode list";
                }
                WAApplication.instance.getPlayerController().setPlayMode(playMode);
                playTrack(next_track_id);

                // The button drawable is changed by sending play_mode through the handler rather
                // than being set directly here.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("play mode", play_mode);
                msg.setData(data);
                handler.sendMessage(msg);
            } else if (v == presetButton) {
                playAllAlbumTracks();

            } else if (v == groupMoreButton) {
                // The list page receives every similar album, while the grid here shows at most
                // four.
                QobuzAlbumListFragment f = new QobuzAlbumListFragment();
                f.setData(newRelease, groupTitleText.getText().toString());
                f.setAlbums(similarAlbums);
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
            }
        }
    };

    /**
     * Builds the preset payload with one AlbumInfo per NewReleaseDetailTracks entry; entries of
     * other types are skipped. Each entry is stamped with the album title, the cover and artist
     * name from albumInfo, and the album and artist ids when they are numeric. showPresetDialog
     * receives this list together with the same album/get search URL that playback uses.
     */
    private void playAllAlbumTracks() {
        if (tracks == null || tracks.size() <= 0)
            return;

        List<AlbumInfo> list = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            QobuzBaseItem ptsi_base = tracks.get(i);
            AlbumInfo info = new AlbumInfo();
            if (ptsi_base instanceof NewReleaseDetailTracks) {
                info = ((NewReleaseDetailTracks) tracks.get(i)).convertAlbums(tracks.get(i));
                info.album = newRelease.title == null ? "" : newRelease.title;
                // qobuz_id and artist_id are strings. They are parsed only when
                // StringUtils.isNumeric accepts them; otherwise album_id and Singer_ID keep
                // whatever convertAlbums produced.
                if (albumInfo != null && StringUtils.isNumeric(albumInfo.qobuz_id)) {
                    info.album_id = Long.parseLong(albumInfo.qobuz_id);
                }
                info.albumArtURI = albumInfo == null ? "" : albumInfo.image_large;
                info.artist = albumInfo == null ? "" : albumInfo.artist_name;
                info.creator = albumInfo == null ? "" : albumInfo.artist_name;
                if (albumInfo != null && StringUtils.isNumeric(albumInfo.artist_id)) {
                    info.Singer_ID = Long.parseLong(albumInfo.artist_id);
                }
                list.add(info);
            }
        }
        PresetModeItem presetItem = new PresetModeItem();
        presetItem.activity = getActivity();
        presetItem.parent = rootView;
        presetItem.search_id = 0;
        presetItem.Url = "";
        presetItem.search_page = 0;
        presetItem.page_count = 0;
        presetItem.albumlist = list;
        presetItem.sourceType = "Qobuz";
        presetItem.Metadata = null;
        presetItem.isRadio = false;
        presetItem.title = newRelease.title;
        presetItem.strImgUrl = newRelease.image_large;
        presetItem.queueName = newRelease.title;
        // offset 0 and limit 500 request up to 500 tracks of this album, and the URL carries the
        // app id and the current user's auth token. The same format string is also built in
        // playTrack and in the play-next option.
        presetItem.searchUrl = String.format(QobuzConfig.BASE_URL + "album/get?album_id=%s&app_id=%s&offset=0&limit=500&user_auth_token=%s",
                newRelease.id,
                QobuzConfig.APP_ID,
                AudioSettingsManager.getInstance().getUserInfo().auth_token);
        showPresetDialog(presetItem);
    }

    /**
     * pos must be a valid index into tracks. Callers pass 0, a tapped row position, or a random
     * index below tracks.size().
     */
    private void playTrack(int pos) {
        if (tracks == null || tracks.size() <= 0)
            return;

        QobuzBaseItem detailItem = tracks.get(pos);
        if (detailItem instanceof NewReleaseDetailTracks) {
            NewReleaseDetailTracks item = (NewReleaseDetailTracks) detailItem;
            // A track flagged as not displayable stops here, before the queue is built, and a
            // toast names that track.
            if (!item.displayable) {
                String s = String.format(SkinStrings.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"), item.title);
                WAApplication.instance.showToast(getActivity(), true, s);
                return;
            }
        }

        SourceItemBase sidb = new SourceItemBase();
        sidb.Source = "Qobuz";
        sidb.Quality = AudioSettingsManager.getInstance().getStreamingQuality() + "";
        sidb.Name = newRelease.title;
        sidb.SearchUrl = String.format(QobuzConfig.BASE_URL + "album/get?album_id=%s&app_id=%s&offset=0&limit=500&user_auth_token=%s",
                newRelease.id,
                QobuzConfig.APP_ID,
                AudioSettingsManager.getInstance().getUserInfo().auth_token);
        List<AlbumInfo> list = new ArrayList<>();

        // The whole album becomes the queue, and pos selects the starting track. Every element is
        // cast to NewReleaseDetailTracks here.
        for (int i = 0; i < tracks.size(); i++) {
            AlbumInfo aif = ((NewReleaseDetailTracks) tracks.get(i)).convertAlbums(tracks.get(i));
            list.add(aif);
        }

        PlayQueueService.play(sidb, list, pos);
        // onPlayStarted runs only after the queue has been handed to PlayQueueService.
        onPlayStarted();
    }

    /**
     * Chooses which favorites list is fetched, which option set is built, and whether options act
     * on the selected track or on the whole album. loadTracks and loadAlbums set it.
     */
    private boolean tracksMode = true;

    /**
     * Both loaders set isOptionPending before the request, so the favorites callback knows a
     * dialog is still wanted. The dialog's dismiss and click listeners clear it.
     */
    private void loadTracks() {
        tracksMode = true;
        isOptionPending = true;
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        fetchTracksOrAlbums("tracks");
    }

    private void loadAlbums() {
        tracksMode = false;
        isOptionPending = true;
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        fetchTracksOrAlbums("albums");
    }


    /**
     * Track options in dialog order: the favorites toggle (type 3, with icon and title chosen by
     * inFavorites), add to playlists (4), play next (5) and see artist (6).
     */
    private void buildTrackOptions() {
        SongOptionItem soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 3;
        if (inFavorites) {
            soi.icon_ID = R.drawable.icon_option0;
            soi.strTitle = SkinStrings.getString("qobuz_Delete_from_Favorites");
        } else {
            soi.icon_ID = R.drawable.icon_option1;
            soi.strTitle = SkinStrings.getString("qobuz_Add_to_Favorites");
        }
        optionItems.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 4;
        soi.icon_ID = R.drawable.icon_option2;
        soi.strTitle = SkinStrings.getString("qobuz_Add_to_Playlists");
        optionItems.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 5;
        soi.icon_ID = R.drawable.icon_option3;
        soi.strTitle = SkinStrings.getString("qobuz_Play_next");
        // Play next is enabled only when a device is selected and its DLNA play medium lists
        // SONGLIST-NETWORK or SONGLIST-LOCAL. With no device it is disabled.
        DeviceItem dev = WAApplication.instance.currentDevice;
        if (dev != null && (dev.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || dev.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            soi.bEnable = true;
        } else {
            soi.bEnable = false;
        }
        optionItems.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 6;
        soi.icon_ID = R.drawable.icon_option4_an;
        soi.strTitle = SkinStrings.getString("qobuz_See_Artist");
        optionItems.add(soi);


    }

    /**
     * Album options in dialog order: the favorites toggle (3), add to playlists (4), see artist
     * (6) and description (7). There is no play-next entry.
     */
    private void buildAlbumOptions() {
        SongOptionItem soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 3;
        if (inFavorites) {
            soi.icon_ID = R.drawable.icon_option0;
            soi.strTitle = SkinStrings.getString("qobuz_Delete_from_Favorites");
        } else {
            soi.icon_ID = R.drawable.icon_option1;
            soi.strTitle = SkinStrings.getString("qobuz_Add_to_Favorites");
        }
        optionItems.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 4;
        soi.icon_ID = R.drawable.icon_option2;
        soi.strTitle = SkinStrings.getString("qobuz_Add_to_Playlists");
        optionItems.add(soi);


        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 6;
        soi.icon_ID = R.drawable.icon_option4_an;
        soi.strTitle = SkinStrings.getString("qobuz_See_Artist");
        optionItems.add(soi);


        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 7;
        soi.icon_ID = R.drawable.intercome_intercomhome_006;
        soi.strTitle = SkinStrings.getString("qobuz_Description");
        optionItems.add(soi);
    }

    @Override
    public void buildOptionItems() {
        // When the page is not active this returns early and leaves optionItems as they were.
        if (!isPageActive())
            return;
        // Clearing before building keeps entries from an earlier dialog out of the new list.
        if (optionItems != null)
            optionItems.clear();

        if (tracksMode) {
            buildTrackOptions();
        } else {
            buildAlbumOptions();
        }
    }

    @Override
    protected void showOptionsDialog(View view) {
        // In track mode the dialog gets every track, enriched with album metadata from newRelease,
        // with selectedIndex marked. In album mode it gets a single AlbumInfo with title, artist
        // and cover, at index 0.
        List<AlbumInfo> alAi = new ArrayList<AlbumInfo>();

        if (tracksMode) {
            int total = tracks.size();
            for (int i = 0; i < total; i++) {
                NewReleaseDetailTracks item = (NewReleaseDetailTracks) tracks.get(i);
                AlbumInfo ai = item.convertAlbums(item);
                ai.title = item.title;
                ai.artist = newRelease.artist_name;
                ai.albumArtURI = newRelease.image_large;
                if (StringUtils.isNumeric(newRelease.id)) {
                    ai.album_id = Long.parseLong(newRelease.id);
                }
                if (StringUtils.isNumeric(newRelease.artist_id)) {
                    ai.Singer_ID = Long.parseLong(newRelease.artist_id);
                }
                ai.creator = newRelease.artist_name;
                // The album title is set only for tracks whose id is non-empty.
                if (this.tracks != null && !StringUtils2.isEmpty(item.id)) {
                    ai.album = newRelease.title == null ? "" : newRelease.title;
                }
                if (ai != null) {
                    alAi.add(ai);
                }

            }
            showAlbums(alAi, selectedIndex);
        } else {
            AlbumInfo ai = new AlbumInfo();
            ai.title = newRelease.title;
            ai.artist = newRelease.artist_name;
            ai.albumArtURI = newRelease.image_large;
            alAi.add(ai);
            showAlbums(alAi, 0);
        }
        // Options are rebuilt after showAlbums so they reflect the inFavorites value from the
        // latest favorites lookup.
        buildOptionItems();
        optionDialog.setOptions(optionItems);
        optionDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        optionDialog.setOnDismissListener(new SongOptionDialog.OnDismissListener() {

            @Override
            public void onDismiss() {
                isOptionPending = false;
                optionDialog.dismiss();
            }
        });
        optionDialog.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {

            @Override
            public void onOptionClick(int nIndex, List<SongOptionItem> listSO) {
                // Both listeners clear isOptionPending, so a favorites response that arrives
                // afterwards does not open the dialog again.
                isOptionPending = false;
                if (tracksMode) {
                    onTrackOptionSelected(nIndex);
                } else {
                    onAlbumOptionSelected(nIndex);
                }
                optionDialog.dismiss();
            }
        });
    }

    private void onTrackOptionSelected(int nIndex) {
        // nIndex is a position in optionItems, but the action is chosen by option_Type. Reordering
        // the build methods therefore does not change what each entry does.
        SongOptionItem soi = optionItems.get(nIndex);
        if (soi.option_Type == 3) {
            if (inFavorites) {
                deleteFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (soi.option_Type == 4) {
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            intent.putExtra("TabQobuzMgtActivity_data_item", newRelease);
            // Only the selected track is sent to the playlist screen, wrapped in a single-element
            // list.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(tracks.get(selectedIndex)));
            startActivity(intent);
        } else if (soi.option_Type == 5) {
            // Play next reuses the shared sourceItem. It is cleared, named CurrentQueue, and given
            // this album's search URL and the current streaming quality before addToPlayQueue
            // runs.
            sourceItem.clear(sourceItem);
            sourceItem.Name = "CurrentQueue";
            sourceItem.Source = "Qobuz";
            sourceItem.SearchUrl = String.format(QobuzConfig.BASE_URL + "album/get?album_id=%s&app_id=%s&offset=0&limit=500&user_auth_token=%s",
                    newRelease.id,
                    QobuzConfig.APP_ID,
                    AudioSettingsManager.getInstance().getUserInfo().auth_token);
            sourceItem.isRadio = false;
            sourceItem.Quality = AudioSettingsManager.getInstance().getStreamingQuality() + "";
            addToPlayQueue();
        } else if (soi.option_Type == 6) {
            ArtistDetailFragment f = new ArtistDetailFragment();
            f.setArtist(newRelease);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        }
    }

    private void onAlbumOptionSelected(int nIndex) {
        SongOptionItem soi = optionItems.get(nIndex);
        if (soi.option_Type == 3) {
            if (inFavorites) {
                deleteFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (soi.option_Type == 4) {
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            intent.putExtra("TabQobuzMgtActivity_data_item", newRelease);
            // In album mode the whole track list goes to the playlist screen. The activity is cast
            // to MusicContentPagersActivity before starting it.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) tracks);
            ((MusicContentPagersActivity) getActivity()).startActivity(intent);
        } else if (soi.option_Type == 6) {
            ArtistDetailFragment f = new ArtistDetailFragment();
            f.setArtist(newRelease);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        } else if (soi.option_Type == 7) {
            QobuzArtistFragment f = new QobuzArtistFragment();
            f.setAlbumInfo(albumInfo);
            f.setNewRelease(newRelease);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        }
    }

    /**
     * mode is "tracks" or "albums". In tracks mode the response decides inFavorites by matching
     * the selected track; in albums mode it matches albumInfo. A failure sets inFavorites to
     * false, and in either case the progress dialog closes and the options dialog opens on the
     * handler.
     */
    private void fetchTracksOrAlbums(String mode) {
        PlaylistApi.getFavorites(mode, new PlaylistApi.ApiCallback() {

            @Override
            public void onSuccess(final List<QobuzBaseItem> items) {

                // A response that arrives after the dialog was dismissed or answered is dropped.
                // onSuccess checks the flag before posting, while onFailure checks it inside the
                // posted runnable.
                if (!isOptionPending)
                    return;

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (tracksMode) {
                            if (containsCurrentTrack(items)) {
                                inFavorites = true;
                            } else {
                                inFavorites = false;
                            }
                        } else {
                            if (containsCurrentAlbum(items)) {
                                inFavorites = true;
                            } else {
                                inFavorites = false;
                            }
                        }

                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                        NewReleaseDetailFragment.this.showOptionsDialog(rootView);
                    }
                });

            }

            @Override
            public void onFailure(Throwable error, int code) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (!isOptionPending)
                            return;
                        inFavorites = false;
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                        NewReleaseDetailFragment.this.showOptionsDialog(rootView);
                    }
                });
            }
        });
    }

    /**
     * Returns true when any SearchTracksItem in the favorites has the same id as the track at
     * selectedIndex. Other item types are ignored, and an empty or null list gives false.
     */
    private boolean containsCurrentTrack(List<QobuzBaseItem> remoteTracks) {
        if (remoteTracks == null || remoteTracks.size() <= 0) {
            return false;
        }

        if (tracks == null || tracks.size() <= 0)
            return false;

        NewReleaseDetailTracks currentTrack = (NewReleaseDetailTracks) tracks.get(selectedIndex);
        int cnt = remoteTracks.size();
        for (int i = 0; i < cnt; i++) {
            QobuzBaseItem obj = remoteTracks.get(i);
            if (obj instanceof SearchTracksItem) {
                SearchTracksItem item = (SearchTracksItem) obj;
                if (currentTrack.id.equals(item.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares albumInfo.id with the id of every SearchAlbumsItem in the favorites. Null or empty
     * input, or a null albumInfo, gives false.
     */
    private boolean containsCurrentAlbum(List<QobuzBaseItem> remoteAlbums) {
        if (remoteAlbums == null || remoteAlbums.size() <= 0) {
            return false;
        }
        if (albumInfo == null)
            return false;
        int cnt = remoteAlbums.size();
        for (int i = 0; i < cnt; i++) {
            QobuzBaseItem obj = remoteAlbums.get(i);
            if (obj instanceof SearchAlbumsItem) {
                SearchAlbumsItem item = (SearchAlbumsItem) obj;
                if (albumInfo.id.equals(item.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records whether the selected track or album was in the user's favorites at the last lookup.
     * It decides both the favorites entry's title and whether selecting it adds or deletes.
     */
    private boolean inFavorites = false;

    /**
     * Sends the selected track id under track_ids, or the album id under album_ids. On success an
     * ArtistEvent of Type_Delete_Albums is posted on the EventBus in both modes; a failure does
     * nothing.
     */
    private void deleteFromFavorites() {
        String tag = "";
        String ids = "";
        if (tracksMode) {
            NewReleaseDetailTracks currentTrack = (NewReleaseDetailTracks) tracks.get(selectedIndex);
            tag = "track_ids";
            ids = currentTrack.id;
        } else {
            tag = "album_ids";
            ids = albumInfo == null ? "" : albumInfo.id;
        }

        PlaylistApi.deleteFavorite(tag, ids, new PlaylistApi.ApiCallback() {

            @Override
            public void onSuccess(List<QobuzBaseItem> roots) {
                ArtistEvent event = new ArtistEvent(MessageType.Type_Delete_Albums);
                EventBus.getInstance().post(event);
                return;
            }

            @Override
            public void onFailure(Throwable error, int code) {
            }
        });
    }


    /**
     * Builds the same tag and id as deleteFromFavorites and keeps the item title for the toast. On
     * success it posts an ArtistEvent of Type_Add_Albums and shows the title followed by the added
     * text in lower case; on failure it shows the title with the failed text.
     */
    public void addToFavorites() {
        String tag = "";
        String ids = "";
        final String title;
        if (tracksMode) {
            NewReleaseDetailTracks currentTrack = (NewReleaseDetailTracks) tracks.get(selectedIndex);
            tag = "track_ids";
            ids = currentTrack.id;
            title = currentTrack.title;
        } else {
            tag = "album_ids";
            ids = albumInfo == null ? "" : albumInfo.id;
            title = albumInfo == null ? "" : albumInfo.title;
        }

        PlaylistApi.addFavorite(tag, ids, new PlaylistApi.ApiCallback() {

            @Override
            public void onSuccess(List<QobuzBaseItem> roots) {
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ArtistEvent event = new ArtistEvent(MessageType.Type_Add_Albums);
                        EventBus.getInstance().post(event);
                        WAApplication.instance.showToast(getActivity(), true, title + " " + SkinStrings.getString("qobuz_added_to_favorites").toLowerCase());
                    }
                });


            }

            @Override
            public void onFailure(Throwable error, int code) {
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        WAApplication.instance.showToast(getActivity(), true, title + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }
        });
    }

    @Override
    public void applyVisibility() {

        // INVISIBLE keeps the button's space in the header, so the other buttons stay in place.
        if (AppConfig.hidePresetButton) {
            presetButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showArtistInfo() {
        if (newRelease == null) {
            return;
        }
        // Header values come from the item passed to setNewRelease rather than from the detail
        // response, so they show before detailCallback returns.
        discText.setText(newRelease.media_count + " " + SkinStrings.getString("qobuz_Disc"));
        artistText.setText(newRelease.artist_name);
        tracksCountText.setText(newRelease.tracks_count + " " + SkinStrings.getString("qobuz_Tracks"));
        durationText.setText(TimeUtils.formatDuration(newRelease.duration));
        {
            // The cover is drawn with corner radius 15, a placeholder and error image, and source
            // images cached on disk.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(R.drawable.global_images)
                    .setErrorResId(R.drawable.global_images)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setRadius(15)
                    .build();
            GlideMgtUtil.loadStringRes(getContext(), coverIcon, newRelease.image_large, config, null);
        }

        {
            // The backdrop uses the same image, blurred and sized to the screen width and the
            // width_150 dimension.
            ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth, (int) getResources().getDimension(R.dimen.width_150));
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(R.drawable.global_images)
                    .setErrorResId(R.drawable.global_images)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setBlur(true)
                    .setSize(size)
                    .build();
            GlideMgtUtil.loadStringRes(getContext(), headBackground, newRelease.image_large, config, null);
        }

    }


    /*qobuz api*/

    private void loadDetail() {
        // The flag is reset first so the loading dialog waits for this request's answer. When
        // newRelease is null, no request is sent and the flag stays false, leaving the 5000 ms
        // timer in showLoading to hide the dialog.
        detailLoaded = false;
        if (newRelease == null) {
            return;
        }
        PlaylistApi.getAlbumDetail(newRelease.id, detailCallback);
    }

    boolean detailLoaded = false;
    boolean similarLoaded = false;
    PlaylistApi.ApiCallback detailCallback = new PlaylistApi.ApiCallback() {

        @Override
        public void onSuccess(List<QobuzBaseItem> root) {
            // Only the first result is used; it is cast to NewReleaseDetailItem, and albumInfo and
            // tracks are replaced from it. An empty or null result keeps the previous values.
            if (root != null && root.size() > 0 && root.get(0) != null) {
                NewReleaseDetailItem item = (NewReleaseDetailItem) root.get(0);
                albumInfo = item.mAlbumInfoItem;
                tracks = item.mTracksList;
                refreshTracksView();
            }
            // Success and failure both mark the request as done, so one failed request does not
            // keep the dialog open.
            detailLoaded = true;
            if (detailLoaded && similarLoaded) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }

        @Override
        public void onFailure(Throwable error, int code) {
            detailLoaded = true;
            if (detailLoaded && similarLoaded) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }
    };

    private void loadSimilar() {
        similarLoaded = false;
        if (newRelease == null) {
            return;
        }
        // Requests up to 500 new releases in this album's genre, starting from offset 0.
        PlaylistApi.getGenreNewReleases(newRelease.genre_id, 0, 500, similarCallback);
    }

    PlaylistApi.ApiCallback similarCallback = new PlaylistApi.ApiCallback() {

        @Override
        public void onSuccess(final List<QobuzBaseItem> root) {
            // showSimilarAlbums posts its work to the handler, so the grid may fill after the flag
            // below is set.
            showSimilarAlbums(root);
            similarLoaded = true;
            if (detailLoaded && similarLoaded) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }

        @Override
        public void onFailure(final Throwable error, final int code) {
            similarLoaded = true;
            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (detailLoaded && similarLoaded) {
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    }
                }
            });


        }
    };


    /**
     * An empty or null list hides the whole similar-albums section. Otherwise each item's song_id
     * is copied into album_id, the first item matching this page's album_id is removed, and the
     * remaining list becomes similarAlbums, of which the adapter shows at most four.
     */
    private void showSimilarAlbums(final List<QobuzBaseItem> root) {

        if (handler == null)
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {

                if (root == null || root.size() == 0) {
                    gridLayout.setVisibility(View.GONE);
                    return;
                }
                // drop the album shown on this page from the similar list
                for (int i = 0; i < root.size(); i++) {
                    QobuzNewReleasesItem item = (QobuzNewReleasesItem) root.get(i);
                    item.album_id = item.song_id;
                    if (item.album_id == newRelease.album_id) {
                        // The loop breaks right after the removal, so the removal does not disturb
                        // the iteration and at most one entry is dropped.
                        root.remove(item);
                        break;
                    }
                }
                similarAlbums = root;
                gridLayout.setVisibility(View.VISIBLE);
                similarAlbumsAdapter.setDisplayCount(4);
                similarAlbumsAdapter.setItems(similarAlbums);
                similarAlbumsAdapter.notifyDataSetChanged();

            }
        });

    }


    /**
     * Posts to the handler so adapter changes happen on the main thread. It does nothing before
     * the adapter has been created.
     */
    private void refreshTracksView() {

        if (handler == null)
            return;
        if (similarTracksAdapter == null)
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {

                similarTracksAdapter.setItems(tracks);
                similarTracksAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * true shows the layout with the No Results text; false hides it.
     */
    private void setEmptyState(boolean hide) {

        if (hide) {
            emptyLayout.setVisibility(View.VISIBLE);
            String s = SkinStrings.getString("qobuz_No_Results");
            emptyTextView.setText(s);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }


	/**
	 * Besides the base class handling, a TYPE_FRAGMENT_HIDE menu message re-applies the current
	 * tracks to the adapter.
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof MessageMenuObject) {
			MessageMenuObject object = (MessageMenuObject) data;
			if (object.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {

				refreshTracksView();
			}
		}

	}
    

}
