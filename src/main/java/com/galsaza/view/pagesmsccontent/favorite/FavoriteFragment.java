/*
 * Shows the favorites album list from the shared album cache, with a header image, a play/pause
 * toggle and a preset button, and keeps the empty-state views in step with the cache contents.
 * onCreateView inflates and wires the views, and onActivityCreated then calls refreshList, which
 * recomputes the empty state and installs a freshly built adapter. Row taps and the header play
 * button send a queue built from the favorites to PlayQueueService, while a row's more button
 * opens the options dialog inherited from the base fragment. The header icon follows the current
 * device's play status when its track matches a favorite, and an observer callback rebuilds the
 * list through the handler when a fragment-hide message arrives.
 */
package com.galsaza.view.pagesmsccontent.favorite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.adapter.AlbumInfoAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.AlbumListUtils;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.image.ImageErrorUtils;
import com.galsaza.view.pagesmsccontent.image.ImageViewUtils;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * rootView, albumCache, optionDialog and the dialog and empty-view helpers used below are not
 * declared here and come from BaseFragment.
 */
public class FavoriteFragment extends BaseFragment {
    private Resources resources = null;
    ListView favoriteList;
    ImageView emptyImage;

    TextView emptyText;
    View headerView = null;
    ImageView headerBgImage = null;
    ImageView playButton = null;
    ImageView presetButton = null;
    TextView emptyLabel = null;
    /**
     * Holds the localized favorites title from initViews onward and is reused as the preset dialog
     * title in openPresetMode.
     */
    String title = "";
    TextView titleText;
    Button backButton;
    Button moreButton;
    View emptyLayout;
    /**
     * Created with the fragment and used by update() to post list refreshes instead of rebuilding
     * the list on the notifying thread.
     */
    Handler handler = new Handler();
    TextView emptyTipText2;
    TextView emptyTipText3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so the hosting activity is cleaned once this fragment is
        // gone.
        ActivityCleaner.clean(getActivity());
    }


    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // from any container.
        rootView = inflater.inflate(R.layout.frag_menu_favorite, null);
        // The order matters: bindListeners and applyVisibility use the buttons and labels that
        // initViews looks up, and applyVisibility ends by applying the theme colors.
        initViews();
        bindListeners();
        applyVisibility();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is filled here rather than in onCreateView so the activity is attached;
        // refreshList returns early without one.
        refreshList();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        favoriteList = (ListView) rootView.findViewById(R.id.vlist);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyLayout = rootView.findViewById(R.id.emtpy_layout);
        emptyText = (TextView) rootView.findViewById(R.id.emtpy_textview);
        emptyLabel = (TextView) rootView.findViewById(R.id.id_lable_empty);
        emptyImage = (ImageView) rootView.findViewById(R.id.img_empty);
        title = SkinStrings.getString("favorite_Favorites");
        titleText.setText(title.toUpperCase());
        moreButton.setVisibility(View.INVISIBLE);
        // Hands the root view to the base class for its shared page setup.
        initPageView(rootView);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite_head_layout, null);
        // The header spans the screen width and is two fifths as tall; for a 1080-pixel-wide
        // screen that is 1080 * 2 / 5 = 432 pixels.
        AbsListView.LayoutParams rlp = new AbsListView.LayoutParams(WAApplication.instance.screenWidth, WAApplication.instance.screenWidth * 2 / 5);
        headerView.setLayoutParams(rlp);

        headerBgImage = (ImageView) headerView.findViewById(R.id.vhead_favorite_bg);
        playButton = (ImageView) headerView.findViewById(R.id.vplay);
        presetButton = (ImageView) headerView.findViewById(R.id.vpreset);
        emptyTipText2 = (TextView) rootView.findViewById(R.id.emtpy_textview_tip2);
        // The tip HTML is rendered with an image getter so the tip text can carry inline images.
        emptyTipText2.setText(Html.fromHtml(HtmlTextUtils.getSecondTipHtml(), HtmlTextUtils.getImageGetter(getActivity()), null));
        emptyTipText3 = (TextView) rootView.findViewById(R.id.emtpy_textview_tip3);
        emptyTipText3.setText(Html.fromHtml(HtmlTextUtils.getThirdTipHtml(), HtmlTextUtils.getImageGetter(getActivity()), null));

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        presetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPresetMode();
            }
        });

        // Adding a header makes the ListView wrap every adapter in a HeaderViewListAdapter, which
        // is why later code unwraps getAdapter(); on older Android releases the header must also
        // be added before setAdapter, which refreshList only calls later.
        favoriteList.addHeaderView(headerView);

        // The same empty message is placed either in the shared empty layout or in the plain
        // label, depending on the app configuration.
        if (AppConfig.useEmptyLayout) {
            setEmptyText(rootView, SkinStrings.getString("favorite_Favorites_is_empty"));
        } else {
            emptyLabel.setText(SkinStrings.getString("favorite_Favorites_is_empty_"));
        }
    }

    @Override
    public void bindListeners() {
        // The top-right more button has an empty handler and was made invisible in initViews.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        bindBackButton(backButton);
    }

    @Override
    public void applyVisibility() {
        // INVISIBLE keeps the preset button's space in the layout when the play button is
        // centered; GONE removes it otherwise.
        if (AppConfig.centerPlayButton) {
            presetButton.setVisibility(View.INVISIBLE);
        } else {
            presetButton.setVisibility(View.GONE);
        }
        if (AppConfig.centerPlayButton) {
            if (playButton != null) {
                // The cast relies on the play button sitting inside a RelativeLayout in the header
                // layout.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Passing 0 to addRule removes that rule, so the button is no longer pinned to the
                // bottom or placed left of another view once centered.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                rlp.addRule(RelativeLayout.LEFT_OF, 0);
                playButton.setLayoutParams(rlp);
            }
        }

        applyTheme();
    }

    private void applyTheme() {
        RelativeLayout vcontent = (RelativeLayout) rootView.findViewById(R.id.vcontent);
        vcontent.setBackgroundColor(ThemeColors.backgroundColor);
        emptyLabel.setTextColor(ThemeColors.textColor);
        if (emptyLayout != null)
            emptyLayout.setBackgroundColor(ThemeColors.backgroundColor);
        if (emptyText != null)
            emptyText.setTextColor(ThemeColors.textColor);
        int color = ThemeColors.iconColor;
        // The empty-state icon is fetched from the skin and tinted with the theme icon color
        // before being shown.
        Drawable createFromStream = SkinStrings.tintDrawable(WAApplication.instance, SkinStrings.getDrawable(WAApplication.instance, 0, "sourcemanage_favourite_001_an"), color);
        if (emptyImage != null)
            emptyImage.setImageDrawable(createFromStream);
    }

    private AlbumInfoAdapter createAdapter() {
        // The cache is read fresh on each call, so every adapter reflects the current favorites.
        List<AlbumInfo> strlist = albumCache.getAlbums("@Favorite5_@_2_@_0Default");
        if (strlist.size() == 0) {
            if (AppConfig.useEmptyLayout) {
                setEmptyViewVisible(rootView, true);
            } else {
                emptyLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppConfig.useEmptyLayout) {
                setEmptyViewVisible(rootView, false);
            } else {
                emptyLabel.setVisibility(View.GONE);
            }
        }
        AlbumInfoAdapter adpter = new AlbumInfoAdapter(getActivity());
        adpter.setDisplayType(AlbumInfoAdapter.ViewDisplayType.TYPE_THIRD);
        adpter.setAlbums(strlist);
        // A row's more button loads that row's list and position into the options dialog and sets
        // up its entries before showing it.
        adpter.setOnMoreClickListener(new AlbumInfoAdapter.OnMoreClickListener() {

            @Override
            public void onMoreClick(int position, List<AlbumInfo> list) {
                showAlbums(list, position);
                // Option ids 8 and 9 are shown, and 9 only when presets are not hidden by
                // configuration.
                setOptionVisible(8, true);
                setOptionVisible(9, !AppConfig.hidePreset);


                // Albums whose source type contains this provider name get options 9 and 4
                // disabled; every other album re-enables them, so state from a previous row does
                // not carry over.
                if (list.get(position).getSourceType().contains("Ximalaya")) {
                    setOptionEnabled(9, false);
                    setOptionEnabled(4, false);
                } else {
                    setOptionEnabled(9, true);
                    setOptionEnabled(4, true);
                }
                showOptionsDialog(favoriteList);
            }

        });
        adpter.setOnItemClickListener(new AlbumInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<AlbumInfo> list) {
                // The album list comes from the adapter actually installed on the ListView,
                // unwrapped from the header wrapper when needed, and is converted into queue form
                // before playback.
                List<AlbumInfo> data = AlbumListUtils.toQueueList(((favoriteList.getAdapter() instanceof HeaderViewListAdapter) ? (AlbumInfoAdapter) ((HeaderViewListAdapter) favoriteList.getAdapter()).getWrappedAdapter() : (AlbumInfoAdapter) favoriteList.getAdapter()).getAlbums());
                SourceItemBase sourceItem = new SourceItemBase();
                // The queue name is the fixed favorites source name suffixed with the local
                // formatted time.
                sourceItem.Name = "MyFavouriteQueue" + PresetModeItem.getLocalFormatTime();
                sourceItem.Source = "MyFavouriteQueue";
                sourceItem.SearchUrl = "";
                sourceItem.isRadio = false;
                // Playback starts at the clicked position within the converted list, and the
                // playing view is shown right after.
                PlayQueueService.play(sourceItem, data, position);
                showPlayingView();
            }
        });

        return adpter;
    }


    @Override
    protected void setEmptyViewVisible(View v, boolean visible) {
        // Missing root views or a missing empty layout are ignored, so callers need not check
        // either.
        if (v == null)
            return;
        View layout = v.findViewById(R.id.emtpy_layout);
        if (layout == null)
            return;
        if (visible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // The base-class handling runs first, then the installed adapter is unwrapped from the
        // header wrapper.
        AlbumInfoAdapter adp = (favoriteList.getAdapter() instanceof HeaderViewListAdapter) ? (AlbumInfoAdapter) ((HeaderViewListAdapter) favoriteList.getAdapter()).getWrappedAdapter() : (AlbumInfoAdapter) favoriteList.getAdapter();

        // The entry at the dialog's selected index is removed from the dialog's album list before
        // the empty state and the rows are redrawn.
        optionDialog.albums.remove(optionDialog.selectedIndex);
        updateEmptyState();
        adp.notifyDataSetChanged();
    }

    /**
     * Check if this album is playing
     */
    public void checkPlayingStatus() {
        // Matches the device's current track against favorites by play URI only, unlike
        // isCurrentlyPlaying, which compares artist, album and title.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return;
        DeviceInfoExt deviceInfo = deviceItem.devInfoExt;
        boolean found = false;
        // The cache list is fetched again on every iteration and comparison.
        for (int i = 0; i < albumCache.getAlbums(
                "@Favorite5_@_2_@_0Default").size(); i++) {
            if (deviceInfo.albumInfo.playUri.equals(albumCache.getAlbums(
                    "@Favorite5_@_2_@_0Default").get(i).playUri)) {
                found = true;
                break;
            }
        }

        // A match shows the device's real DLNA status; no match shows the stopped icon.
        if (found) {
            updatePlayIcon(deviceInfo.getDlnaPlayStatus());
        } else {
            updatePlayIcon("STOPPED");
        }
    }

    public void refreshList() {
        // Both guards make this a no-op before the views exist or after the fragment is detached.
        if (getActivity() == null) return;
        if (favoriteList == null) return;
        updateEmptyState();

        AlbumInfoAdapter adapter;
        // A new adapter is built and installed on every refresh rather than updating the old one.
        adapter = createAdapter();
        favoriteList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // postInvalidate requests a redraw that is safe to ask for from any thread.
        favoriteList.postInvalidate();
    }


    private void updatePlayIcon(String playStatus) {
        if (headerView == null)
            return;
        // STOPPED and PAUSED_PLAYBACK both show the pause drawable and PLAYING shows the play
        // drawable; any other status leaves the icon as it was.
        if (playStatus.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (playStatus.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    /**
     * Recomputes the empty-state views, list visibility, header icon and header image from the
     * current cache contents.
     */
    private void updateEmptyState() {
        List<AlbumInfo> strlist = albumCache.getAlbums("@Favorite5_@_2_@_0Default");
        if (strlist.size() == 0) {
            if (AppConfig.useEmptyLayout) {
                setEmptyViewVisible(rootView, true);
            } else {
                emptyLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppConfig.useEmptyLayout) {
                setEmptyViewVisible(rootView, false);
            } else {
                emptyLabel.setVisibility(View.GONE);
            }
        }
        if (strlist.size() > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            // With favorites present but no current device, this returns before making the list
            // visible or loading the header image.
            if (deviceItem == null)
                return;
            DeviceInfoExt deviceInfo = deviceItem.devInfoExt;
            favoriteList.setVisibility(View.VISIBLE);
            // The header icon tracks the device status only when its current track is one of the
            // favorites; otherwise it shows the stopped state.
            if (isCurrentlyPlaying()) {
                updatePlayIcon(deviceInfo.getDlnaPlayStatus());
            } else {
                updatePlayIcon("STOPPED");
            }
            // Called only in the non-empty branch, so the header loader can always read the first
            // album.
            loadHeaderBackground();
        } else {
            // With no favorites the whole list, header included, is hidden and the empty message
            // is shown instead.
            if (headerView != null)
                favoriteList.setVisibility(View.GONE);
            if (AppConfig.useEmptyLayout) {
                setEmptyText(rootView, SkinStrings.getString("favorite_Favorites_is_empty"));
                setEmptyViewVisible(rootView, true);
            } else {
                emptyLabel.setText(SkinStrings.getString("favorite_Favorites_is_empty_"));
                emptyLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the device's current artist, album and title all equal those of some
     * favorite; a missing device or device info gives false.
     */
    private boolean isCurrentlyPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }
        DeviceInfoExt deviceInfo = deviceItem.devInfoExt;
        if (deviceInfo == null)
            return false;
        String artist = deviceInfo.albumInfo.artist;
        String album = deviceInfo.albumInfo.album;
        String title = deviceInfo.albumInfo.title;

        boolean found = false;
        for (int i = 0; i < albumCache.getAlbums(
                "@Favorite5_@_2_@_0Default").size(); i++) {
            AlbumInfo info = albumCache.getAlbums("@Favorite5_@_2_@_0Default").get(i);
            if (artist.equals(info.artist) && album.equals(info.album) && title.equals(info.title)) {
                found = true;
                break;
            }
        }

        return found;
    }

    private void openPresetMode() {
        List<AlbumInfo> playInfoItems = albumCache.getAlbums("@Favorite5_@_2_@_0Default");
        List<AlbumInfo> newPlayInfoItems = new ArrayList<AlbumInfo>();
        boolean isNacAndQplay = false;
        // Albums with a blank play URI are skipped, and the rest are copied into the list offered
        // to the preset dialog.
        for (AlbumInfo info : playInfoItems) {
            if (info.playUri.trim().length() <= 0)
                continue;
            // The first kept album whose source type equals this library constant stops the scan
            // and blocks the whole preset, whatever albums follow it.
            if (info.getSourceType().equals(org.teleal.cling.support.playqueue.callback.d.a.b)) {
                isNacAndQplay = true;
                break;
            }
            newPlayInfoItems.add(info);
        }

        // A blocked preset only shows a long toast and returns without opening the dialog.
        if (isNacAndQplay) {
            Toast.makeText(getActivity(), SkinStrings.getString("idea_home_toast_001"), Toast.LENGTH_LONG).show();
            return;
        }

        // The preset item is described as the favorites queue with no search URL, paging or image,
        // carrying the filtered albums.
        PresetModeItem browseItem = new PresetModeItem();
        browseItem.activity = getActivity();
        browseItem.parent = rootView;
        browseItem.search_id = 0;
        browseItem.searchUrl = "";
        browseItem.title = title;
        browseItem.search_page = 0;
        browseItem.page_count = 0;
        browseItem.strImgUrl = "";
        browseItem.albumlist = newPlayInfoItems;
        browseItem.queueName = "MyFavouriteQueue";
        browseItem.sourceType = "MyFavouriteQueue";
        browseItem.isRadio = false;

        new PresetHelper().showPresetDialog(browseItem);
    }


    private void togglePlay() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }

        DeviceInfoExt deviceInfo = deviceItem.devInfoExt;
        // If a favorite is already the current track, the button acts as a toggle; otherwise it
        // starts the favorites queue from the first album.
        if (isCurrentlyPlaying()) {
            String playStatus = deviceInfo.getDlnaPlayStatus();
            // STOPPED and PAUSED_PLAYBACK resume playback, and PLAYING pauses; any other status
            // sends no command and keeps its value.
            if (playStatus.equals("STOPPED")) {
                WAApplication.instance.getPlayerController().play();
                playStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
                WAApplication.instance.getPlayerController().pause();
                playStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                WAApplication.instance.getPlayerController().play();
                playStatus = "PLAYING";
            }
            // The expected status is stored locally and shown right away instead of waiting for
            // the device to report it.
            deviceInfo.setDlnaPlayStatusByLocal(playStatus);
            updatePlayIcon(playStatus);
        } else {
            // The whole favorites list is converted into a queue and played from index 0 under a
            // newly time-stamped queue name.
            List<AlbumInfo> data = AlbumListUtils.toQueueList(albumCache.getAlbums(
                    "@Favorite5_@_2_@_0Default"));
            int index = 0;
            SourceItemBase sourceItem = new SourceItemBase();
            sourceItem.Name = "MyFavouriteQueue" + PresetModeItem.getLocalFormatTime();
            sourceItem.Source = "MyFavouriteQueue";
            sourceItem.SearchUrl = "";
            sourceItem.isRadio = false;
            PlayQueueService.play(sourceItem, data, index);
            showPlayingView();
        }
    }

    private void loadHeaderBackground() {
        ImageLoadConfig.OverrideSize override = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth, (int) WAApplication.instance.getResources().getDimension(R.dimen.width_150));
        // The shared default image config is extended to load a bitmap, use the memory cache,
        // cache the source on disk and use the banner drawable as both placeholder and error
        // image.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false).setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner)
                .setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
        // The header background uses the first favorite's album art.
        GlideMgtUtil.loadBitmap(getContext(),
                albumCache.getAlbums("@Favorite5_@_2_@_0Default")
                        .get(0).albumArtURI, config, new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Both callbacks check getActivity() so a result arriving after the
                        // fragment is detached does not touch its views.
                        if (getActivity() != null) {
                            ImageViewUtils.setImageBitmap(headerBgImage, bitmap,
                                    ImageView.ScaleType.FIT_XY);
                        }
                    }

                    @Override
                    public void onError() {
                        if (getActivity() != null)
                            ImageErrorUtils.setErrorImage(headerBgImage, getActivity(), R.drawable.global_banner);
                    }
                });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback: a fragment-hide menu message schedules a list refresh through the
        // handler, and a skin-change event calls onSkinChanged.
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuInfo = (MessageMenuObject) data;
            if (menuInfo.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null)
                    return;
                // The refresh is posted rather than run inline, so it happens on the handler's
                // looper after the current notification returns.
                handler.post(new Runnable() {
                    public void run() {
                        refreshList();
                    }
                });
            }
        } else if (data instanceof SkinInstaller.SkinChangeEvent) {
            onSkinChanged();
        }
    }

    @Override
    public void onSkinChanged() {

    }
}
