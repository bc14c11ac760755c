/*
 * Shows a pull-to-refresh grid of radio items grouped by category, with a dropdown that switches
 * between categories. Categories come from a cache or a network call, and choosing one sets
 * selectedIndex and requests that category's stations into the AlbumAdapter. Artist items without
 * an image get one filled in, first synchronously and then asynchronously when the result is not
 * fresh. Tapping an item either adds it to an alarm or starts playback, while the adapter's select
 * callback opens an options dialog whose favorite entries depend on the device's current
 * favorites. Callbacks check selectedIndex so that only the current category's results change the
 * grid.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioCategory;
import com.galsaza.model.newiheartradio.model.IHeartRadioFavorite;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.rhapsody.popup.GenreDropdownPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

// Live Radio and Custom Radio Page
public class LiveRadioFragment extends IHeartRadioBaseFragment {
    View headerView;
    private Button backButton = null;
    private Button moreButton = null;

    private TextView titleView = null;

    private RelativeLayout pullDownLayout = null;
    private RelativeLayout contentLayout = null;
    private TextView typeText = null;
    private ImageView arrowImage = null;
    /**
     * Dimming overlay that is shown only while the category popup is open and hidden again when
     * the popup is dismissed.
     */
    View foregroundView;

    private List<String> sourceNames = null;
    /**
     * Index into sourceList and sourceNames of the category whose stations are shown. It starts at
     * 0 and changes only through selectSource, after a bounds check.
     */
    private int selectedIndex;
    /**
     * Created on the first tap of the dropdown and then reused, so its item-click and dismiss
     * listeners are attached only once.
     */
    private GenreDropdownPopup sourcePopup = null;
    private List<IHeartRadioCategory> sourceList = null;

    private AlbumAdapter adapter;
    private List<IHeartRadioItem> itemList;
    /**
     * Each callback below is created on first use and kept, so repeated loads share one instance
     * instead of making a new listener per request.
     */
    SourceListCallback sourceListCallback = null;
    PlaylistLoadCallback playlistLoadCallback = null;
    ArtistImageCallback artistImageCallback = null;
    ItemActionListener itemActionListener = null;
    ItemClickCallback itemClickCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and setup run only once per
        // fragment instance. initViews must run before bindListeners because it creates the
        // adapter and views that the listeners are attached to.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initViews();
            bindListeners();
            initData();
            initPageView(rootView);
        }

        return rootView;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        // The string lookup takes the application context and a key, and the result is upper-cased
        // for the header.
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio").toUpperCase());

        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);

        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        // The horizontal padding and the column spacing both use the same width_20 dimension, so
        // the gaps at the edges match the gaps between columns.
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        pullDownLayout = (RelativeLayout) rootView.findViewById(R.id.pull_down);
        typeText = (TextView) rootView.findViewById(R.id.type);
        typeText.setTextColor(Color.WHITE);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        contentLayout = (RelativeLayout) rootView.findViewById(com.fmxos.platform.R.id.layout_content);
        foregroundView = rootView.findViewById(R.id.view_forground);
        foregroundView.setVisibility(View.GONE);

        // The adapter is created before loadSources runs, because a cached category list makes
        // selectSource start a station load at once, and its callback writes into this adapter.
        adapter = new AlbumAdapter(this);
        adapter.setAlarmMode(alarmMode);
        gridView.setAdapter(adapter);

        // Loading categories here means the first category's stations may start loading before
        // bindListeners has attached the click handlers.
        loadSources();
    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IHeartRadioSearchFragment searchFragment = new IHeartRadioSearchFragment();
                searchFragment.setPageHelper(pageHelper);
                FragmentNavigator.showFragment(pageHelper.getFragmentActivity(),
                        pageHelper.getFragId(), searchFragment, true);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(pageHelper.getFragmentActivity());
            }
        });

        // The item listeners are created only once, so calling bindListeners again reuses the same
        // instances.
        if (itemActionListener == null) {
            itemActionListener = new ItemActionListener();
        }
        adapter.setOnAlbumClickListener(itemActionListener);

        if (itemClickCallback == null) {
            itemClickCallback = new ItemClickCallback();
        }
        adapter.setOnAlbumSelectListener(itemClickCallback);

        pullDownLayout.setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View arg0) {
                int xOff = pullDownLayout.getLeft();
                int height = contentLayout.getHeight() * 5 / 6;
                int[] location = new int[2];
                pullDownLayout.getLocationOnScreen(location);
                int yOff = location[1] + pullDownLayout.getHeight();
                // The popup's height is contentLayout's height times 5 / 6 in integer arithmetic.
                // For example, a 1200 px content area gives a 1000 px popup, and its width matches
                // the dropdown bar.
                if (arg0 == pullDownLayout) {
                    if (sourcePopup == null) {
                        sourcePopup = new GenreDropdownPopup(pageHelper.getFragmentActivity(),
                                pullDownLayout.getWidth(), contentLayout.getHeight() * 5 / 6);
                        // The dismiss listener restores the bar's normal background, hides the
                        // overlay and rotates the arrow back. This runs whether the popup closes
                        // by a selection, by a second tap or by a touch outside.
                        sourcePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                                foregroundView.setVisibility(View.GONE);
                                animateArrow(false);
                            }
                        });

                        sourcePopup.setItems(sourceNames);
                        sourcePopup.setSelectedIndex(0);
                        sourcePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                                // The clicked list position is reduced by one before use, so
                                // position 1 maps to category 0. Reselecting the current category
                                // only closes the popup. Any other shifted index outside
                                // sourceList is ignored and leaves the popup open.
                                index -= 1;

                                if (selectedIndex == index) {
                                    sourcePopup.setSelectedIndex(index);
                                    sourcePopup.dismiss();
                                } else {
                                    if (index < 0 || index >= sourceList.size()) {
                                        return;
                                    }
                                    sourcePopup.setSelectedIndex(index);
                                    sourcePopup.dismiss();
                                    selectSource(index);
                                }
                            }
                        });
                    }
                    // The popup works as a toggle. When it opens, it is refilled with the latest
                    // sourceNames and marked at selectedIndex, because the names may have arrived
                    // after the popup was first built.
                    if (!sourcePopup.isShowing()) {
                        foregroundView.setVisibility(View.VISIBLE);
                        sourcePopup.setItems(sourceNames);
                        sourcePopup.setSelectedIndex(selectedIndex);
                        sourcePopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                        pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        animateArrow(true);
                    } else {
                        foregroundView.setVisibility(View.GONE);
                        sourcePopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The arrow turns 0 to 180 degrees when the popup opens and 180 to 360 when it closes, so a
     * full cycle leaves it pointing as at the start. fillAfter keeps the end angle after the 100
     * ms animation, and the pivot is the image's center.
     */
    private void animateArrow(boolean isExpand) {
        RotateAnimation ra;
        if (isExpand) {
            ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            ra = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        ra.setDuration(100);
        ra.setFillAfter(true);
        arrowImage.startAnimation(ra);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void loadSources() {
        // Cached categories are used directly if present. Otherwise a network request is made, and
        // SourceListCallback finishes the same steps of filling names and selecting category 0.
        sourceList = IHeartRadioAction.getCachedCategories();
        if (sourceList == null || sourceList.size() == 0) {
            if (sourceListCallback == null) {
                sourceListCallback = new SourceListCallback();
            }
            IHeartRadioAction.loadCategories(false, sourceListCallback);
        } else {
            sourceNames = extractSourceNames(sourceList);
            typeText.setText(sourceNames.get(0));
            selectSource(0);
        }
    }

    /**
     * Returns null for a null or empty input. Null entries are skipped, so the returned list is
     * never longer than the input.
     */
    private List<String> extractSourceNames(List<IHeartRadioCategory> sourceList) {
        if (sourceList == null || sourceList.size() == 0)
            return null;

        List<String> sourceNames = new ArrayList<String>();
        for (int i = 0; i < sourceList.size(); i++) {
            IHeartRadioCategory item = sourceList.get(i);
            if (item != null) {
                sourceNames.add(item.name);
            }
        }

        return sourceNames;
    }

    /**
     * Invalid input is ignored without changing selectedIndex. A valid index updates the label,
     * shows a loading indicator that expires after 10 000 ms, and requests that category's
     * stations by its id.
     */
    private void selectSource(int index) {
        if (sourceList == null || sourceList.size() == 0)
            return;
        if (index < 0 || index >= sourceList.size())
            return;

        selectedIndex = index;
        typeText.setText(sourceNames.get(selectedIndex));

        showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Loading____"), true, 10 * 1000);
        if (playlistLoadCallback == null) {
            playlistLoadCallback = new PlaylistLoadCallback();
        }
        IHeartRadioAction.loadStations(sourceList.get(index).id, true, playlistLoadCallback);
    }

    // 同步获取
    private void fillArtistNames() {
        if (itemList == null || itemList.size() <= 0)
            return;

        for (int i = 0; i < itemList.size(); i++) {
            IHeartRadioItem item = itemList.get(i);
            if (item.type.toUpperCase().contains("ARTIST") && (item.imageUrl == null || item.imageUrl.length() <= 0)) {
                String artistName = IHeartRadioAction.getArtistImage(item.id);
                if (!StringUtils2.isEmpty(artistName)) {
                    item.imageUrl = artistName;
                    itemList.set(i, item);
                }
            }
        }
    }

    // 异步获取
    private void fillArtistNamesAsync() {
        if (itemList == null || itemList.size() <= 0)
            return;

        for (int i = 0; i < itemList.size(); i++) {
            IHeartRadioItem item = itemList.get(i);
            if (item.type.toUpperCase().contains("ARTIST") && (item.imageUrl == null || item.imageUrl.length() <= 0)) {
                if (artistImageCallback == null) {
                    artistImageCallback = new ArtistImageCallback();
                }
                IHeartRadioAction.loadArtistImage(item.id, false, artistImageCallback);
            }
        }
    }

    /**
     * Sets imageUrl on every item whose id equals the given id, then hands the whole list to the
     * adapter again so the grid redraws with the new image.
     */
    private void updateArtistName(String id, String name) {
        if (itemList == null || itemList.size() == 0)
            return;

        for (int i = 0; i < itemList.size(); i++) {
            IHeartRadioItem item = itemList.get(i);
            if (item.id.equals(id)) {
                item.imageUrl = name;
                itemList.set(i, item);
            }
        }

        adapter.setData(itemList);
    }

    /**
     * Handles the network category load. An empty or failed result hides the dropdown bar and
     * shows the "no results" view. A non-empty result makes the bar visible again and selects the
     * first category.
     */
    class SourceListCallback implements IHeartRadioAction.ListCallback<IHeartRadioCategory> {
        @Override
        public void onSuccess(List<IHeartRadioCategory> list, boolean more) {
            if (list == null || list.size() == 0) {
                pullDownLayout.setVisibility(View.GONE);
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            } else {
                pullDownLayout.setVisibility(View.VISIBLE);
                showEmptyView(rootView, false, null);
                sourceList = list;
                sourceNames = extractSourceNames(sourceList);
                typeText.setText(sourceNames.get(0));
                selectSource(0);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            pullDownLayout.setVisibility(View.GONE);
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    /**
     * Image addresses that come back empty are dropped, and errors are ignored, so an artist item
     * keeps whatever image it had.
     */
    class ArtistImageCallback implements IHeartRadioAction.ImageCallback<String> {
        @Override
        public void onArtistImage(String artistId, String addr, boolean fromCache) {
            if (StringUtils2.isEmpty(addr))
                return;

            updateArtistName(artistId, addr);
        }

        @Override
        public void onArtistError(Throwable t, String id) {
            return;
        }
    }

    class PlaylistLoadCallback implements IHeartRadioAction.OnAlbumLoadListener<IHeartRadioItem, String> {
        @Override
        public void onSuccess(String playlistId, List<IHeartRadioItem> items, boolean isFresh) {
            // Results for any category other than the one selected now are dropped. This keeps a
            // slow response from an earlier selection from replacing the grid after the user has
            // switched categories.
            if (!playlistId.equals(sourceList.get(selectedIndex).id))
                return;

            if (items == null || items.size() == 0) {
                itemList = null;
                adapter.setData(null);
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                // The progress dialog started by showLoading is dismissed on every completion
                // path, empty, filled or failed.
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            } else {
                itemList = items;

                // Synchronous image filling runs before the data is handed to the adapter, so
                // images already known appear on the first draw. The async pass runs only when
                // isFresh is false.
                fillArtistNames();
                adapter.setData(itemList);

                if (!isFresh) {
                    fillArtistNamesAsync();
                }

                showEmptyView(rootView, false, null);
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            }
        }

        @Override
        public void onFailure(String playlistId, Throwable throwable) {
            // This uses the same stale-category check as onSuccess, so a failure for a category
            // that is no longer selected leaves the current grid and shows no toast.
            if (!playlistId.equals(sourceList.get(selectedIndex).id))
                return;

            itemList = null;
            adapter.setData(null);
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    class ItemActionListener implements AlbumAdapter.OnAlbumClickListener<IHeartRadioItem> {
        @Override
        public void onAlbumClick(int index, List<IHeartRadioItem> data) {
            // In alarm mode the tapped item becomes the alarm's content and nothing plays.
            // Otherwise the device's user info is checked first, and a customRadio value of "0"
            // shows a tip instead of playing.
            IHeartRadioItem item = data.get(index);
            if (item == null) {
                return;
            }
            if (alarmMode) {
                addToAlarm(item);
            } else {
                NIHeartRadioGetUserInfoItem info = IHeartRadioActionManager.getInstance().getUserInfo(deviceId);
                if (info != null) {
                    if (info.customRadio.equals("0")) {
                        showCustomRadioTip();
                        return;
                    }
                }
                // Tapping the station that is already playing only opens the player view and does
                // not restart playback.
                if (isCurrentStation(item.id)) {
                    showPlayView(false);
                    return;
                }
                // Only artist-type items start playback here. The queue item's search URL is the
                // artist URL format filled with the item id, and it is played with a single empty
                // AlbumInfo at position 0.
                if (item.type.toUpperCase().contains("ARTIST")) {
                    SourceItemBase playItem = new SourceItemBase();
                    playItem.Name = item.name;
                    playItem.Source = "iHeartRadio";
                    playItem.SearchUrl = String.format(IHeartRadioApi.getArtistUrlFormat(), item.id);
                    playItem.isRadio = false;
                    playItem.Quality = "0";
                    playItem.hasMedia = false;

                    AlbumInfo album = new AlbumInfo();
                    PlayQueueService.play(playItem, Arrays.asList(album), 0);

                    showPlayView(true);
                }
            }
        }
    }

    // 点击listitem，显示弹出框
    class ItemClickCallback implements AlbumAdapter.OnAlbumSelectListener<IHeartRadioItem> {
        @Override
        public void onAlbumSelect(int index, List<IHeartRadioItem> data) {
            // Every item in the list is converted, not just the tapped one, so the options dialog
            // gets the whole grid with the tapped index as its selection.
            List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
            for (int i = 0; i < data.size(); i++) {
                albums.add(IHeartRadioAlbumInfo.convert(data.get(i)));
            }
            showAlbums(albums, index);

            // The favorite options are set from cached favorites before the dialog opens.
            // checkPresetList then reloads the favorites and sets them again.
            IHeartRadioItem item = data.get(index);
            refreshPresetState(item);
            checkPresetList(item);
            showOptionsDialog(contentLayout);
        }
    }

    /**
     * Converts the item to album info, names the alarm entry with the converted preset name, and
     * passes it to the hosting activity, which must be an AlarmMusicSelectActivity in alarm mode
     * or the cast fails.
     */
    private void addToAlarm(IHeartRadioItem item) {
        AlbumInfo album = IHeartRadioAlbumInfo.convert(item);

        AlarmAlbumItem aai = new AlarmAlbumItem("", album);
        String name = ((IHeartRadioAlbumInfo) album).presetName;
        aai.setName(name);
        ((AlarmMusicSelectActivity) pageHelper.getFragmentActivity()).selectAlbumItem(aai);
    }

    /**
     * An item counts as a favorite only when both it and a favorite have a type containing
     * "ARTIST" and the item id equals the favorite's contentId. For example, item "42" of type
     * "artist" matches a favorite with contentId "42" and type "ARTIST", so option 0 is shown and
     * option 1 hidden. The two options are always set to opposite states.
     */
    private void refreshPresetState(IHeartRadioItem item) {
        List<IHeartRadioFavorite> presets = IHeartRadioAction.getFavorites(deviceId);

        boolean bhas = false;
        if (presets != null && presets.size() != 0) {
            for (int i = 0; i < presets.size(); i++) {
                IHeartRadioFavorite preset = presets.get(i);

                if (item.type.toUpperCase().contains("ARTIST") &&
                        preset.type.toUpperCase().contains("ARTIST") &&
                        item.id.equals(preset.contentId)) {
                    bhas = true;
                    break;
                }
            }
        }

        setOptionVisible(0, bhas);
        setOptionVisible(1, !bhas);
    }

    private void checkPresetList(IHeartRadioItem item) {
        // Requests up to 999 favorites from offset 0. On success the options are refreshed and the
        // dialog shown again, unless a dialog exists and has already been closed. Failures are
        // ignored, so the cached state stays in place.
        IHeartRadioAction.loadFavorites(deviceId, 999, 0, false, new IHeartRadioAction.ListCallback() {
            @Override
            public void onSuccess(List list, boolean more) {
                if (optionDialog != null && !optionDialog.isShowing())
                    return;

                refreshPresetState(item);
                showOptionsDialog(contentLayout);

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void addToFavorites() {
        // Only custom radio entries can be added. For any other entry, the loading dialog that was
        // just shown is dismissed right away so it does not wait for its 5000 ms timeout.
        if (!hasSelectedAlbum())
            return;

        // The entry is taken from the dialog's own album list at its selected index, not from
        // itemList, so it matches what the dialog shows.
        AlbumInfo album = optionDialog.albums.get(optionDialog.selectedIndex);
        if (album == null || !(album instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Adding____"), true, 5 * 1000);

        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) album;

        if (info.CustomRadioItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new IHeartRadioBaseFragment.AddFavoriteCallback();
            }
            IHeartRadioAction.addCustomFavorite(info.CustomRadioItem.id, null, null, addFavoriteCallback);
        } else {
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            return;
        }
    }

    @Override
    public void removeFromFavorites() {
        if (!hasSelectedAlbum())
            return;

        AlbumInfo album = optionDialog.albums.get(optionDialog.selectedIndex);
        if (album == null || !(album instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Deleting____"), true, 5 * 1000);

        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) album;
        if (info.CustomRadioItem != null) {
            // The favorite id is looked up from the custom radio id before deleting. The delete
            // call receives an empty string as its first argument and that favorite id as its
            // second.
            String csmFavoriteId = getFavoriteId(info.CustomRadioItem.id);
            if (deleteFavoriteCallback == null) {
                deleteFavoriteCallback = new IHeartRadioBaseFragment.DeleteFavoriteCallback();
            }
            IHeartRadioAction.deleteFavorite("", csmFavoriteId, deleteFavoriteCallback);
        } else {
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            return;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // When the fragment is hidden, the adapter is redrawn on the handler's thread, with a null
        // check because the posted task may run after the adapter field has changed.
        if (data instanceof MessageMenuObject) {
            MessageMenuObject tt = (MessageMenuObject) data;
            if (tt.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
