/*
 * Shows one playlist's tracks in a pull-to-refresh list under a header that holds up to four cover
 * images, the owner, the track count, the duration and the privacy label. From this page the user
 * can play or shuffle the tracks, save them as a preset, and open an option sheet for either one
 * track or the whole playlist. setPlaylist must be called before the view is built, because
 * initViews and updateHeaderInfo read playlistItem straight away. Tracks arrive in pages of 50
 * from PlaylistApi.getPlaylistDetail, and loadCallback and onTracksLoaded merge them into the
 * shared items list. The adapter, playback and every option handler index that list by position.
 * Option flows set isTrackMode and isOptionPending, fetch favourite or subscription state, and
 * then build and show the dialog; network results reach the views by posting through handler.
 */
package com.galsaza.view.pagesmsccontent.qobuz.addtoplaylist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.action.qobuz.QobuzConfig;
import com.galsaza.adapter.qobuz.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.EventBus;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.StringUtils2;
import com.galsaza.utils.TimeUtils;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.dlg.ListDialog;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.artistdetail.ArtistDetailFragment;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.NewReleaseDetailFragment;

import config.AppConfig;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Random;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fragment for one playlist, driven by the inherited page lifecycle: onCreateView builds the views
 * once, loadData starts the first page load, and the Observer hook update refreshes rows when the
 * base class reports a fragment hide.
 */
public class PlaylistDetailFragment extends QobuzBaseFragment {
    /**
     * Created in initViews and fed through setItems. Its item and option callbacks report
     * positions that are used directly as indexes into items.
     */
    private TrackAdapter adapter;

    /**
     * Bound to the Looper of the thread that constructs the fragment. Network callbacks post
     * Runnables here before touching views, and onButtonClick sends it messages for the play-mode
     * button. Every message must carry a "play mode" string, because handleMessage calls equals on
     * it without a null check. Only "mode shuffle" selects the highlighted drawable; any other
     * value selects the default one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String type = bundle.getString("play mode");

            if (type.equals("mode shuffle")) {
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_highlighted);

            } else {
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_default);
            }

        }
    };

    /**
     * Taken from the application object in onCreate and used later for the colours of the privacy
     * dialog.
     */
    private Resources resources = null;
    private View gridLayout = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;

    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    /**
     * Must be set through setPlaylist before the view is created. Its name, id, owner fields and
     * image_large[0] are read in many places without null checks.
     */
    private QobuzPlaylistItem playlistItem = null;
    /**
     * Four header slots. The n-th entry of image_large fills iconN with a sharp image and iconBgN
     * with a blurred copy.
     */
    private ImageView iconBg1 = null;
    private ImageView iconBg2 = null;
    private ImageView iconBg3 = null;
    private ImageView iconBg4 = null;
    private ImageView icon1 = null;
    private ImageView icon2 = null;
    private ImageView icon3 = null;
    private ImageView icon4 = null;
    private Button playButton = null;
    /**
     * Its background shows whether shuffle is on; handleMessage is the only code that changes it.
     */
    private Button playModeButton = null;
    private Button presetButton = null;
    private TextView ownerText = null;
    private TextView tracksCountText = null;
    private TextView durationText = null;
    private TextView privacyText = null;
    /**
     * Flips on each play-mode press, but only while tracks are loaded. It starts false, so the
     * first press switches to shuffle.
     */
    private boolean shuffleEnabled = false;
    /**
     * List position of the track whose option button was pressed last. The favourite check, the
     * track favourite calls and the artist, album and add-to-playlist options all read items at
     * this index. It defaults to 0.
     */
    private int selectedIndex = 0;

    /**
     * Passed in with the playlist. deletePlaylist and unsubscribePlaylist post the delete event
     * and leave the page only when it is false.
     */
    private boolean isSubscribed = false;
    /**
     * Shared track list. The first non-empty page replaces it by reference, and later pages are
     * appended to it in place, so the adapter, playTrack and the option handlers all see the same
     * object.
     */
    private List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
    /**
     * Offset of the next page request. It stays 0 for the first load. A pull at the end sets it to
     * the number of tracks already held: with 50 loaded, the next request asks for tracks 50 to
     * 99.
     */
    private int loadOffset = 0;

    /**
     * One listener for all title-bar and header buttons; onButtonClick tells them apart by
     * comparing view references.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    };

    // true: options for the selected track, false: options for the whole playlist
    private boolean isTrackMode = true;
    /**
     * In track mode, whether the selected track is among the favourite tracks. In playlist mode,
     * whether this playlist appears among the user's playlists. It is recomputed before every
     * option dialog and treated as false when that lookup fails.
     */
    private boolean isFavorite = false;

