/*
 * Shows the radio service's recently played list as a fragment with All, Stations and Podcasts
 * tabs. On the first view creation it inflates the layout once, registers with the album info
 * observable, binds widgets and listeners, then asks RadioDataLoader for the "recent" list unless
 * setItems already supplied one. Loaded items are appended on the handler and the adapter is
 * redrawn, while each tab shows either the full list or a copy filtered by data type. Tapping a
 * row opens a station or podcast detail fragment and hides this one, and the row action loads the
 * item and plays it alone. Play-status messages redraw the list.
 */
package com.galsaza.view.pagesmsccontent.radionet.recentlyplayed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumInfoMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.PodcastDetailFragment;
import com.galsaza.view.pagesmsccontent.radionet.RadioBaseFragment;
import com.galsaza.view.pagesmsccontent.radionet.RadioDataLoader;
import com.galsaza.view.pagesmsccontent.radionet.StationDetailFragment;
import com.galsaza.view.pagesmsccontent.radionet.adapter.RadioItemManager;
import com.galsaza.view.pagesmsccontent.radionet.adapter.RadioListAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class RecentlyPlayedFragment extends RadioBaseFragment implements Observer {

    FragmentActivity activity;
    PullableListViewWithControl listView;
    PullToRefreshLayout refreshLayout;
    RadioListAdapter adapter;
    RadioDataLoader dataLoader;
    /**
     * Default heading, replaced by setItems; it is read in initViews for the title bar and the
     * empty-state text, so a change only shows if made before the view is first created.
     */
    private String title = SkinStrings.getString("radionet_Recently_played");
    private TextView emptyView;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Created with the fragment; loader results and menu refreshes are posted through it so that
     * list and view changes run on its looper.
     */
    private Handler handler = new Handler();
    private Resources resources = null;
    private TextView headerView = null;
    private TextView footerView = null;
    private TextView summaryView = null;
    private TextView statusView = null;
    private TextView messageView = null;
    private TextView infoView = null;

    private ExpendListView expandList = null;
    /**
     * Backs the All tab and is the source for both filtered tabs; setItems can swap in a caller's
     * list, which loader results then append to.
     */
    private List<RadioItem> allItems = new ArrayList<>();
    /**
     * Collects entries that arrive with list type 2; they count toward the empty-state check but
     * are not handed to the adapter here.
     */
    private List<RadioItem> extraItems = new ArrayList<>();

    private android.widget.BaseAdapter menuAdapter = null;

    private RadioGroup tabGroup = null;
    private RadioButton radioAll = null;
    private RadioButton radioStations = null;
    private RadioButton radioPodcasts = null;

    int tabType = 1; // 1 = all, 2 = stations, 3=podcasts;

    /**
     * Row action: asks the loader for the tapped entry, then plays only the entry at the same
     * position of the returned list as a one-item queue starting at index 0. Loader and playback
     * failures are ignored.
     */
    RadioListAdapter.OnItemActionListener itemListener = new RadioListAdapter.OnItemActionListener() {
        @Override
        public void onItemAction(final int position, final List<RadioItem> list) {

            dataLoader.requestItem(list, list.get(position), list.get(position).id, new RadioDataLoader.RadioDataCallback() {
                @Override
                public void onItemLoaded(String requestType, int id, List<RadioItem> items) {

                    List<RadioItem> updateItems = new ArrayList<>();
                    // Indexes the loaded list with the tapped position, so it relies on the loader
                    // returning a list aligned with the one passed in.
                    updateItems.add(items.get(position));

                    RadioItemManager.getInstance(activity).play(updateItems, 0, new ResultCallback() {

                        @Override
                        public void onFailure(Throwable t) {

                        }

                        @Override
                        public void onSuccess(Map data) {

                        }
                    });
                }

                @Override
                public void onListLoaded(String requestType, int id, int offset, List<RadioItem> items) {

                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
        }
    };
    /**
     * Back pops the navigation stack; More shows RadioMoreFragment in the shared container and
     * hides this fragment, so its view and loaded lists stay in memory for the return.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                RadioMoreFragment radioMoreFragment = new RadioMoreFragment();
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, radioMoreFragment, true);
                FragmentNavigator.hideFragment(getActivity(), RecentlyPlayedFragment.this);
            }
        }
    };
    /**
     * Receives the result of the "recent" request made in loadData.
     */
    RadioDataLoader.RadioDataCallback loadCallback = new RadioDataLoader.RadioDataCallback() {
        @Override
        public void onListLoaded(String requestType, final int id, final int listType, List<RadioItem> items) {

            // The callback may arrive off the UI thread, so the list changes and view updates are
            // posted to the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Ends any running load-more gesture before the new items are added.
                    pullRefreshLayout.loadmoreCompleted();
                    // The third argument picks the target: 1 appends to allItems, 2 to extraItems,
                    // any other value only refreshes the views.
                    if (listType == 1) {
                        allItems.addAll(items);
                    } else if(listType == 2) {
                        extraItems.addAll(items);
                    }

                    // The empty text shows only when both lists are empty; a response with 3 items
                    // for type 2 and none for type 1 still hides it.
                    if (allItems.size() == 0 && extraItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            });
        }

        // On failure only the progress dialog is hidden; the lists and empty state stay as they
        // were.
        @Override
        public void onFailure(Throwable error) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }

        @Override
        public void onItemLoaded(String requestType, int id, List<RadioItem> items) {

        }
    };

    /**
     * Returns a new list of the entries whose dataType text contains the given type as a
     * substring, keeping their order; the input list is left unchanged and an empty input gives an
     * empty result.
     */
    List<RadioItem> filterByType(List<RadioItem> items, String type) {

        ArrayList<RadioItem> filterItems = new ArrayList<>();
        for (RadioItem item : items) {

            if (item.dataType.contains(type)) {
                filterItems.add(item);
            }
        }
        return filterItems;
    }

    @Override
    public View onCreateView(LayoutInflater layoutflater, ViewGroup viewgroup, Bundle bundle) {
        // The view is built only once; when the fragment returns after being hidden, the existing
        // root is reused, so the observer is not added twice and the list is not requested again.
        if (rootView == null) {
            rootView = layoutflater.inflate(R.layout.frag_radiode_recently_played, null);
            // Registered here and removed in onDestroy, so play-status updates reach this fragment
            // for its whole lifetime.
            AlbumInfoManager.getInstance().addObserver(this);

            activity = getActivity();
            // Order matters: initViews creates the adapter and the data loader that bindListeners
            // and loadData use.
            initViews();
            bindListeners();
            loadData();
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void initViews() {

        this.resources = WAApplication.instance.getResources();

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyView = rootView.findViewById(R.id.emtpy_textview);
        // The message is formatted with the current title, so a title set later through setItems
        // does not change it.
        emptyView.setText(String.format(SkinStrings.getString("radionet_No_stations_available_for__"), title));
        emptyView.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        titleView.setText(title.toUpperCase());

        listView = (PullableListViewWithControl) rootView.findViewById(R.id.content_view);
        adapter = new RadioListAdapter(activity, 200);
        listView.setAdapter(adapter);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);

        // Sets up the inherited pull-to-refresh layout that the load callback and the load-more
        // listener use.
        this.bindRefreshLayout(rootView);

        // Both pull gestures are off, since the list comes from a single request.
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);

        tabGroup = (RadioGroup)rootView.findViewById(R.id.rg_tab);
        radioAll = (RadioButton)rootView.findViewById(R.id.radio_one);
        radioStations = (RadioButton)rootView.findViewById(R.id.radio_two);
        radioPodcasts = (RadioButton)rootView.findViewById(R.id.radio_three);

        dataLoader = new RadioDataLoader();

        radioAll.setText(SkinStrings.getString("radionet_All"));
        radioStations.setText(SkinStrings.getString("radionet_Stations"));
        radioPodcasts.setText(SkinStrings.getString("radionet_Podcasts"));
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        // The row id is used as the index into the adapter's current list, so this relies on the
        // adapter giving ids that match list indices. A station match is checked first; rows whose
        // type contains neither value do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<RadioItem> items =  adapter.getItems();
                RadioItem item = items.get((int)id);
                if (item.dataType.contains(RadioDataType.STATION)) {
                    openPlaylistFragment((int)id, adapter.getItems());
                } else if (item.dataType.contains(RadioDataType.PODCAST)) {
                    openEpisodesFragment((int)id, adapter.getItems());
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // All shows allItems itself, while the station and podcast tabs show fresh
                // filtered copies, so items loaded later appear in a filtered tab only after it is
                // selected again.
                if (checkedId == radioAll.getId()) {
                    tabType = 1;
                    adapter.setItems(allItems);
                    adapter.notifyDataSetChanged();
                } else if (checkedId == radioStations.getId()) {
                    tabType = 2;
                    adapter.setItems(filterByType(allItems, RadioDataType.STATION));
                    adapter.notifyDataSetChanged();
                } else if (checkedId == radioPodcasts.getId()) {
                    tabType = 3;
                    adapter.setItems(filterByType(allItems, RadioDataType.PODCAST));
                    adapter.notifyDataSetChanged();
                }
                applyTabBackground();
            }
        });

        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // Load-more is completed at once; no further page is requested from here.
                pullToRefreshLayout.loadmoreCompleted();
                if (tabType != 1 && tabType != 2) {
                    int currentTab = tabType;
                }
            }
        });

        // tabType starts at 1, so the All tab is checked here after the tab listener is set, which
        // also lets that listener apply the tab highlight. The list is only redrawn when it
        // already has entries, such as ones given through setItems.
        if (tabType == 1) {
            tabGroup.check(radioAll.getId());
            adapter.setItems(allItems);
            if (allItems.size() != 0) {
                adapter.notifyDataSetChanged();
            }
        }
        adapter.setOnItemActionListener(itemListener);
    }

    @Override
    public void loadData() {
        // The request is made only when allItems is empty, so a list given through setItems is
        // shown as it is; the theme colours are applied in both cases.
        super.loadData();
        // Opened without items, the page shows the radio service's recently played list.
        if (allItems.isEmpty())
            dataLoader.requestList("recent", loadCallback);
        refreshTheme();
    }


    /**
     * Opens the station detail for the chosen entry in the shared container and hides this
     * fragment so it can be shown again on return.
     */
    private void openPlaylistFragment(int index, List<RadioItem> items) {

        StationDetailFragment playlistFragment = new StationDetailFragment();
        playlistFragment.setData(items.get(index), "playlists");
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, playlistFragment, true);
        FragmentNavigator.hideFragment(getActivity(), RecentlyPlayedFragment.this);
    }

    /**
     * Same flow as the station case, but for podcast entries.
     */
    private void openEpisodesFragment(int index, List<RadioItem> items) {

        PodcastDetailFragment episodesFragment = new PodcastDetailFragment();
        episodesFragment.setData(items.get(index), "playlists");
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, episodesFragment, true);
        FragmentNavigator.hideFragment(getActivity(), RecentlyPlayedFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before the view is first created: the list decides whether loadData makes a
     * request, and the title sets the heading. The list is kept by reference, not copied, and must
     * not be null, since loadData calls isEmpty on it.
     */
    public void setItems(List<RadioItem> items, String title) {
        this.allItems = items;
        this.title = title;
    }
    @Override
    public void update(Observable observable, Object data) {
        // Lets the base class react to the same message first.
        super.update(observable, data);
        // On a fragment-hide menu message, the menu adapter, if one has been set, is redrawn on
        // the handler.
        if ((data instanceof MessageMenuObject) && (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)) {
            if (this.handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Play-status changes redraw the rows on the UI thread, since observer calls can come from
        // any thread.
        if (data instanceof AlbumInfoMessage) {
            if (((AlbumInfoMessage) data).getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Each tab gets a colour state list built from the theme's border and link colours.
     */
    private void applyTabTextColors() {
        radioAll.setTextColor(
                SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor)
        );
        radioStations.setTextColor(
                SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor)
        );
        radioPodcasts.setTextColor(
                SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor)
        );
    }

    Drawable tabBackground = null;
    /**
     * Builds the tinted tab drawable once and caches it, then clears all three tabs and gives it
     * only to the tab for tabType, so the one shared drawable is never on two tabs at once. A
     * tabType outside 1 to 3 leaves all tabs clear.
     */
    private void applyTabBackground() {

        if (tabBackground == null) {
            tabBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabBackground = SkinStrings.tintDrawable(tabBackground, ThemeColors.accentColor);
        }
        radioAll.setBackground(null);
        radioStations.setBackground(null);
        radioPodcasts.setBackground(null);
        if (tabBackground != null) {
            if (tabType == 1) {
                radioAll.setBackground(tabBackground);
            } else if (tabType == 2){
                radioStations.setBackground(tabBackground);
            } else if (tabType == 3){
                radioPodcasts.setBackground(tabBackground);
            }
        }
    }
    private void applyTheme() {
        applyTabTextColors();
        applyTabBackground();
    }

    private void refreshTheme() {
        applyTheme();
    }

    /**
     * Inside MusicContentPagersActivity, back returns to its main page; in any other host
     * activity, back closes the activity.
     */
    @Override
    protected void onBackPressed() {
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).backToMain(true);
        } else {
            getActivity().finish();
        }
    }
}
