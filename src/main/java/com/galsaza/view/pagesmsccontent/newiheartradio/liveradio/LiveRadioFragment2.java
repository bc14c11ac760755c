/*
 * Live radio page with a back button, a search button, a dropdown of station categories and a grid
 * of stations for the chosen category. initViews ends with loadTypes, which takes cached
 * categories or fetches them, and showTypes then selects the first one; selectType records
 * selectedIndex and requests that category's stations, which AlbumLoadCallback puts into the
 * adapter. A station tap picks it for an alarm, reopens the play view if it is already playing, or
 * starts playback through PlayQueueService. A station select fills the options dialog and toggles
 * its add and remove favorite entries, whose handlers work on the station the dialog has selected.
 * typeItems, typeNames and selectedIndex are shared by the dropdown, selectType and the load
 * callback.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioCategory;
import com.galsaza.model.newiheartradio.model.IHeartRadioFavorite;
import com.galsaza.model.newiheartradio.model.IHeartRadioStation;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.rhapsody.popup.GenreDropdownPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class LiveRadioFragment2 extends IHeartRadioBaseFragment {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private RelativeLayout pullDownLayout = null;
    private TextView typeView = null;
    private ImageView arrowView = null;
    private GenreDropdownPopup typePopup = null;
    private RelativeLayout contentLayout = null;
    /**
     * Category names from extractTypeNames, read with the same index as typeItems by selectType
     * and the dropdown.
     */
    private List<String> typeNames = null;
    private List<IHeartRadioCategory> typeItems = null;
    /**
     * Stations shown for the current category; null after an empty or failed load.
     */
    private List<IHeartRadioStation> albumItems = null;
    private AlbumAdapter adapter = null;
    AlbumItemClickListener itemClickListener = null;
    AlbumSelectListener albumSelectListener = null;
    TypeLoadCallback typeLoadCallback = null;
    AlbumLoadCallback albumLoadCallback = null;
    /**
     * Index of the current category in typeItems and typeNames. AlbumLoadCallback compares its key
     * with the name at this index to drop late results for another category.
     */
    private int selectedIndex;
    View headerView;
    /**
     * Overlay made visible while the category dropdown is open and hidden again when it closes.
     */
    View foregroundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so returning to this page keeps the chosen category and
        // stations.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initViews();
            bindListeners();
            initData();
            initPageView(rootView);
        }

        return this.rootView;
    }

    @Override
    public void initViews() {
        this.headerView = this.rootView.findViewById(R.id.vheader);
        this.backButton = (Button) this.rootView.findViewById(R.id.vback);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Live_Radio").toUpperCase());
        this.moreButton = (Button) this.rootView.findViewById(R.id.vmore);
        this.moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        this.moreButton.setVisibility(View.VISIBLE);
        this.gridView = (PTRGridView) this.rootView.findViewById(R.id.vgrid);
        this.gridView.setPadding(this.resources.getDimensionPixelSize(R.dimen.width_20), 0, this.resources.getDimensionPixelSize(R.dimen.width_20), 0);
        this.gridView.getRefreshableView().setVerticalSpacing(0);
        this.gridView.getRefreshableView().setHorizontalSpacing(this.resources.getDimensionPixelSize(R.dimen.width_20));
        this.pullDownLayout = (RelativeLayout) this.rootView.findViewById(R.id.pull_down);
        this.typeView = (TextView) this.rootView.findViewById(R.id.type);
        // -1 as a color int is 0xFFFFFFFF, opaque white.
        this.typeView.setTextColor(-1);
        this.arrowView = (ImageView) this.rootView.findViewById(R.id.iv_arrow);
        this.contentLayout = (RelativeLayout) this.rootView.findViewById(com.fmxos.platform.R.id.layout_content);
        this.foregroundView = this.rootView.findViewById(R.id.view_forground);
        this.foregroundView.setVisibility(View.GONE);
        this.adapter = new AlbumAdapter(this);
        // The adapter gets alarmMode before any data arrives, and AlbumItemClickListener checks
        // the same flag.
        this.adapter.setAlarmMode(this.alarmMode);
        this.gridView.setAdapter(this.adapter);
        // loadTypes can call selectType at once when categories are cached, which writes to
        // typeView and the adapter, so every view above must already be found.
        loadTypes();
    }

    @Override
    public void bindListeners() {
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IHeartRadioSearchFragment searchFragment = new IHeartRadioSearchFragment();
                searchFragment.setPageHelper(LiveRadioFragment2.this.pageHelper);
                FragmentNavigator.showFragment(LiveRadioFragment2.this.pageHelper.getFragmentActivity(), LiveRadioFragment2.this.pageHelper.getFragId(), searchFragment, true);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(pageHelper.getFragmentActivity());
            }
        });

        // The listeners are created once and kept, so running bindListeners again hands the
        // adapter the same objects.
        if (this.itemClickListener == null) {
            this.itemClickListener = new AlbumItemClickListener();
        }
        this.adapter.setOnAlbumClickListener(this.itemClickListener);

        if (this.albumSelectListener == null) {
            this.albumSelectListener = new AlbumSelectListener();
        }
        this.adapter.setOnAlbumSelectListener(this.albumSelectListener);

        this.pullDownLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                int xOff = pullDownLayout.getLeft();
                int height = contentLayout.getHeight() * 5 / 6;
                int[] relativeOffset = new int[2];
                pullDownLayout.getLocationOnScreen(relativeOffset);
                int yOff = relativeOffset[1] + pullDownLayout.getHeight();
                if (v == pullDownLayout) {
                    // The popup is built on the first tap and then reused. Its height is 5/6 of
                    // the content area, for example 500 px for a 600 px area.
                    if (typePopup == null) {
                        typePopup = new GenreDropdownPopup(getContext(), pullDownLayout.getWidth(), contentLayout.getHeight() * 5 / 6);
                        // Each close, whether from a pick or a second tap, restores the normal
                        // background, hides the overlay and turns the arrow back.
                        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                                foregroundView.setVisibility(View.GONE);
                                rotateArrow(false);
                            }
                        });

                        typePopup.setItems(typeNames);
                        // Only a starting value; each opening at 319 sets the real selectedIndex.
                        typePopup.setSelectedIndex(0);
                        typePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // List positions are shifted by one relative to the type index
                                int index = position - 1;

                                // Picking the category already shown only closes the popup. For
                                // example, position 3 gives index 2, and if selectedIndex is 2
                                // nothing reloads.
                                if (selectedIndex == index) {
                                    typePopup.setSelectedIndex(index);
                                    typePopup.dismiss();
                                    return;
                                }

                                // Position 0 gives index -1. That and any index past typeItems are
                                // ignored, and the popup stays open.
                                if (index < 0 || index >= typeItems.size()) {
                                    return;
                                }

                                selectType(index);
                                typePopup.setSelectedIndex(index);
                                typePopup.dismiss();
                            }
                        });
                    }

                    // The same tap opens or closes the popup. On opening, the names and the
                    // selection are set again so they match the current typeNames and
                    // selectedIndex.
                    if (!typePopup.isShowing()) {
                        foregroundView.setVisibility(View.VISIBLE);
                        typePopup.setItems(typeNames);
                        typePopup.setSelectedIndex(selectedIndex);
                        typePopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                        pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        rotateArrow(true);
                    } else {
                        foregroundView.setVisibility(View.GONE);
                        typePopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Turns the arrow around its center: 0 to 180 degrees when opening and 180 to 360 when
     * closing, in 100 ms. fillAfter keeps the final angle, so the arrow stays flipped while the
     * popup is open.
     */
    private void rotateArrow(boolean isDown) {
        RotateAnimation animation;
        if (isDown) {
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void selectAlarmAlbum(IHeartRadioStation station) {
        // The cast two lines down needs convert to return an IHeartRadioAlbumInfo, and the final
        // call needs the host activity to be an AlarmMusicSelectActivity, as it is in alarm mode.
        AlbumInfo album = IHeartRadioAlbumInfo.convert(station);
        AlarmAlbumItem bean = new AlarmAlbumItem("", album);
        String title = ((IHeartRadioAlbumInfo) album).presetName;
        bean.setTitle(title);
        ((AlarmMusicSelectActivity) pageHelper.getFragmentActivity()).selectAlbumItem(bean);
    }

    // Shows either the add or the remove menu item, depending on whether the station is a favorite
    private void refreshAddRemoveState(IHeartRadioStation radio) {
        // Option 0 is visible only when the station is found in the favorites and option 1
        // otherwise, so with no favorites option 0 is always hidden.
        List<IHeartRadioFavorite> favorites = IHeartRadioAction.getFavorites(this.deviceId);
        if (null == favorites || favorites.size() == 0) {
            setOptionVisible(0, false);
            setOptionVisible(1, true);
            return;
        }

        boolean inFav = false;
        for (int i = 0; i < favorites.size(); i++) {
            IHeartRadioFavorite fav = favorites.get(i);
            String stationUrl = radio.url;
            if (null != stationUrl) {
                stationUrl = stationUrl.toUpperCase();
            }

            String favUrl = fav.url;
            if (null != favUrl) {
                favUrl = favUrl.toUpperCase();
            }

            // A match needs both URLs to contain LIVE, ignoring case, and the ids to be equal. A
            // station whose URL lacks LIVE is never counted as a favorite.
            if (null != stationUrl && stationUrl.contains("LIVE") && null != favUrl && favUrl.contains("LIVE")
                    && radio.id.equals(fav.id)) {
                inFav = true;
                break;
            }
        }

        setOptionVisible(0, inFav);
        setOptionVisible(1, !inFav);
    }

    /**
     * Requests up to 999 favorites from offset 0, then runs the favorite check again and shows the
     * options dialog. A failure is ignored, so the dialog keeps the state from the earlier check.
     */
    private void loadLiveStations(final IHeartRadioStation radio) {
        int offset = 0;
        IHeartRadioAction.loadFavorites(this.deviceId, 999, offset, false, new IHeartRadioAction.ListCallback() {
            @Override
            public void onSuccess(List items, boolean hasMoreData) {
                // If the user closed the dialog before the reply came, it is not opened again.
                if (null != optionDialog) {
                    if (!optionDialog.isShowing())
                        return;
                }

                refreshAddRemoveState(radio);
                showOptionsDialog(contentLayout);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });

    }

    @Override
    public void addToFavorites() {
        if (!hasSelectedAlbum()) {
            return;
        }
        // The album comes from the options dialog's list at its selected index, not from a field
        // of this fragment.
        AlbumInfo album = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
        if (null == album || !(album instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        String hint = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Adding____");
        showLoading(hint, true, 5000);

        IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) album;
        // Only entries with a LiveRadioItem can be added. For any other entry the progress dialog
        // opened just above is closed straight away.
        if (null != albumInfo.LiveRadioItem) {
            if (null == this.addFavoriteCallback) {
                this.addFavoriteCallback = new AddFavoriteCallback();
            }
            IHeartRadioAction.addLiveFavorite(albumInfo.LiveRadioItem.id, this.addFavoriteCallback);
        } else {
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
    }

    @Override
    public void removeFromFavorites() {
        if (!hasSelectedAlbum()) {
            return;
        }
        AlbumInfo album = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
        if (null == album || !(album instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        String hint = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Deleting____");
        showLoading(hint, true, 5000);

        IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) album;
        // Mirrors addToFavorites: without a LiveRadioItem the progress dialog is closed and
        // nothing is sent.
        if (null != albumInfo.LiveRadioItem) {
            if (null == this.deleteFavoriteCallback) {
                this.deleteFavoriteCallback = new DeleteFavoriteCallback();
            }
            IHeartRadioAction.deleteFavorite("", albumInfo.LiveRadioItem.id, this.deleteFavoriteCallback);
        } else {
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
    }

    /**
     * Cached categories are shown at once. Otherwise loadCategories answers through
     * TypeLoadCallback, which shows them on success.
     */
    private void loadTypes() {
        this.typeItems = IHeartRadioAction.getCachedCategories();
        if (null != this.typeItems && this.typeItems.size() != 0) {
            showTypes();
        } else {
            if (this.typeLoadCallback == null) {
                this.typeLoadCallback = new TypeLoadCallback();
            }
            IHeartRadioAction.loadCategories(false, this.typeLoadCallback);
        }
    }

    private void showTypes() {
        this.typeNames = extractTypeNames(this.typeItems);
        // The dropdown text starts as the first name, and selectType(0) then loads that category's
        // stations.
        this.typeView.setText(this.typeNames.get(0));
        selectType(0);
    }

    /**
     * Returns null for a null or empty list and leaves out null entries, so the names follow the
     * category order.
     */
    private List<String> extractTypeNames(List<IHeartRadioCategory> items) {
        if (items == null || items.size() == 0) {
            return null;
        }

        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            IHeartRadioCategory item = items.get(i);
            if (null == item)
                continue;

            names.add(item.name);
        }
        return names;
    }

    /**
     * Ignored when no categories are loaded or the index is out of range. selectedIndex is set
     * before the request, so the reply, keyed by the category name passed here, passes the check
     * in AlbumLoadCallback.
     */
    private void selectType(int index) {
        if (null == this.typeItems || this.typeItems.size() == 0) {
            return;
        }

        if (index < 0 || index >= this.typeItems.size()) {
            return;
        }

        this.selectedIndex = index;
        this.typeView.setText(this.typeNames.get(this.selectedIndex));
        String wait = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Loading____");
        showLoading(wait, true, 10000);

        if (this.albumLoadCallback == null) {
            this.albumLoadCallback = new AlbumLoadCallback();
        }
        IHeartRadioAction.loadLiveStations(this.typeItems.get(index).name, true, this.albumLoadCallback);
    }

    class TypeLoadCallback implements IHeartRadioAction.ListCallback<IHeartRadioCategory> {
        @Override
        public void onSuccess(List<IHeartRadioCategory> items, boolean hasMoreData) {
            // With no categories the dropdown is hidden and only the empty view shows.
            if (null == items || items.size() == 0) {
                pullDownLayout.setVisibility(View.GONE);
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                return;
            }

            pullDownLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);
            typeItems = items;
            showTypes();
        }

        @Override
        public void onFailure(Throwable error) {
            pullDownLayout.setVisibility(View.GONE);
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    class AlbumLoadCallback implements IHeartRadioAction.OnAlbumLoadListener<IHeartRadioStation, String> {
        @Override
        public void onSuccess(String key, List<IHeartRadioStation> items, boolean hasMoreData) {
            // Ignore results for a type that is no longer selected
            if (!typeNames.get(selectedIndex).equals(key))
                return;

            // An empty list clears both the adapter and albumItems, shows the no results view and
            // closes the progress dialog opened by selectType.
            if (items == null || items.size() == 0) {
                adapter.setData(null);
                albumItems = null;
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }

            albumItems = items;
            adapter.setData(albumItems);
            showEmptyView(rootView, false, null);
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }

        @Override
        public void onFailure(String key, Throwable error) {
            // A failure for a category that is no longer selected is also dropped, so it cannot
            // clear the current grid.
            if (!typeNames.get(selectedIndex).equals(key))
                return;

            adapter.setData(null);
            albumItems = null;
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true,
                    SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    class AlbumItemClickListener implements AlbumAdapter.OnAlbumClickListener<IHeartRadioStation> {
        @Override
        public void onAlbumClick(int position, List<IHeartRadioStation> items) {
            // The position indexes the list the adapter passes in. A null entry is ignored.
            IHeartRadioStation radio = items.get(position);
            if (null == radio) {
                return;
            }

            if (alarmMode) {
                selectAlarmAlbum(radio);
                return;
            }

            // If the station is already playing, it is not restarted and the play view is opened.
            if (isCurrentStation(radio.id)) {
                showPlayView(false);
                return;
            }

            SourceItemBase source = new SourceItemBase();
            source.Name = radio.name;
            source.Source = "iHeartRadio";
            // The station URL is built by putting the station id into the format from
            // IHeartRadioApi.
            source.SearchUrl = String.format(IHeartRadioApi.getStationUrlFormat(), radio.id);
            source.isRadio = true;
            source.Quality = "0";
            source.hasMedia = false;

            // Plays the source with a one-element AlbumInfo list at index 0, then opens the play
            // view.
            PlayQueueService.play(source, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0, new Object[]{});
            showPlayView(true);
        }
    }

    class AlbumSelectListener implements AlbumAdapter.OnAlbumSelectListener<IHeartRadioStation> {
        @Override
        public void onAlbumSelect(int position, List<IHeartRadioStation> items) {
            // The stations are converted in the same order, so position still points at the tapped
            // station in the list given to showAlbums.
            List<AlbumInfo> albumInfos = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                albumInfos.add(IHeartRadioAlbumInfo.convert(items.get(i)));
            }
            showAlbums(albumInfos, position);

            IHeartRadioStation radio = items.get(position);
            // Runs the favorite check on the current favorites at once and shows the dialog.
            // loadLiveStations later repeats the check after its request and shows the dialog
            // again only while it is still open.
            refreshAddRemoveState(radio);
            loadLiveStations(radio);
            showOptionsDialog(contentLayout);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgObj = (MessageMenuObject) data;
            // When a fragment hide message arrives, the adapter refresh is posted to the handler
            // so it runs after the current work instead of inside this update call.
            if (msgObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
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