    /**
     * Must run before the fragment's view is created. The flag decides whether a later delete or
     * unsubscribe closes this page.
     */
    public void setPlaylist(QobuzPlaylistItem item, boolean isSubscribed) {
        this.playlistItem = item;
        this.isSubscribed = isSubscribed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read from the application, so it does not depend on the fragment already being attached
        // to a context.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
        hasOptionMenu = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once per fragment instance. When the fragment is shown
        // again, the existing list, header and listeners are reused instead of being inflated and
        // bound a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_playlist_detail, null);

            initViews();

            bindListeners();

            initData();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Runs reloadTracks 100 ms later through handler, using whatever loadOffset holds at that
     * moment (0 on first use).
     */
    @Override
    protected void loadData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadTracks();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Order matters here. pullListView must exist before bindHeaderViews attaches the header, and
     * the header views must be bound before updateHeaderInfo fills them and before presetButton is
     * hidden. playlistItem must already be set.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        gridLayout = rootView.findViewById(R.id.vgridlayout);
        pullListView = (PTRListView) rootView.findViewById(R.id.vlist);
        // Only a pull at the end of the list triggers a refresh, and the listener set in
        // bindListeners treats it as load-more.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Sets the loading text to opaque white.
        pullListView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xFFFFFFFF));
        pullListView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(rootView);

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        // A playlist without a name shows an empty title rather than failing.
        titleView.setText(playlistItem.name == null ? "" : playlistItem.name);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        adapter = new TrackAdapter(getActivity(), this);
        pullListView.setAdapter(adapter);

        bindHeaderViews();
        updateHeaderInfo();



        // INVISIBLE keeps the button's space in the header layout, so the other header controls do
        // not move.
        if (AppConfig.hidePreset) {
            presetButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the header layout, looks up its views into the fields, and adds it as a ListView
     * header so it scrolls together with the tracks.
     */
    private void bindHeaderViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.item_header_album_tracks2, null);

        iconBg1 = (ImageView) header.findViewById(R.id.viconbg1);
        iconBg2 = (ImageView) header.findViewById(R.id.viconbg2);
        iconBg3 = (ImageView) header.findViewById(R.id.viconbg3);
        iconBg4 = (ImageView) header.findViewById(R.id.viconbg4);
        icon1 = (ImageView) header.findViewById(R.id.vicon1);
        icon2 = (ImageView) header.findViewById(R.id.vicon2);
        icon3 = (ImageView) header.findViewById(R.id.vicon3);
        icon4 = (ImageView) header.findViewById(R.id.vicon4);
        playButton = (Button) header.findViewById(R.id.vplay);
        playModeButton = (Button) header.findViewById(R.id.vplaymode);
        presetButton = (Button) header.findViewById(R.id.vpreset);
        ownerText = (TextView) header.findViewById(R.id.vtxt1);
        tracksCountText = (TextView) header.findViewById(R.id.vtxt2);
        durationText = (TextView) header.findViewById(R.id.vtxt3);
        privacyText = (TextView) header.findViewById(R.id.vtxt4);

        pullListView.getRefreshableView().addHeaderView(header);
    }

    /**
     * Uses fields set in initViews and bindHeaderViews, so it must run after them.
     */
    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        playModeButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more: the next request starts after the tracks already held. Any overlap
                // with tracks already in the list is removed in appendNewTracks.
                if (items != null) {
                    loadOffset = items.size();
                }

                reloadTracks();
            }
        });

        // Tapping a row starts playback of the whole list at that position.
        adapter.setItemClickListener(new TrackAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playTrack(position);
            }
        });

        // Tapping a row's option button remembers the row and starts the track option flow. That
        // flow first fetches the favourite tracks, so the dialog can offer add or remove.
        adapter.setOptionClickListener(new TrackAdapter.OptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                selectedIndex = position;
                refreshTracks();
            }
        });
    }

    /**
     * Dispatches by view identity. The play button always starts from index 0, and the play-mode
     * button does nothing while no tracks are loaded.
     */
    private void onButtonClick(View v) {
        if (v == moreButton) {
            openPlaylistMenu();
        }

        else if (v == backButton) {
            FragmentNavigator.goBack(getActivity());
        }

        else if (v == playButton) {
            playTrack(0);
        }

        else if (v == playModeButton) {
            int trackCount = 0;
            if (items != null) {
                trackCount = items.size();
            }

            if (trackCount <= 0) {
                return;
            }

            this.shuffleEnabled = !this.shuffleEnabled;

            // mode stays 0 and index stays 0 for list mode. Shuffle sets mode to 2 and picks a
            // random start; both values go to setPlayMode unchanged.
            int mode = 0;
            int index = 0;
            String title = "";
            if (shuffleEnabled) {
                mode = 2;
                Random random = new Random();
                // nextInt gives a value from 0 up to trackCount - 1, so with 12 tracks the start
                // index is 0 to 11.
                index = random.nextInt(trackCount);
                title = "mode shuffle";
            }
            else {
                title = "mode list";
            }

            WAApplication.instance.getPlayerController().setPlayMode(mode);
            // Playback always restarts after a mode change: from a random track when shuffle turns
            // on, from the first track when it turns off.
            playTrack(index);

            Message msg = new Message(); // 创建一个信息实例
            Bundle data = new Bundle();
            // This key and these title values are what handleMessage checks to pick the button
            // drawable.
            data.putString("play mode", title);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        else if (v == presetButton) {
            addToPreset();
        }
    }

    /**
     * Does nothing when no tracks are loaded. Only PlaylistDetailItem entries are converted; each
     * gets the playlist name as its album, and the playlist id as album_id only when that id is
     * numeric. The preset also carries the first cover URL and a search URL for offset 0, limit
     * 500, built with the user's auth token, regardless of how many pages are loaded here.
     */
    private void addToPreset() {

        if (this.items != null && this.items.size() > 0) {
            List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
            for (int i = 0; i < items.size(); i++) {
                AlbumInfo info;
                QobuzBaseItem base = items.get(i);
                info = new AlbumInfo();
                if (base instanceof PlaylistDetailItem) {
                    info = ((PlaylistDetailItem) items.get(i)).convertAlbums(items.get(i));
                    info.album = this.playlistItem.name;
                    if (StringUtils.isNumeric(playlistItem.id)) {
                        info.album_id = Long.parseLong(playlistItem.id);
                    }
                    albumList.add(info);
                }

            }
            PresetModeItem presetModeItem = new PresetModeItem();
            presetModeItem.activity = getActivity();
            presetModeItem.parent = rootView;
            presetModeItem.search_id = 0;
            presetModeItem.Url = "";
            presetModeItem.search_page = 0;
            presetModeItem.page_count = 0;
            presetModeItem.albumlist = albumList;
            presetModeItem.sourceType = "Qobuz";
            presetModeItem.Metadata = null;
            presetModeItem.isRadio = false;
            presetModeItem.title = playlistItem.name;
            // Reads image_large[0] without checking the array length.
            presetModeItem.strImgUrl = playlistItem.image_large[0];
            presetModeItem.queueName = playlistItem.name;
            presetModeItem.searchUrl = String.format(QobuzConfig.BASE_URL + "playlist/get?app_id=%s&playlist_id=%s&extra=%s&offset=%d&limit=%d&user_auth_token=%s", QobuzConfig.APP_ID, playlistItem.id, "tracks", 0, 500,
                    AudioSettingsManager.getInstance().getUserInfo().auth_token);
            showPresetDialog(presetModeItem);
        }
    }

    /**
     * Requires index to be within items. If the chosen entry is a PlaylistDetailItem that is not
     * displayable, it shows a rights toast with the track title and plays nothing. Otherwise every
     * entry is cast to PlaylistDetailItem and converted, and the whole list goes to
     * PlayQueueService with index as the starting track.
     */
    private void playTrack(int index) {
        if (this.items != null && this.items.size() > 0) {
            QobuzBaseItem item = items.get(index);
            if (item instanceof PlaylistDetailItem) {
                PlaylistDetailItem playlistDetailItem = (PlaylistDetailItem) item;
                if (!playlistDetailItem.displayable) {
                    String info = String.format(SkinStrings.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"),
                            playlistDetailItem.title);
                    WAApplication.instance.showToast(getActivity(), true, info);
                    return;
                }
            }

            SourceItemBase q = new SourceItemBase();
            q.Source = "Qobuz";
            q.Name = playlistItem.name;
            // The streaming quality is passed on as text by appending it to an empty string.
            q.Quality = AudioSettingsManager.getInstance().getStreamingQuality() + "";
            // The queue's search URL asks for the first 500 tracks of this playlist with the
            // user's auth token.
            q.SearchUrl = String.format(QobuzConfig.BASE_URL + "playlist/get?app_id=%s&playlist_id=%s&extra=%s&offset=%d&limit=%d&user_auth_token=%s", QobuzConfig.APP_ID, playlistItem.id, "tracks", 0, 500,
                    AudioSettingsManager.getInstance().getUserInfo().auth_token);

            List<AlbumInfo> qobuzAlbumList = new ArrayList<AlbumInfo>();
            for (int i = 0; i < items.size(); i++) {
                AlbumInfo albumInfo = ((PlaylistDetailItem) items.get(i)).convertAlbums(items.get(i));
                qobuzAlbumList.add(albumInfo);
            }

            // The last argument is an empty varargs array.
            PlayQueueService.play(q, qobuzAlbumList, index, new Object[0]);
            onPlayStarted();
        }
    }

    /**
     * Track option flow: marks track mode and a pending dialog, shows the loading dialog, and asks
     * for the favourite tracks. loadPlaylistByType then sets isFavorite and opens the dialog.
     */
    private void refreshTracks() {
        isTrackMode = true;
        isOptionPending = true;
        String info = SkinStrings.getString("qobuz_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, info);
        this.loadPlaylistByType("tracks");
    }

    /**
     * Playlist option flow: marks playlist mode and a pending dialog, then fetches the user's
     * playlists to decide between subscribe and unsubscribe.
     */
    private void openPlaylistMenu() {
        isTrackMode = false;
        isOptionPending = true;
        String info = SkinStrings.getString("qobuz_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, info);
        this.fetchUserPlaylists();
    }

    /**
     * Both callbacks do nothing once isOptionPending has been cleared, which the dialog's dismiss
     * and click listeners do. On success, isFavorite becomes true only when this playlist's id
     * appears in the returned list. On failure it becomes false, so the dialog still opens with
     * the subscribe entry.
     */
    private void fetchUserPlaylists() {
        PlaylistApi.getUserPlaylists(false, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> items) {
                if (!isOptionPending) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (containsPlaylist(items)) {
                            isFavorite = true;
                        }
                        else {
                            isFavorite = false;
                        }

                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                        // show options
                        showOptionsDialog(rootView);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code) {
                if (!isOptionPending) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFavorite = false;

                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                        // show options
                        showOptionsDialog(rootView);
                    }
                });
            }
        });
    }

    /**
     * Fills optionItems for the selected track. Type 3 adds or removes the track from favourites,
     * type 4 adds it to a playlist (only when the user is not the owner), type 5 plays it next,
     * and types 6 and 7 open its artist or album. handleTrackOption dispatches on option_Type, not
     * on list position, so leaving out type 4 does not shift the meaning of the others.
     */
    private void buildTrackOptions() {
        SongOptionItem item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 3;

        if (this.isFavorite) {
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = SkinStrings.getString("qobuz_Delete_from_Favorites");
        }
        else {
            item.icon_ID = R.drawable.icon_option1;
            item.strTitle = SkinStrings.getString("qobuz_Add_to_Favorites");
        }

        optionItems.add(item);

        boolean isOwner = isOwner();
        if (!isOwner) {
            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 4;
            item.icon_ID = R.drawable.icon_option2;
            item.strTitle = SkinStrings.getString("qobuz_Add_to_Playlists");
            optionItems.add(item);
        }

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 5;
        item.icon_ID = R.drawable.icon_option3;
        item.strTitle = SkinStrings.getString("qobuz_Play_next");

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // Play next is enabled only when a current device exists and its DLNA play-medium string
        // contains one of the two SONGLIST markers; otherwise the entry is shown greyed out.
        if (deviceItem != null
                && (deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            item.bEnable = true;
        }
        else {
            item.bEnable = false;
        }

        optionItems.add(item);



        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 6;
        item.icon_ID = R.drawable.icon_option4_an;
        item.strTitle = SkinStrings.getString("qobuz_See_Artist");
        optionItems.add(item);

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 7;
        item.icon_ID = R.drawable.icon_option5_an;
        item.strTitle = SkinStrings.getString("qobuz_See_Album");
        optionItems.add(item);
    }

    /**
     * The user counts as owner when the username or login equals owner_name, or when the user id
     * equals owner_id. The user info and those three fields must be non-null, because equals is
     * called on them.
     */
    private boolean isOwner() {
        boolean isOwner = AudioSettingsManager.getInstance().getUserInfo().username.equals(playlistItem.owner_name)
                || AudioSettingsManager.getInstance().getUserInfo().login.equals(playlistItem.owner_name) || AudioSettingsManager.getInstance().getUserInfo().id.equals(playlistItem.owner_id);
        return isOwner;
    }

    /**
     * Owners get type 3 for rename, 4 for privacy and 5 for delete. Other users get a single type
     * 3 entry whose icon and text depend on isFavorite: unsubscribe when true, subscribe when
     * false.
     */
    private void buildPlaylistOptions() {
        boolean isOwner = isOwner();

        if (isOwner) {
            SongOptionItem item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 3;
            item.icon_ID = R.drawable.sourcemanage_qobue_031_selected;
            item.strTitle = SkinStrings.getString("qobuz_Edit_name_of_playlist");
            optionItems.add(item);

            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 4;
            item.icon_ID = R.drawable.sourcemanage_qobue_032_selected;
            item.strTitle = SkinStrings.getString("qobuz_Edit_confidentiality");
            optionItems.add(item);

            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 5;
            item.icon_ID = R.drawable.sourcemanage_qobue_033_selected;
            item.strTitle = SkinStrings.getString("qobuz_Delete");
            optionItems.add(item);
        }
        else {
            SongOptionItem item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 3;

            if (isFavorite) {
                item.icon_ID = R.drawable.intercome_intercomhome_007a;
                item.strTitle = SkinStrings.getString("qobuz_Unsubscribe");
            }
            else {
                item.icon_ID = R.drawable.intercome_intercomhome_008a;
                item.strTitle = SkinStrings.getString("qobuz_Subscribe");
            }
            optionItems.add(item);
        }
    }

    /**
     * optionItems belongs to the base class and is cleared first, so options from an earlier
     * dialog do not pile up. Nothing is built while the page is inactive.
     */
    @Override
    public void buildOptionItems() {
        if (!isPageActive()) return;

        if (optionItems != null) {
            optionItems.clear();
        }

        if (this.isTrackMode) {
            buildTrackOptions();
        }
        else {
            buildPlaylistOptions();
        }
    }

    /**
     * In track mode every loaded track becomes an AlbumInfo, with title and album taken from the
     * track, and selectedIndex marks the chosen one. In playlist mode a single entry shows the
     * playlist name, owner and first cover. The options are built after those entries and before
     * the dialog is shown. Both listeners clear isOptionPending.
     */
    @Override
    protected void showOptionsDialog(View parent) {
        List<AlbumInfo> infoList = new ArrayList<AlbumInfo>();

        // track options
        if (this.isTrackMode) {
            for (int i = 0; i < items.size(); i++) {
                // Every entry is cast to PlaylistDetailItem, so this expects items to hold only
                // that type.
                PlaylistDetailItem trackItem = (PlaylistDetailItem) items.get(i);
                AlbumInfo info = trackItem.convertAlbums(trackItem);
                info.title = trackItem.title;
                info.album = trackItem.album_title;
                if (info != null) {
                    infoList.add(info);
                }
            }
            this.showAlbums(infoList, selectedIndex);
        }

        // playlist options
        else {
            AlbumInfo info = new AlbumInfo();
            info.title = this.playlistItem.name;
            info.artist = "By " + this.playlistItem.owner_name;
            info.albumArtURI = this.playlistItem.image_large[0];
            infoList.add(info);
            this.showAlbums(infoList, 0);
        }

        buildOptionItems();
        optionDialog.setOptions(optionItems);
        optionDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        optionDialog.setOnDismissListener(new SongOptionDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOptionPending = false;
                optionDialog.dismiss();
            }
        });

        optionDialog.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {

            @Override
            public void onOptionClick(int index, List<SongOptionItem> items) {
                isOptionPending = false;
                if (isTrackMode) {
                    handleTrackOption(index);
                }
                else {
                    handlePlaylistOption(index);
                }
                optionDialog.dismiss();
            }
        });
    }

    /**
     * Track-mode dispatch on option_Type. Every branch except type 3 and type 5 reads items at
     * selectedIndex.
     */
    private void handleTrackOption(int index) {
        SongOptionItem item = optionItems.get(index);

        if (item.option_Type == 3) {
            if (isFavorite) {
                removeFromFavorites();
            }
            else {
                addToFavorites();
            }
        }

        else if (item.option_Type == 4) {
            // Type 4 opens TabQobuzMgtActivity with two extras: a parent item holding the playlist
            // id and the track's album artist and title, and a one-element track list holding the
            // track id and title. The list returned by Arrays.asList is Serializable, which
            // putExtra needs.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            PlaylistDetailItem trackItem = (PlaylistDetailItem) items.get(selectedIndex);

            QobuzNewReleasesItem parent = new QobuzNewReleasesItem();
            parent.artist_name = trackItem.album_artist_name;
            parent.title = trackItem.title;
            parent.id = this.playlistItem.id;

            NewReleaseDetailTracks tracks = new NewReleaseDetailTracks();
            tracks.id = trackItem.id;
            tracks.title = trackItem.title;

            intent.putExtra("TabQobuzMgtActivity_data_item", parent);
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(tracks));
            startActivity(intent);
        }

        else if (item.option_Type == 5) {
            // Type 5 clears the inherited sourceItem and refills it as "CurrentQueue", with this
            // playlist's 500-track search URL and the current quality. addToPlayQueue in the base
            // class then uses it.
            this.sourceItem.clear(this.sourceItem);
            this.sourceItem.Name = "CurrentQueue";
            this.sourceItem.Source = "Qobuz";
            this.sourceItem.SearchUrl = String.format(QobuzConfig.BASE_URL + "playlist/get?app_id=%s&playlist_id=%s&extra=%s&offset=%d&limit=%d&user_auth_token=%s", QobuzConfig.APP_ID, playlistItem.id, "tracks", 0, 500,
                    AudioSettingsManager.getInstance().getUserInfo().auth_token);
            this.sourceItem.isRadio = false;
            this.sourceItem.Quality = AudioSettingsManager.getInstance().getStreamingQuality() + "";
            this.addToPlayQueue();
        }

        else if (item.option_Type == 6) {
            // Type 6 opens the artist page using the track's album artist name and id.
            PlaylistDetailItem trackItem = (PlaylistDetailItem) items.get(selectedIndex);
            ArtistDetailFragment fragment = new ArtistDetailFragment();
            QobuzNewReleasesItem artistItem = new QobuzNewReleasesItem();
            artistItem.artist_name = trackItem.album_artist_name;
            artistItem.artist_id = trackItem.album_artist_id;
            fragment.setArtist(artistItem);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        }

        else if (item.option_Type == 7) {
            NewReleaseDetailFragment fragment = new NewReleaseDetailFragment();
            PlaylistDetailItem trackItem = (PlaylistDetailItem) items.get(selectedIndex);
            // Type 7 opens the album page with the release item that coverReleaseItem builds from
            // the track.
            fragment.setNewRelease(trackItem.coverReleaseItem(trackItem));
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        }
    }

    /**
     * Ownership is tested here with String.contains on the same user fields. Non-owners can only
     * act on type 3: when isFavorite is true it shows the confirmation dialog, which leads to
     * unsubscribe, and otherwise it subscribes. For owners, type 3 renames, type 4 changes privacy
     * and type 5 asks for delete confirmation.
     */
    private void handlePlaylistOption(int index) {
        SongOptionItem item = optionItems.get(index);
        boolean isOwner = AudioSettingsManager.getInstance().getUserInfo().username.contains(playlistItem.owner_name) || AudioSettingsManager.getInstance().getUserInfo().login.contains(playlistItem.owner_name)
                || AudioSettingsManager.getInstance().getUserInfo().id.contains(playlistItem.owner_id);

        if (!isOwner) {
            if (item.option_Type == 3) {
                if (isFavorite) {
                    showDeleteDialog();
                }
                else {
                    subscribePlaylist();
                }
            }
            return;
        }

        else {
            if (item.option_Type == 3) {
                showNewPlaylistDialog();
            }

            else if (item.option_Type == 4) {
                showPrivacyDialog();
            }
            else if (item.option_Type == 5) {
                showDeleteDialog();
            }
        }
    }

    /**
     * On success, shows a toast on the handler thread. isFavorite is not changed here; it is
     * recomputed the next time the menu opens. Failures are silent.
     */
    private void subscribePlaylist() {
        PlaylistApi.subscribePlaylist(playlistItem.id, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String info = playlistItem.name + " " + SkinStrings.getString("qobuz_has_been_subscription");
                        WAApplication.instance.showToast(getActivity(), true, info);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code) {

            }
        });
    }

    /**
     * Each sheet entry keeps the current name and sends one pair of flags (public, collaborative):
     * Private sends false and false, Public sends true and false, Collaborative sends false and
     * true.
     */
    private void showPrivacyDialog() {
        ListDialog dlg = new ListDialog(getActivity()).builder().setDialogCancelable(true)
                .setTitleColor(resources.getColor(R.color.color_44a1dc)).setDialogCanceledOnTouchOutside(true);
        dlg.setSheetTitle("");
        dlg.setCancelText(SkinStrings.getString("qobuz_Cancel"));

        dlg.addSheetItem(SkinStrings.getString("qobuz_Private"), resources.getColor(R.color.color_44a1dc), new ListDialog.ListDialogItemListener() {
            @Override
            public void onItemClick(int position) {
                updatePlaylist(playlistItem.name, false, false);
            }
        });

        dlg.addSheetItem(SkinStrings.getString("qobuz_Public"), resources.getColor(R.color.color_44a1dc), new ListDialog.ListDialogItemListener() {
            @Override
            public void onItemClick(int position) {
                updatePlaylist(playlistItem.name, true, false);
            }
        });

        dlg.addSheetItem(SkinStrings.getString("qobuz_Collaborative"), resources.getColor(R.color.color_44a1dc), new ListDialog.ListDialogItemListener() {
            @Override
            public void onItemClick(int position) {
                updatePlaylist(playlistItem.name, false, true);
            }
        });

        dlg.show();
    }

    /**
     * Confirming with non-empty text renames this playlist through updatePlaylist and keeps its
     * current public and collaborative flags. Empty input only closes the dialog, and no request
     * is sent.
     */
    private void showNewPlaylistDialog() {
        inputDialog = new InputDialog(getActivity(), R.style.CustomDialog);
        inputDialog.setTitle(SkinStrings.getString("qobuz_New_playlist"));
        inputDialog.setMessage(SkinStrings.getString("qobuz_Enter_a_name_for_this_playlist"));
        inputDialog.setInputText("");
        inputDialog.setCancelButton(SkinStrings.getString("qobuz_Cancel"), ThemeColors.dialogButtonColor);
        inputDialog.setConfirmButton(SkinStrings.getString("qobuz_Save"), ThemeColors.dialogButtonColor);
        inputDialog.showCancelButton(true);
        inputDialog.setInputDialogListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }

            @Override
            public void onConfirm(String info) {
                inputDialog.dismiss();
                if (StringUtils2.isEmpty(info)) {
                    return;
                }

                updatePlaylist(info, playlistItem.is_public, playlistItem.is_collaborative);
            }

        });
        inputDialog.setOnTextChangedListener(new InputDialog.InputTextListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, Button btnOK) {

            }
        });
        inputDialog.show();
    }

    /**
     * Local state changes only after the server accepts the update. On success, the handler thread
     * stores the name and flags in playlistItem, updates the title, and posts
     * Type_Edit_Playlist_Name on EventBus for other listeners. It then sets the privacy label with
     * collaborative taking precedence over public, the same order as updateHeaderInfo. On failure
     * nothing changes.
     */
    private void updatePlaylist(final String name, final boolean isPublic, final boolean isCollaborative) {
        PlaylistApi.updatePlaylist(playlistItem.id, name, isPublic, isCollaborative, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (handler == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playlistItem.name = name;
                        playlistItem.is_public = isPublic;
                        playlistItem.is_collaborative = isCollaborative;
                        titleView.setText(playlistItem.name);

                        ArtistEvent event = new ArtistEvent(MessageType.Type_Edit_Playlist_Name);
                        EventBus.getInstance().post(event);

                        if (isCollaborative) {
                            privacyText.setText(SkinStrings.getString("qobuz_Collaborative"));
                        }
                        else if (isPublic) {
                            privacyText.setText(SkinStrings.getString("qobuz_Public"));
                        }
                        else {
                            privacyText.setText(SkinStrings.getString("qobuz_Private"));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code) {
            }
        });
    }

    /**
     * Held so a second call to showDeleteDialog can close a dialog that is still showing before
     * creating a new one.
     */
    OptionDialog confirmDialog = null;

    private void showDeleteDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        int color = ThemeColors.dialogButtonColor;
        confirmDialog = new OptionDialog(getActivity(), R.style.CustomDialog);
        confirmDialog.show();
        confirmDialog.setTitle(SkinStrings.getString("qobuz_Please_note"));
        confirmDialog.setMessage(SkinStrings.getString("qobuz_Are_you_sure_want_to_delete_this_playlist_"));
        confirmDialog.setCancelButton(SkinStrings.getString("qobuz_Cancel"), color);
        confirmDialog.setConfirmButton(SkinStrings.getString("qobuz_Delete"), color);
        confirmDialog.showCancelButton(true);
        // Touching outside does not close it, so it ends only through the Cancel or Delete button.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setDialogClickListener(new OptionDialog.DialogClickListener() {
            @Override
            public void clickCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void clickOption() {
                confirmDialog.dismiss();
                boolean isOwner = isOwner();
                if (isOwner) {
                    deletePlaylist();
                }
                else {
                    unsubscribePlaylist();
                }
            }
        });
    }

    /**
     * Recreated on every rename and kept in a field so the listener callbacks can dismiss it.
     */
    InputDialog inputDialog = null;

    /**
     * On success, and only when the playlist was not opened as a subscription, it posts
     * Type_Delete_Playlist on EventBus and leaves the page. Failures are ignored.
     */
    private void deletePlaylist() {
        PlaylistApi.deletePlaylist(playlistItem.id, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (!isSubscribed) {
                    ArtistEvent event = new ArtistEvent(MessageType.Type_Delete_Playlist);
                    EventBus.getInstance().post(event);
                    FragmentNavigator.goBack(getActivity());
                }
            }

            @Override
            public void onFailure(Throwable error, int code) {
            }
        });
    }

    /**
     * Has the same success effect as deletePlaylist, including the isSubscribed check that decides
     * whether the page closes.
     */
    private void unsubscribePlaylist() {
        PlaylistApi.unsubscribePlaylist(playlistItem.id, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (!isSubscribed) {
                    ArtistEvent event = new ArtistEvent(MessageType.Type_Delete_Playlist);
                    EventBus.getInstance().post(event);
                    FragmentNavigator.goBack(getActivity());
                }
            }

            @Override
            public void onFailure(Throwable error, int code) {

            }
        });
    }

    /**
     * Asks for the favourites of the given type; refreshTracks passes "tracks". In track mode the
     * selected track's presence in the result sets isFavorite. Outside track mode, and on failure,
     * isFavorite is false. Either way the loading dialog is hidden and the option dialog opens,
     * unless isOptionPending was cleared first.
     */
    private void loadPlaylistByType(String type) {
        PlaylistApi.getFavorites(type, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> items) {
                if (!isOptionPending) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // check if current track is a favorite
                        boolean found = false;
                        if (isTrackMode) {
                            found = containsCurrentTrack(items);
                        }

                        if (found) {
                            isFavorite = true;
                        }
                        else {
                            isFavorite = false;
                        }

                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                        // show options
                        showOptionsDialog(rootView);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code) {
                if (!isOptionPending) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFavorite = false;

                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                        // show options
                        showOptionsDialog(rootView);
                    }
                });
            }
        });
    }

    /**
     * Returns false when either list is empty. Otherwise it compares the id of the track at
     * selectedIndex with each SearchTracksItem in the favourites and ignores other entry types.
     * For example, if the selected id is "42" and the favourites hold ids "7" and "42", the result
     * is true.
     */
    private boolean containsCurrentTrack(List<QobuzBaseItem> items) {
        if (items == null || items.size() <= 0) {
            return false;
        }

        if (this.items == null || this.items.size() <= 0) {
            return false;
        }

        boolean contains = false;
        PlaylistDetailItem currentTrack = (PlaylistDetailItem) this.items.get(selectedIndex);
        int count = items.size();
        for (int index = 0; index < count; index += 1) {
            QobuzBaseItem item = items.get(index);
            if (item instanceof SearchTracksItem) {
                SearchTracksItem track = (SearchTracksItem) item;
                if (currentTrack.id.equals(track.id)) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Returns false for an empty result or a missing playlist. Otherwise it looks for a
     * QobuzPlaylistItem with the same id as this playlist and ignores other entry types.
     */
    private boolean containsPlaylist(List<QobuzBaseItem> items) {
        if (items == null || items.size() <= 0) {
            return false;
        }

        if (this.playlistItem == null) {
            return false;
        }

        boolean contains = false;
        int count = items.size();
        for (int index = 0; index < count; index += 1) {
            QobuzBaseItem item = items.get(index);
            if (item instanceof QobuzPlaylistItem) {
                QobuzPlaylistItem followedPlaylist = (QobuzPlaylistItem) item;
                if (this.playlistItem.id.equals(followedPlaylist.id)) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * By default it removes this playlist under "album_ids"; in track mode it removes the selected
     * track under "track_ids". It is reached only from handleTrackOption, which runs only in track
     * mode. The result is ignored and isFavorite is left as it was.
     */
    private void removeFromFavorites() {
        String type = "album_ids";
        String id = this.playlistItem.id;

        if (this.isTrackMode) {
            type = "track_ids";
            PlaylistDetailItem track = (PlaylistDetailItem) items.get(selectedIndex);
            id = track.id;
        }

        PlaylistApi.deleteFavorite(type, id, new PlaylistApi.ApiCallback() {
            @Override
            public void onFailure(Throwable error, int code) {
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
            }
        });
    }

    /**
     * Chooses the type and id the same way as removeFromFavorites, and keeps the track or playlist
     * title for the toast. Both success and failure report through a toast posted to handler.
     */
    public void addToFavorites() {
        String type = "album_ids";
        String id = this.playlistItem.id;
        String title = this.playlistItem.name;

        if (this.isTrackMode) {
            type = "track_ids";
            PlaylistDetailItem track = (PlaylistDetailItem) items.get(selectedIndex);
            id = track.id;
            title = track.title;
        }
        final String name = title;

        PlaylistApi.addFavorite(type, id, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (handler == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the appended phrase is lower-cased, not the title. If the two skin
                        // strings were "Added to" and "Favorites", adding "Song" would give "Song
                        // added to favorites".
                        String info = name + " " + (SkinStrings.getString("qobuz_added_to") + " " + SkinStrings.getString("qobuz_Favorites")).toLowerCase();
                        WAApplication.instance.showToast(getActivity(), true, info);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code) {
                if (handler == null) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String info = name + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase();
                        WAApplication.instance.showToast(getActivity(), true, info);
                    }
                });
            }
        });
    }

    /**
     * Walks image_large up to its length, and only indexes 0 to 3 have a slot; slots beyond the
     * array length keep their layout visibility. An empty URL hides both images of its slot.
     * Otherwise the foreground gets the plain image, and the background gets a blurred copy at
     * screen width by width_150, with the blur radius falling from 10 to 8, 6 and 4 across the
     * four slots.
     */
    private void updateHeaderInfo() {
        // set cover images
        for (int index = 0; index < this.playlistItem.image_large.length; index += 1) {
            String url = this.playlistItem.image_large[index];
            if (index == 0) {
                if (StringUtils2.isEmpty(url)) {
                    icon1.setVisibility(View.GONE);
                    iconBg1.setVisibility(View.GONE);
                }
                else {
                    icon1.setVisibility(View.VISIBLE);
                    iconBg1.setVisibility(View.VISIBLE);
                    ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build();

                    GlideMgtUtil.loadStringRes(getContext(),icon1,url,imageLoadConfig,null);

                    // The blurred background is requested at full screen width and the height of
                    // the width_150 dimension.
                    ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth,(int)getResources().getDimension(R.dimen.width_150));
                    imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setSize(size)
                            .setBlur(true)
                            .setRadius(10)
                            .build();

                    GlideMgtUtil.loadStringRes(getContext(),iconBg1,url,imageLoadConfig,null);
                }
            } else if (index == 1) {
                if (StringUtils2.isEmpty(url)) {
                    icon2.setVisibility(View.GONE);
                    iconBg2.setVisibility(View.GONE);
                }
                else {
                    icon2.setVisibility(View.VISIBLE);
                    iconBg2.setVisibility(View.VISIBLE);
                    ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build();

                    GlideMgtUtil.loadStringRes(getContext(),icon2,url,imageLoadConfig,null);

                    ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth,(int)getResources().getDimension(R.dimen.width_150));
                    imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setSize(size)
                            .setBlur(true)
                            .setRadius(8)
                            .build();
                    GlideMgtUtil.loadStringRes(getContext(),iconBg2,url,imageLoadConfig,null);
                }
            } else if (index == 2) {
                if (StringUtils2.isEmpty(url)) {
                    icon3.setVisibility(View.GONE);
                    iconBg3.setVisibility(View.GONE);
                }
                else {
                    icon3.setVisibility(View.VISIBLE);
                    iconBg3.setVisibility(View.VISIBLE);

                    ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build();

                    GlideMgtUtil.loadStringRes(getContext(),icon3,url,imageLoadConfig,null);

                    ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth,(int)getResources().getDimension(R.dimen.width_150));
                    imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setSize(size)
                            .setBlur(true)
                            .setRadius(6)
                            .build();
                    GlideMgtUtil.loadStringRes(getContext(),iconBg3,url,imageLoadConfig,null);
                }

            } else if (index == 3) {
                if (StringUtils2.isEmpty(url)) {
                    icon4.setVisibility(View.GONE);
                    iconBg4.setVisibility(View.GONE);
                }
                else {
                    icon4.setVisibility(View.VISIBLE);
                    iconBg4.setVisibility(View.VISIBLE);
                    ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build();
                    GlideMgtUtil.loadStringRes(getContext(),icon4,url,imageLoadConfig,null);

                    ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth,(int)getResources().getDimension(R.dimen.width_150));
                    imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setSize(size)
                            .setBlur(true)
                            .setRadius(4)
                            .build();
                    GlideMgtUtil.loadStringRes(getContext(),iconBg4,url,imageLoadConfig,null);
                }
            }
        }

        // Prefixes the owner name with "By ", the same wording the playlist option dialog uses.
        ownerText.setText("By " + this.playlistItem.owner_name);

        int numOfTracks = 0;
        // The track count and the duration are parsed only when non-empty and numeric, and fall
        // back to 0 otherwise. A tracks_count of "abc" therefore shows as 0 tracks. The duration
        // is passed as a number to TimeUtils.formatDuration.
        if (!StringUtils2.isEmpty(this.playlistItem.tracks_count) && StringUtils.isNumeric(this.playlistItem.tracks_count)) {
            numOfTracks = Integer.parseInt(this.playlistItem.tracks_count);
        }
        long duration = 0l;
        if (!StringUtils2.isEmpty(this.playlistItem.duration) && StringUtils.isNumeric(this.playlistItem.duration)) {
            duration = Long.parseLong(this.playlistItem.duration);
        }

        tracksCountText.setText(numOfTracks + " " + SkinStrings.getString("qobuz_Tracks"));
        durationText.setText(TimeUtils.formatDuration(duration));

        // Collaborative wins over public, so a playlist with both flags set is labelled
        // Collaborative.
        if (playlistItem.is_collaborative) {
            privacyText.setText(SkinStrings.getString("qobuz_Collaborative"));
        }
        else if (playlistItem.is_public) {
            privacyText.setText(SkinStrings.getString("qobuz_Public"));
        }
        else {
            privacyText.setText(SkinStrings.getString("qobuz_Private"));
        }
    }

    /**
     * Hides the empty view, shows the loading dialog, and requests 50 tracks starting at
     * loadOffset; the reply goes to loadCallback.
     */
    private void reloadTracks() {
        this.setEmptyVisible(false);
        String info = SkinStrings.getString("qobuz_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, info);
        PlaylistApi.getPlaylistDetail("tracks", this.playlistItem.id, loadOffset, 50, loadCallback);
    }

    /**
     * Success hides the loading dialog and passes the page to onTracksLoaded. Failure keeps
     * whatever is already loaded: it shows the empty view only when nothing has arrived yet,
     * otherwise it redisplays the current items. It also ends the pull refresh so the list does
     * not stay in its loading state.
     */
    PlaylistApi.ApiCallback loadCallback = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> items) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            onTracksLoaded(items);
        }

        @Override
        public void onFailure(Throwable error, int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (items == null || items.size() == 0) {
                        setEmptyVisible(true);
                    }
                    else {
                        setEmptyVisible(false);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    pullListView.onRefreshComplete();
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            });
        }
    };

    /**
     * Runs on the handler thread. An empty page at offset 0 shows the empty view. An empty page at
     * a later offset leaves the list as it was, for example when a pull with 50 held returns
     * nothing. The first non-empty page is taken as the list itself, and later pages are merged by
     * appendNewTracks. The adapter then gets the current list in every case.
     */
    private void onTracksLoaded(final List<QobuzBaseItem> newItems) {
        if (this.handler == null) {
            return;
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
                if ((newItems == null || newItems.size() <= 0) && loadOffset == 0) {
                    setEmptyVisible(true);
                }
                else {
                    setEmptyVisible(false);
                    if (items == null || items.size() <= 0) {
                        items = newItems;
                    }
                    else {
                        appendNewTracks(newItems);
                    }
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps only PlaylistDetailItem entries from the new page whose id is not already present,
     * preserving their order, and appends them in place. For example, with ids A and B held and a
     * page of B and C, only C is added. Each new entry is compared with every held one, so the
     * cost grows with the product of the two sizes.
     */
    private void appendNewTracks(List<QobuzBaseItem> newItems) {
        List<QobuzBaseItem> mergedItems = new ArrayList<QobuzBaseItem>();
        for (int i = 0, len = newItems.size(); i < len; i += 1) {
            QobuzBaseItem item = newItems.get(i);
            if (item instanceof PlaylistDetailItem) {
                boolean exists = false;
                for (int j = 0, length = items.size(); j < length; j += 1) {
                    QobuzBaseItem sourceItem = items.get(j);
                    if (sourceItem instanceof PlaylistDetailItem) {
                        if (((PlaylistDetailItem) sourceItem).id.equals(((PlaylistDetailItem) item).id)) {
                            exists = true;
                            break;
                        }
                    }
                }

                if (!exists) {
                    mergedItems.add(item);
                }
            }
        }

        items.addAll(mergedItems);
    }

    /**
     * The empty view always shows the "No Results" text, whatever caused it to appear.
     */
    private void setEmptyVisible(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            String emptyMsg = SkinStrings.getString("qobuz_No_Results");
            emptyTextView.setText(emptyMsg);
        }
        else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Observer hook from the base class. When a fragment-hide menu message arrives, it posts a
     * notifyDataSetChanged so the rows redraw. It does nothing when the handler or adapter does
     * not exist yet.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageObj = (MessageMenuObject) data;
            if (messageObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Empty: loading starts through loadData instead, so nothing runs when onCreateView calls
     * this.
     */
    @Override
    public void initData() {

    }
}
