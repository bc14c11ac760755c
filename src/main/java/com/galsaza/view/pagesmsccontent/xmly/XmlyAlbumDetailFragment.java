/*
 * Shows one Ximalaya album's tracks under a cover-image header with play and preset buttons, and
 * either plays them on the current device or, in alarm mode, hands a chosen track to the alarm
 * music picker. Tracks are fetched 50 per page through XmlyRequest. albumCallback turns each
 * returned item into an AlbumInfo with toAlbumInfo, appends it to albumInfos, and showAlbums posts
 * the growing list to the adapter through the handler. The loading flag allows one request at a
 * time, and page, hasMore and albumInfos are shared by the pull-to-load listener, the callback and
 * the playback methods. setAlbum must be called before the view is built, because initViews starts
 * the first load and loadAlbumTracks returns without requesting anything when album is null.
 */
package com.galsaza.view.pagesmsccontent.xmly;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.ximalaya.XmlyAlbumCallback;
import com.galsaza.action.xmly.XmlyRequest;
import com.galsaza.adapter.xmly.XmlyAlbumTrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.AlbumSource;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumInfo;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.image.ImageErrorUtils;
import com.galsaza.view.pagesmsccontent.image.ImageViewUtils;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;
import com.galsaza.view.pagesmsccontent.xmly.XmlyBaseFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.more.XmlyMoreFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class XmlyAlbumDetailFragment extends XmlyBaseFragment {
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs the
     * fragment. Every view update below is posted through it, so results that arrive in callbacks
     * run there instead of on the calling thread.
     */
    Handler handler = new Handler();
    private Button playButton;
    XmlyAlbumTrackAdapter adapter;
    private boolean loading = false;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private Button presetButton;
    private TextView emptyLabel = null;
    private ImageView coverImage;
    private XmlyNewAlbumListHotItem album = null;
    /**
     * Accumulates the tracks of every page loaded so far. It only grows here, and the adapter is
     * given this same list each time.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    /**
     * List positions reported by onScroll, counted with the header row. lastVisibleItem is
     * exclusive: it is first plus the visible count.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;
    /**
     * True when the last page returned at least one playable track. It decides whether load-more
     * moves to the next page and whether an error moves back.
     */
    private boolean hasMore = false;
    /**
     * A 1-based page number. It is sent with each track request and also written into the search
     * URLs built for play and preset.
     */
    private int page = 1;

    public void setAlbum(XmlyNewAlbumListHotItem hotItem) {
        album = hotItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasHeader(true);
        // The banner is the full screen width and two fifths of it tall, the same size given to
        // the header row in initViews. For example, 1080 px wide gives 1080 x 432.
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth,
                WAApplication.instance.screenWidth * 2 / 5);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).
                setSkipMemoryCache(false).setAsBitmap(true).
                setPlaceHolderResId(R.drawable.global_banner).
                setErrorResId(R.drawable.global_banner).
                setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).
                setSize(size).
                build();

        // A cover is requested only when an album is set and it has a non-empty large cover URL.
        // Otherwise the header keeps whatever its layout shows.
        if (album != null && !StringUtils2.isEmpty(album.cover_url_large)) {
            GlideMgtUtil.loadBitmap(getContext(), album.cover_url_large, config, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    ImageViewUtils.setImageBitmap(coverImage, bitmap);
                }

                @Override
                public void onError() {
                    ImageErrorUtils.setErrorImage(coverImage, getActivity(), R.drawable.global_banner);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews() {
        // The header is inflated without a parent, so AbsListView layout params are set on it by
        // hand to give the list row its size.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_menu_content_ttpod_viewheader, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                WAApplication.instance.screenWidth, WAApplication.instance.screenWidth * 2 / 5));

        coverImage = (ImageView) headerView.findViewById(R.id.vcontent_header_img);
        presetButton = (Button) headerView.findViewById(R.id.vpreset);
        playButton = (Button) headerView.findViewById(R.id.vplay);

        emptyLabel = (TextView) rootView.findViewById(R.id.id_emptylable);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        titleView.setText(album == null || album.album_title == null ? "" : album.album_title.toUpperCase());
        initListView(rootView);
        adapter = createAdapter();
        // The header is added before setAdapter on the next lines. It shifts every adapter
        // position by one in the list, and loadVisibleCovers corrects for that shift.
        listView.addHeaderView(headerView);

        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);
        emptyLabel.setText(SkinStrings.getString("ximalaya_No_Results"));
        emptyLabel.setVisibility(View.GONE);

        // Starts the first page load once the views and adapter exist.
        loadAlbumTracks();
    }

    /**
     * Does nothing until at least one track is loaded. It then fills a PresetModeItem with the
     * album's track URL for the current page, its title, its cover and a queue name, and opens the
     * preset dialog through PresetHelper.
     */
    private void startPresetPlayback() {
        if (adapter == null) return;
        List<AlbumInfo> albumInfos = adapter.getData();
        if (albumInfos == null || albumInfos.size() <= 0) return;
        PresetModeItem presetModeItem = new PresetModeItem();
        // Uses the same page and page size of 50 as loadAlbumTracks, so the preset points at the
        // page last requested.
        String searchUrl = XmlyRequest.getAlbumTracksUrl(album.albumId, "", page, 50);
        presetModeItem.activity = getActivity();
        presetModeItem.parent = rootView;
        presetModeItem.search_id = 0;
        presetModeItem.searchUrl = searchUrl;
        presetModeItem.title = album.album_title;
        presetModeItem.search_page = page;
        presetModeItem.page_count = 1;
        presetModeItem.strImgUrl = album.cover_url_large;
        presetModeItem.albumlist = new ArrayList<>();
        // The queue name is the album title followed by the local formatted time, so presets saved
        // from the same album get different names.
        presetModeItem.queueName = album.album_title + PresetModeItem.getLocalFormatTime();
        presetModeItem.sourceType = "Ximalaya";
        presetModeItem.isRadio = false;

        PresetHelper presetModeLogic = new PresetHelper();
        presetModeLogic.showPresetDialog(presetModeItem);
    }

    /**
     * Returns true when the device's current track equals any loaded track on title, album and
     * artist together. It scans the loaded list in order and stops at the first match. It returns
     * false when there is no device or no tracks.
     */
    private boolean isCurrentAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return false;
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        boolean isExist = false;
        List<AlbumInfo> albumInfos = adapter.getData();
        if (albumInfos == null || albumInfos.size() <= 0) return false;
        for (int i = 0; i < albumInfos.size(); i++) {
            AlbumInfo info = albumInfos.get(i);
            if (deviceInfoExt.albumInfo.title.equals(info.title)
                    && deviceInfoExt.albumInfo.album.equals(info.album)
                    && deviceInfoExt.albumInfo.artist.equals(info.artist)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Posted to the handler so the check runs after any pending list update. It shows the device's
     * DLNA status when this album is playing, and "STOPPED" otherwise.
     */
    private void refreshPlayStatus() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                if (deviceItem == null) return;
                DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;

                if (isCurrentAlbumPlaying()) {
                    updatePlayButton(deviceInfoExt.getDlnaPlayStatus());
                } else {
                    updatePlayButton("STOPPED");
                }
            }
        });
    }

    /**
     * In alarm mode it always selects the first track. Otherwise, if this album is playing, it
     * cycles STOPPED to PLAYING, PLAYING to PAUSED_PLAYBACK and PAUSED_PLAYBACK to PLAYING. Any
     * other status is passed through unchanged. If another album is playing, it starts this album
     * from the first track.
     */
    private void togglePlayback() {
        List<AlbumInfo> albumInfos = adapter.getData();
        if (albumInfos == null || albumInfos.size() <= 0) return;
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return;

        if (alarmMode) {
            playFromIndex(0);
            return;
        }

        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        String status = "STOPPED";
        if (isCurrentAlbumPlaying()) {
            status = deviceInfoExt.getDlnaPlayStatus();
            if (status.equals("STOPPED")) {
                WAApplication.instance.getPlayerController().play();
                status = "PLAYING";
            } else if (status.equals("PLAYING")) {
                WAApplication.instance.getPlayerController().pause();
                status = "PAUSED_PLAYBACK";
            } else if (status.equals("PAUSED_PLAYBACK")) {
                WAApplication.instance.getPlayerController().play();
                status = "PLAYING";
            }

            // Stores the status just commanded on the device info and the button, without waiting
            // for the device to report it.
            deviceInfoExt.setDlnaPlayStatusByLocal(status);
            updatePlayButton(status);
        } else {
            playFromIndex(0);
        }
    }

    /**
     * Builds the queue source item from the album title and the current page URL. It then either
     * hands the item to the alarm picker or starts playback at the given position.
     */
    private void playFromIndex(int position) {
        if (adapter == null) return;
        List<AlbumInfo> albumInfos = adapter.getData();
        if (albumInfos == null || albumInfos.size() <= 0) return;
        SourceItemBase item = new SourceItemBase();
        item.Name = album.album_title;
        item.Source = "Ximalaya";
        item.SearchUrl = "";
        item.isRadio = false;
        item.SearchUrl = XmlyRequest.getAlbumTracksUrl(album.albumId, "", page, 50);

        if (alarmMode) {
            // LastPlayIndex is 1-based and stored as a string, so position 0 becomes "1".
            item.LastPlayIndex = "" + (position + 1);
            // In alarm mode the name joins the track and album titles, for example "Track -
            // Album".
            item.Name = albumInfos.get(position).title + " - " + album.album_title;
            launchPlayer(item, albumInfos);
            return;
        }

        // Passes the whole loaded list and the start position to the play queue, then opens the
        // play view.
        PlayQueueService.play(item, albumInfos, position, new Object[0]);
        openPlayView();
    }

    /**
     * Wraps the source item and tracks in an AlarmAlbumItem for the host activity. The cast
     * requires the host to be an AlarmMusicSelectActivity, and it is reached only from the
     * alarm-mode branch of playFromIndex.
     */
    private void launchPlayer(SourceItemBase item, List<AlbumInfo> albumInfos) {
        AlbumSource songList = new AlbumSource(item, albumInfos);
        AlarmAlbumItem alarmAlbumItem = new AlarmAlbumItem("Ximalaya", songList);
        alarmAlbumItem.setName(item.Name);
        ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(alarmAlbumItem);
    }

    /**
     * Has no effect in alarm mode. STOPPED and PAUSED_PLAYBACK get one drawable and PLAYING gets
     * another; any other string leaves the button as it is.
     */
    private void updatePlayButton(final String status) {
        if (alarmMode) return;

        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (status.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmlyMoreFragment moreFragment = new XmlyMoreFragment();
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, moreFragment, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        // A pull-down refresh runs prepareRefresh and ends the refresh at once without requesting
        // anything. A pull-up loads the next page.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.b() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                prepareRefresh();
                pullToRefreshLayout.refreshCompleted();
                adapter.setInitShow(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page advances only if the last page returned tracks. Otherwise the same page
                // is requested again.
                if (hasMore) page++;
                loadAlbumTracks();
            }
        });

        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPresetPlayback();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // When scrolling comes to rest, covers are loaded only for the rows then on screen.
            adapter.setInitShow(true);
            if (scrollState == SCROLL_STATE_IDLE) {
                loadVisibleCovers(firstVisibleItem, lastVisibleItem);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
            firstVisibleItem = firstVisible;
            lastVisibleItem = firstVisible + visibleCount;
        }
    };

    /**
     * Example: onScroll gives first 3 and count 6, so the range is 3 to 9. After the shift it is
     * adapter items 2 to 7, paired with child views 0 to 5. Rows without a child view or an icon
     * are skipped.
     */
    private void loadVisibleCovers(int from, int to) {
        List<AlbumInfo> albumInfos = adapter.getData();

        // positions include the list header, so shift them to adapter indexes
        from = from - 1;
        to = to - 1;
        for (int i = from, j = 0; i < to; i++, j++) {
            View parentView = listView.getChildAt(j);
            if (parentView == null) continue;
            ImageView icon = (ImageView) parentView.findViewById(R.id.vicon);
            if (icon == null) continue;

            // Icons are square, with each side taken from the width_80 dimension. The adapter's
            // default cover is used as both placeholder and error image.
            int size = WAApplication.instance.getResources().
                    getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(size, size);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).
                    setSkipMemoryCache(false).setAsBitmap(true).
                    setPlaceHolderResId(adapter.getDefaultCoverId()).
                    setErrorResId(adapter.getDefaultCoverId()).
                    setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).
                    setSize(overrideSize).
                    build();
            String url = albumInfos.get(i).albumArtURI;
            GlideMgtUtil.loadStringRes(getContext(), icon, url, config, null);
        }
    }

    /**
     * The body is empty, so the calls from loadAlbumTracks and onRefresh have no effect.
     */
    public void prepareRefresh() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_xmly_new_albumlist_detail;
    }

    @Override
    public void initData() {
        super.initData();
        // The preset button is hidden when the app config hides presets or when the fragment is
        // picking alarm music.
        if (config.AppConfig.hidePreset || alarmMode) {
            presetButton.setVisibility(View.GONE);
        } else {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once while a request is in flight or when no album is set. Otherwise it shows the
     * progress dialog and requests the current page, 50 tracks per page.
     */
    private void loadAlbumTracks() {
        if (loading) {
            return;
        }
        if (album == null) return;

        loading = true;
        prepareRefresh();
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("ximalaya_Loading____"));
        XmlyRequest.getAlbumTracks(album.albumId, "", page, 50, albumCallback);
    }

    XmlyAlbumCallback albumCallback = new XmlyAlbumCallback() {
        @Override
        public void onSuccess(XmlyNewAlbumListItem item, List<XmlyNewBaseItem> tracks) {
            // The flag is cleared first so that a later load-more is not refused.
            loading = false;
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            finishLoading();
            // Appends the page before refreshing the play status, so the status check compares
            // against the new tracks too.
            appendTracks(tracks);
            refreshPlayStatus();
        }

        @Override
        public void onError(Throwable error) {
            loading = false;
            // Undoes the page advance. The condition matches the one in onLoadMore, because an
            // error leaves hasMore as it was. For example, a failed page 2 returns to 1, while a
            // failed first load leaves page at 1.
            if (hasMore) page--;
            finishLoading();
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            // Redisplays the tracks already loaded, which also sets the buttons and the empty
            // label.
            showAlbums(albumInfos);
        }
    };

    /**
     * Each item is cast to XmlyNewAlbumListDetailItem, so the callback must supply only that type.
     * Items that toAlbumInfo rejects are dropped, so a page with no playable tracks sets hasMore
     * false and stops paging. A null list is treated as an empty page.
     */
    private void appendTracks(List<XmlyNewBaseItem> tracks) {
        List<AlbumInfo> mInfos = new ArrayList<AlbumInfo>();
        if (tracks != null) {
            for (XmlyNewBaseItem track : tracks) {
                XmlyNewAlbumListDetailItem detailItem = (XmlyNewAlbumListDetailItem) track;
                AlbumInfo info = toAlbumInfo(detailItem);
                if (info != null) mInfos.add(info);
            }
        }
        if (mInfos.size() == 0) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        if (mInfos.size() > 0) {
            albumInfos.addAll(mInfos);
        }
        showAlbums(albumInfos);
    }

    /**
     * Returns without posting when there is no handler or adapter. The play and preset buttons are
     * enabled, and the empty label hidden, only when the list has at least one track.
     */
    private void showAlbums(final List<AlbumInfo> albums) {
        if (handler == null) return;
        if (adapter == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (albums != null && albums.size() > 0) {
                    playButton.setEnabled(true);
                    presetButton.setEnabled(true);
                    emptyLabel.setVisibility(View.GONE);
                } else {
                    playButton.setEnabled(false);
                    presetButton.setEnabled(false);
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                adapter.setData(albums);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null for a track without a 32 play URL. Otherwise it returns an XmlyNewAlbumInfo
     * whose album name and id come from this fragment's album and whose artist and creator are
     * both the announcer.
     */
    private AlbumInfo toAlbumInfo(XmlyNewAlbumListDetailItem detailItem) {
        AlbumInfo info = null;
        if (detailItem.play_url_32 != null) {
            info = new XmlyNewAlbumInfo();
            info.song_id = detailItem.id;
            info.title = detailItem.track_title;
            info.creator = detailItem.announcer_nickname;
            info.artist = detailItem.announcer_nickname;
            info.Singer_ID = 0;
            info.album = album.album_title;
            info.album_id = album.albumId;
            info.sourceType = "Ximalaya";
            info.pick_count = 0;
            info.albumArtURI = detailItem.cover_url_large;
            info.playUri = detailItem.play_url_32;

            XmlyNewAlbumInfo newAlbumInfo = (XmlyNewAlbumInfo) info;
            // The creation time is formatted through XmlyRequest before it is stored.
            newAlbumInfo.create_at = XmlyRequest.formatCreateTime(detailItem.created_at);
            newAlbumInfo.plays_count = detailItem.play_count;
        }
        return info;
    }

    /**
     * A track tap plays the loaded list from that row. A tap on a row's more control opens the
     * options dialog with option 5 shown and options 3, 4, 6, 7 and 8 hidden.
     */
    private XmlyAlbumTrackAdapter createAdapter() {
        XmlyAlbumTrackAdapter adapter = new XmlyAlbumTrackAdapter(getActivity());
        adapter.setAlarmMode(alarmMode);

        adapter.setOnTrackClickListener(new XmlyAlbumTrackAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(int position, List<AlbumInfo> infos) {
                playFromIndex(position);
            }
        });
        adapter.setOnMoreClickListener(new XmlyAlbumTrackAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position, List<AlbumInfo> infos) {
                showAlbums(infos, position);
                setOptionsVisible(false, 4, 6, 7);
                setOptionVisible(5, true);
                setOptionVisible(8, false);
                setOptionVisible(3, false);
                showOptionsDialog(listView);
            }
        });
        return adapter;
    }

    private void refreshAdapter() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only TYPE_FRAGMENT_HIDE menu messages are handled here. They repost a row refresh and a
     * play-status check, and every other message goes only to the base class.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject mdata = (MessageMenuObject) data;
            MessageMenuType type = mdata.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        refreshPlayStatus();
                    }
                });
            }
        }
    }

}
