/*
 * Runs the iHeartRadio search page, where a keyword picked in the search dialog is sent to one of
 * four searches (stations, artists, songs, podcasts) chosen by two mirrored tab rows, and the
 * results fill one list adapter. search() either starts a first-page request or reuses the list
 * already held for that tab and keyword, and four callback classes store each tab's list and
 * keyword and then push them to the adapter on the handler. The b refresh body asks for the next
 * page, starting from the current list size. Tapping a row plays it, hands it to the alarm screen,
 * or opens a podcast detail page. Selecting a row opens an options dialog whose favorite entries
 * follow the device's stored favorites.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.adapter.iheartradio.IHeartRadioSearchAdapter;
import com.galsaza.adapter.iheartradio.AlbumAdapter.OnAlbumClickListener;
import com.galsaza.adapter.iheartradio.AlbumAdapter.OnAlbumSelectListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SearchItem;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.ArtistItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioFavorite;
import com.galsaza.model.newiheartradio.model.RadioItem2;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.model.newiheartradio.model.TalkShowItem;
import com.galsaza.model.newiheartradio.model.TrackItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * iHeartRadio search page.
 */
public class IHeartRadioSearchFragment extends IHeartRadioBaseFragment {
    /* UI */
	private Button backButton;
	private TextView titleView;
	private Button moreButton;
	
	/** Search Header */
	private View searchHeaderView;
	/**
	 * Created by createSearchDialog during initViews; bindListeners attaches its select listener,
	 * so initViews has to run first.
	 */
	private SearchDialog searchDialog;
	/**
	 * Lives in the list's search header; after the first search it shows the current keyword in
	 * black instead of the prompt text.
	 */
	private TextView searchKeyView;
	/**
	 * Two-line prompt shown before any search; search() hides it for good.
	 */
	private TextView searchHintView;
	
	/** Radio Tabs 主列表 頂部 */
	private View tabsInclude;
	/**
	 * Tab row in the page layout, outside the list. onScroll shows it only once the in-list tabs
	 * have scrolled away, and each tab change is copied to stickyRadioGroup.
	 */
	private RadioGroup radioGroup;
	
	/** 主列表 檢索結果 */
	View headerView;
	/**
	 * Result lists per tab. A first-page response replaces the list, or sets it to null when
	 * empty. A more-page response appends to it, and the b body reads its size as the next start
	 * index.
	 */
	List<StationItem> stations;
	List<ArtistItem> artists;
	List<TrackItem> tracks;
	List<TalkShowItem> talkShows;
	
	/** 浮动的悬浮的TAB索引. */
	private View stickyTabsView;
	/**
	 * Tab row placed inside the list as the second header view; its listener and radioGroup's keep
	 * both rows on the same tab.
	 */
	private RadioGroup stickyRadioGroup;
	
	/** Common **/
	private final int PAGE_SIZE = 50;
	
	/**
	 * Built in initViews after both header views are added, then attached to ptrListView.
	 */
	IHeartRadioSearchAdapter resultAdapter = null;
	/**
	 * Current tab: 0 stations, 1 artists, 2 songs, 3 podcasts. The adapter numbers the same tabs
	 * one higher, so searchType 2 leads to resultAdapter.setSearchType(3).
	 */
	private int searchType = 0;
	/**
	 * Re-read in onResume for deviceId. While it is null the b body requests nothing, and
	 * onItemClick skips the custom-radio check.
	 */
	NIHeartRadioGetUserInfoItem userInfo;
	/**
	 * Last keyword passed to search(); a tab change searches again with it, and page loads reuse
	 * it.
	 */
	private String currentKeyword = "";
	/**
	 * Keyword whose results each tab's list currently holds, written only by that tab's callback.
	 * When search() is asked for the same keyword on that tab it shows the held list without a
	 * request. Choosing a new keyword in the dialog clears all four.
	 */
	private String stationsKeyword = "";
	private String artistsKeyword = "";
	private String tracksKeyword = "";
	private String talkShowsKeyword = "";
	/**
	 * Becomes true on the first search; until then onScroll never shows the in-list tabs.
	 */
	private boolean searchActive = false;

	/**
	 * Builds and wires the page only while rootView is null, so a view re-created later returns
	 * the same root with its lists, adapter and listeners intact.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_niheartradio_search, null);
			// Must come after initViews, because the listeners are set on the views and on the
			// dialog that initViews creates.
			initViews();
			bindListeners();
			initData();
			
			// Runs after the three set-up steps so that it sees the finished root view.
			initPageView(rootView);
		}
		return rootView;
	}

	@Override
	public void initViews() {
		headerView = rootView.findViewById(R.id.vheader);
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		// Titles and tab labels come from SkinStrings keys rather than fixed text.
		titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_IHEARTRADIO_SEARCH"));//iHeartRadio——Search
		
		moreButton = (Button) rootView.findViewById(R.id.vmore);
	    moreButton.setEnabled(false);
	    moreButton.setVisibility(View.INVISIBLE);
	    
	    searchHintView = (TextView) rootView.findViewById(R.id.search_hint);
	    searchHintView.setText(SkinStrings.getString("iheartradio_Search_for_stations__artists_") + "\r\n" + SkinStrings.getString("iheartradio_songs_or_podcasts"));
	    
	    // Pull-to-refresh list whose inner ListView carries the two header views and the result
	    // adapter.
	    ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
	    // Radio Tabs
        tabsInclude = rootView.findViewById(R.id.include_5_radiobutton);
        // Starts GONE, so no fixed tab row is shown until onScroll finds the list scrolled past
        // its header tabs.
        tabsInclude.setVisibility(View.GONE);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioGroup.setBackgroundColor(resources.getColor(R.color.translucent));
        ((RadioButton) radioGroup.getChildAt(0)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Stations"));
        ((RadioButton) radioGroup.getChildAt(0)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) radioGroup.getChildAt(0)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
		((RadioButton) radioGroup.getChildAt(1)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Artists"));
		((RadioButton) radioGroup.getChildAt(1)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
		((RadioButton) radioGroup.getChildAt(1)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
		((RadioButton) radioGroup.getChildAt(2)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Songs"));
		((RadioButton) radioGroup.getChildAt(2)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
		((RadioButton) radioGroup.getChildAt(2)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
		((RadioButton) radioGroup.getChildAt(3)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Podcasts"));
        ((RadioButton) radioGroup.getChildAt(3)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
        ((RadioButton) radioGroup.getChildAt(3)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        
        // Search Header
	    if(pageHelper.getFragmentActivity() != null){
			// Both header views need the hosting activity to inflate. The search header is added
			// first and so takes list position 0.
			LayoutInflater lif_ = LayoutInflater.from(pageHelper.getFragmentActivity());
			searchHeaderView = lif_.inflate(R.layout.layout_search_header, null);
			
			searchKeyView = (TextView) searchHeaderView.findViewById(R.id.search_key);
			searchKeyView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Create_Artist_Radio_or_Search_for_Station"));
			// Adding this header before stickyTabsView puts the tabs at position 1, and onScroll's
			// check for a first visible item of 2 or more depends on this order.
			ptrListView.getRefreshableView().addHeaderView(searchHeaderView);
		}
	    
        // 頂部固定悬浮的 tabs
        if(pageHelper.getFragmentActivity() != null){
            LayoutInflater lif_ = LayoutInflater.from(pageHelper.getFragmentActivity());
            // Inflated from the same five-button row layout as the page tabs, so child indexes 0
            // to 3 match radioGroup's.
            stickyTabsView = lif_.inflate(R.layout.item_tab_radiogroup_5_radiobtns, null);
            
            stickyRadioGroup = (RadioGroup) stickyTabsView.findViewById(R.id.radiogroup);
            
            ((RadioButton) stickyRadioGroup.getChildAt(0)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Stations"));
            ((RadioButton) stickyRadioGroup.getChildAt(0)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
            ((RadioButton) stickyRadioGroup.getChildAt(0)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
            ((RadioButton) stickyRadioGroup.getChildAt(1)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Artists"));
            ((RadioButton) stickyRadioGroup.getChildAt(1)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
            ((RadioButton) stickyRadioGroup.getChildAt(1)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
            ((RadioButton) stickyRadioGroup.getChildAt(2)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Songs"));
            ((RadioButton) stickyRadioGroup.getChildAt(2)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
            ((RadioButton) stickyRadioGroup.getChildAt(2)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
            ((RadioButton) stickyRadioGroup.getChildAt(3)).setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Podcasts"));
            ((RadioButton) stickyRadioGroup.getChildAt(3)).setTextColor(WAApplication.instance.getResources().getColorStateList(R.color.color_radiogroup_radiotext_iheartradio));
            ((RadioButton) stickyRadioGroup.getChildAt(3)).setBackgroundResource(R.drawable.select_iheartradio_tabs_click_color);
        }
        // Hidden until a search has run; onScroll makes it visible only when searchActive is set.
        stickyTabsView.setVisibility(View.INVISIBLE);
        // Added as the second header, so it scrolls with the results and sits right above them.
        ptrListView.getRefreshableView().addHeaderView(stickyTabsView);
	    
        // 搜索结果列表
	    resultAdapter = new IHeartRadioSearchAdapter(this);
	    // Passes the fragment's alarm flag on to the adapter before the adapter is attached.
	    resultAdapter.setAlarmMode(alarmMode);
	    ptrListView.setAdapter(resultAdapter);
	    
	    // Must stay in initViews, ahead of bindListeners, which calls
	    // searchDialog.setSearchSelectListener.
	    createSearchDialog();
	}
	
	private void createSearchDialog() {
        // The dialog is built with the fragment's activity and the key string
        // "iheartradio_search"; its hint is the same prompt that the search header shows.
        searchDialog = new SearchDialog(pageHelper.getFragmentActivity(), "iheartradio_search");
        searchDialog.setHint(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Create_Artist_Radio_or_Search_for_Station"));
    }

    @Override
	public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the page through FragmentNavigator with the hosting activity.
                FragmentNavigator.goBack(pageHelper.getFragmentActivity());
            }
        });
        
        if(searchHeaderView != null){
            // Tapping the header opens the search dialog anchored to the tapped view; no listener
            // is set when the header could not be inflated.
            searchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchDialog.show(v);
                }
            });
        }
        
        searchDialog.setSearchSelectListener(new SearchDialog.SearchSelectListener() {
            @Override
            public void onSelect(SearchItem item) {
                // Choosing the keyword already shown does nothing. A different keyword clears all
                // four tab keywords first, so every tab fetches fresh results for it instead of
                // showing lists left over from the earlier keyword.
                if(currentKeyword.equals(item.keyword)){
                    return;
                }
                stationsKeyword = "";
                artistsKeyword = "";
                tracksKeyword = "";
                talkShowsKeyword = "";
                search(item.keyword);
            }
        });
        
        // 切换
        ptrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With the search header at position 0 and the in-list tabs at 1, a first visible
                // item of 2 or more means both have scrolled off, so the fixed row appears. For
                // example, firstVisibleItem 1 hides the fixed row and, after a search, shows the
                // in-list one.
                if (firstVisibleItem >= 2) {// tabs in the list have scrolled out of view
                    tabsInclude.setVisibility(View.VISIBLE);
                    stickyTabsView.setVisibility(View.INVISIBLE);
                } else {
                    tabsInclude.setVisibility(View.GONE);
                    if(searchActive){
                        stickyTabsView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        
        // The b body loads the next page for the current tab. The start index is the list's size,
        // so with 50 stations held it asks for items from 50 on, PAGE_SIZE at a time, with isMore
        // true so the callback appends. An empty or null list only ends the refresh.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.d<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                // Nothing is requested until onResume has found user info for this device.
                if(userInfo == null){
                    return;
                }
                
                if(searchType == 0) {
                    if(stations == null || stations.size() == 0){
                        completeRefresh();
                        return;
                    }
                    
                    int startIndex = stations.size();
                    showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentKeyword + "'", true, 15000L);
                    // Each callback is created on first use and then kept, so first-page searches
                    // and page loads for a tab share one instance.
                    if (stationCallback == null) {
                        stationCallback = new StationCallback();
                    }
                    IHeartRadioAction.searchStations(userInfo, currentKeyword, startIndex, PAGE_SIZE, true, stationCallback);
                }else if(searchType == 1){
                    if(artists == null || artists.size() == 0){
                        completeRefresh();
                        return;
                    }
                    int startIndex = artists.size();
                    showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentKeyword + "'", true, 15000L);
                    if (artistCallback == null) {
                        artistCallback = new ArtistCallback();
                    }
                    IHeartRadioAction.searchArtists(userInfo, currentKeyword, startIndex, PAGE_SIZE, true, artistCallback);
                }else if(searchType == 2){
                    if(tracks == null || tracks.size() == 0){
                        completeRefresh();
                        return;
                    }
                    int startIndex = tracks.size();
                    showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentKeyword + "'", true, 15000L);
                    if (trackCallback == null) {
                        trackCallback = new TrackCallback();
                    }
                    IHeartRadioAction.searchTracks(userInfo, currentKeyword, startIndex, PAGE_SIZE, true, trackCallback);
                }else if(searchType == 3) {
                    if(talkShows == null || talkShows.size() == 0){
                        completeRefresh();
                        return;
                    }
                    int startIndex = talkShows.size();
                    showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + currentKeyword + "'", true, 15000L);
                    if (talkShowCallback == null) {
                        talkShowCallback = new TalkShowCallback();
                    }
                    IHeartRadioAction.searchTalkShows(userInfo, currentKeyword, startIndex, PAGE_SIZE, true, talkShowCallback);
                }else{
                    // A searchType outside 0 to 3 has nothing to load, so the refresh is ended at
                    // once.
                    completeRefresh();
                }
            }
        });
        
        // Radio Group
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to searchType and checks the matching child of the other
                // row, so both rows always show the same tab.
                if (checkedId == R.id.radio_one) {
                    searchType = 0;
                    ((RadioButton) stickyRadioGroup.getChildAt(0)).setChecked(true);
                } else if (checkedId == R.id.radio_two) {
                    searchType = 1;
                    ((RadioButton) stickyRadioGroup.getChildAt(1)).setChecked(true);
                } else if (checkedId == R.id.radio_three) {
                    searchType = 2;
                    ((RadioButton) stickyRadioGroup.getChildAt(2)).setChecked(true);
                } else if (checkedId == R.id.radio_four) {
                    searchType = 3;
                    ((RadioButton) stickyRadioGroup.getChildAt(3)).setChecked(true);
                }
                // Every tab change runs search() with the current keyword; the per-tab keywords
                // decide whether this sends a request or reuses the held list.
                search(currentKeyword);
            }
        });
        
        // Mirror of radioGroup's listener for the in-list row, with the same button-to-searchType
        // mapping.
        stickyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_one) {
                    searchType = 0;
                    ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                } else if (checkedId == R.id.radio_two) {
                    searchType = 1;
                    ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
                } else if (checkedId == R.id.radio_three) {
                    searchType = 2;
                    ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
                } else if (checkedId == R.id.radio_four) {
                    searchType = 3;
                    ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                }
                search(currentKeyword);
            }
        });
        
        // Adapter click events go to onItemClick (play, alarm, or podcast page), and select events
        // go to playItem (options dialog).
        if (resultAdapter != null) {
            resultAdapter.setOnAlbumClickListener(new OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position, List albums) {
                    onItemClick(position, albums);
                }
            });

            resultAdapter.setOnAlbumSelectListener(new OnAlbumSelectListener() {
                @Override
                public void onAlbumSelect(int position, List albums) {
                    playItem(position, albums);
                }
            });
        }
	}
    
    @Override
    public void onPause() {
        super.onPause();
        // Closes an open search dialog when the page pauses, so it is not left showing over
        // another page.
        if (searchDialog != null && searchDialog.isShowing()){
            searchDialog.dismiss();
        }
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Sets the list to refresh only from its end, so the b page load is the refresh path in
	    // use.
	    ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    ptrListView.setJustScrolling(false);
	    
	    // userInfo
	    userInfo = IHeartRadioActionManager.getInstance().getUserInfo(deviceId);
	}
	
	private void completeRefresh(){
		// Posted to the handler so that the list's refresh state changes on the handler's thread,
		// whichever thread calls this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ptrListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Shows the list for keyword on the current tab. The loading message reads Searching'keyword'.
	 * The header switches to the keyword, and then either the held list is shown or a first-page
	 * request is sent.
	 */
	private void search(String keyword){
	    showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Searching") + "'" + keyword + "'", true, 15000L);
	    searchActive = true;
	    searchKeyView.setText(keyword);
	    searchKeyView.setTextColor(resources.getColor(R.color.black));
	    searchHintView.setVisibility(View.GONE);
	    
        // Stored before branching, so both a later page load and a tab change use this keyword.
        this.currentKeyword = keyword;
        if(searchType == 0) {
            // The tab already holds results for this keyword. The progress shown above is
            // dismissed at once, and the adapter gets the held list, or null plus the no-results
            // message when the list is empty.
            if(stationsKeyword.equals(keyword)){
                // 无需搜索，直接更新
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                // The adapter's type is searchType plus one, here 1 for stations.
                resultAdapter.setSearchType(1);
                if(stations != null && stations.size() != 0){
                    resultAdapter.setStations(stations);
                    showEmptyView(rootView, false, null);
                }else{
                    resultAdapter.setStations(null);
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), keyword));
                }
            }else{
                if (stationCallback == null) {
                    stationCallback = new StationCallback();
                }
                // A new keyword for this tab asks for the first page from index 0 with isMore
                // false, so StationCallback replaces the list instead of appending.
                IHeartRadioAction.searchStations(userInfo, keyword, 0, PAGE_SIZE, false, stationCallback);
            }
        }else if(searchType == 1){
            if(artistsKeyword.equals(keyword)){
                // 无需搜索，直接更新
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                resultAdapter.setSearchType(2);
                if(artists != null && artists.size() != 0){
                    resultAdapter.setArtists(artists);
                    showEmptyView(rootView, false, null);
                }else{
                    resultAdapter.setArtists(null);
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), keyword));
                }
            }else{
                if (artistCallback == null) {
                    artistCallback = new ArtistCallback();
                }
                IHeartRadioAction.searchArtists(userInfo, keyword, 0, PAGE_SIZE, false, artistCallback);
            }
        }else if(searchType == 2) {
            if(tracksKeyword.equals(keyword)){
                // 无需搜索，直接更新
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                resultAdapter.setSearchType(3);
                if(tracks != null && tracks.size() != 0){
                    resultAdapter.setTracks(tracks);
                    showEmptyView(rootView, false, null);
                }else{
                    resultAdapter.setTracks(null);
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), keyword));
                }
            }else{
                if (trackCallback == null) {
                    trackCallback = new TrackCallback();
                }
                IHeartRadioAction.searchTracks(userInfo, keyword, 0, PAGE_SIZE, false, trackCallback);
            }
        }else if(searchType == 3){
            if(talkShowsKeyword.equals(keyword)){
                // 无需搜索，直接更新
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                resultAdapter.setSearchType(4);
                if(talkShows != null && talkShows.size() != 0){
                    resultAdapter.setTalkShows(talkShows);
                    showEmptyView(rootView, false, null);
                }else{
                    resultAdapter.setTalkShows(null);
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), keyword));
                }
            }else{
                if (talkShowCallback == null) {
                    talkShowCallback = new TalkShowCallback();
                }
                IHeartRadioAction.searchTalkShows(userInfo, keyword, 0, PAGE_SIZE, false, talkShowCallback);
            }
        }else{
            // A searchType outside 0 to 3 sends no request, so only the progress shown above is
            // dismissed.
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
	}
	
	/**
	 * Created lazily by search() or the b body and reused for every stations request.
	 */
	StationCallback stationCallback = null;
	/**
	 * Receives first-page and next-page station results. It records which keyword the list belongs
	 * to, updates the empty view, and hands the list to the adapter on the handler.
	 */
	class StationCallback implements IHeartRadioAction.OnAlbumLoadListener<StationItem, String> {
        @Override
        public void onSuccess(String target, List<StationItem> albums, boolean isMore) {
            // A result that arrives after the user has moved to another tab is dropped, and only
            // the progress is dismissed. stationsKeyword stays as it was, so coming back to
            // stations with this keyword sends the request again.
            if(searchType != 0){
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }
            // From here on the station list belongs to target, which lets a later search() for the
            // same keyword skip the network.
            stationsKeyword = target;
            if (isMore) {
                if (albums != null && albums.size() != 0) {
                    // A next page is appended to the list the b body sized; an empty next page
                    // leaves the list and the empty view unchanged.
                    stations.addAll(albums);
                }
            } else {
                if (albums != null && albums.size() != 0) {
                    showEmptyView(rootView, false, null);
                    // A non-empty first page replaces the previous list with the returned list
                    // object, whose size the b body then reads as the next start index.
                    stations = albums;
                } else {
                    // An empty first page leaves no list, so the b body only ends the refresh
                    // until a new search returns results.
                    stations = null;
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), target));
                }
            }
            
            // Adapter and refresh state are updated in one posted runnable, after the list field
            // has been set above.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ptrListView.onRefreshComplete();
                    resultAdapter.setSearchType(1);
                    resultAdapter.setStations(stations);
                    WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                }
            });
        }

        @Override
        public void onFailure(String target, Throwable error) {
            // On failure the list and stationsKeyword keep their old values, so repeating the
            // search sends the request again; the user only sees the failure toast.
            ptrListView.onRefreshComplete();
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }
	
	/**
	 * Created lazily and reused for every artists request from search() and the b body.
	 */
	ArtistCallback artistCallback = null;
	class ArtistCallback implements IHeartRadioAction.OnAlbumLoadListener<ArtistItem, String> {
        @Override
        public void onSuccess(String target, List<ArtistItem> albums, boolean isMore) {
            // Same flow as StationCallback for tab 1: results for another tab are dropped, leaving
            // artistsKeyword unchanged so the search is repeated later.
            if(searchType != 1){
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }
            artistsKeyword = target;
            if (isMore) {
                if (albums != null && albums.size() != 0) {
                    // A next page is added to the held artist list, which fixes the start index
                    // for the page after it.
                    artists.addAll(albums);
                }
            } else {
                if (albums != null && albums.size() != 0) {
                    showEmptyView(rootView, false, null);
                    artists = albums;
                } else {
                    artists = null;
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), target));
                }
            }
            
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ptrListView.onRefreshComplete();
                    // Artist results use adapter type 2, one above their tab index.
                    resultAdapter.setSearchType(2);
                    resultAdapter.setArtists(artists);
                    WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                }
            });
        }

        @Override
        public void onFailure(String target, Throwable error) {
            // A failure changes neither the artist list nor artistsKeyword; only the refresh ends,
            // progress closes, and a toast appears.
            ptrListView.onRefreshComplete();
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }
	
	/**
	 * Created lazily and reused for every song request from search() and the b body.
	 */
	TrackCallback trackCallback = null;
	class TrackCallback implements IHeartRadioAction.OnAlbumLoadListener<TrackItem, String> {
        @Override
        public void onSuccess(String target, List<TrackItem> albums, boolean isMore) {
            // Same flow as StationCallback for tab 2; a result for a tab that is no longer
            // selected only closes the progress.
            if(searchType != 2){
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }
            tracksKeyword = target;
            if (isMore) {
                if (albums != null && albums.size() != 0) {
                    tracks.addAll(albums);
                }
            } else {
                if (albums != null && albums.size() != 0) {
                    showEmptyView(rootView, false, null);
                    tracks = albums;
                } else {
                    // An empty first page sets the song list to null and shows the no-results text
                    // formatted with target.
                    tracks = null;
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), target));
                }
            }
            
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ptrListView.onRefreshComplete();
                    // Song results use adapter type 3, one above their tab index.
                    resultAdapter.setSearchType(3);
                    resultAdapter.setTracks(tracks);
                    WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                }
            });
        }

        @Override
        public void onFailure(String target, Throwable error) {
            // On failure the held song list and tracksKeyword stay as they were.
            ptrListView.onRefreshComplete();
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }
	
	/**
	 * Created lazily and reused for every podcast request from search() and the b body.
	 */
	TalkShowCallback talkShowCallback = null;
    class TalkShowCallback implements IHeartRadioAction.OnAlbumLoadListener<TalkShowItem, String> {
        @Override
        public void onSuccess(String target, List<TalkShowItem> albums, boolean isMore) {
            // Same flow as StationCallback for tab 3; results that arrive after a tab change only
            // close the progress.
            if(searchType != 3){
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }
            talkShowsKeyword = target;
            if (isMore) {
                if (albums != null && albums.size() != 0) {
                    // A next page is appended, so talkShows.size() gives the next start index for
                    // the b body.
                    talkShows.addAll(albums);
                }
            } else {
                if (albums != null && albums.size() != 0) {
                    showEmptyView(rootView, false, null);
                    talkShows = albums;
                } else {
                    talkShows = null;
                    showEmptyView(rootView, true, String.format(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results_for______nCheck_your_spelling_or_try_another_Search"), target));
                }
            }
            
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ptrListView.onRefreshComplete();
                    // Podcast results use adapter type 4, one above their tab index.
                    resultAdapter.setSearchType(4);
                    resultAdapter.setTalkShows(talkShows);
                    WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                }
            });
        }

        @Override
        public void onFailure(String target, Throwable error) {
            // On failure the podcast list and talkShowsKeyword are not touched, so the same
            // keyword searches again next time.
            ptrListView.onRefreshComplete();
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }
	
	/**
	 * The id and kind of the selected row, built by toSearchSelection and compared against
	 * favorites by updateMenuState.
	 */
	class SearchSelection {
        public String value;
        public String type;
    }
	
	/**
	 * Opens the options dialog for the selected row. The whole result list is converted to album
	 * infos, so the dialog can work on the row at position. The favorite entries are set from the
	 * favorites held now, then set again once a fresh favorites list has loaded.
	 */
	private void playItem(int position, List albums){
	    List<AlbumInfo> newAlbums = new ArrayList<AlbumInfo>();
        // Items of any other type are left out of newAlbums.
        for (int i = 0; i < albums.size(); i++) {
            Object item = albums.get(i);
            if (item instanceof StationItem) {
                newAlbums.add(IHeartRadioAlbumInfo.convert((StationItem) item));
            } else if (item instanceof ArtistItem) {
                newAlbums.add(IHeartRadioAlbumInfo.convert((ArtistItem) item));
            } else if (item instanceof TrackItem) {
                newAlbums.add(IHeartRadioAlbumInfo.convert((TrackItem) item));
            } else if (item instanceof TalkShowItem) {
                newAlbums.add(IHeartRadioAlbumInfo.convert((TalkShowItem) item));
            }
        }
        // Passes the converted list and the selected position to showAlbums.
        showAlbums(newAlbums, position);
        
        // Update the more menu for the selected item.
        final SearchSelection selection = toSearchSelection(albums.get(position));
	    // The menu is set from the favorites already held, so the dialog opens at once;
	    // refreshSelection corrects it once the reload returns.
	    updateMenuState(selection);
	    refreshSelection(selection);
	    showOptionsDialog(rootView);
	}
	
	/**
	 * Returns null for a null or unknown item. Songs are keyed by artistId, not by their own id,
	 * so they are matched against artist-seeded favorites.
	 */
	private SearchSelection toSearchSelection(Object album){
	    if(album == null){
	       return null;
	    }
	    
	    SearchSelection selection = new SearchSelection();
        if (album instanceof StationItem) {
            selection.value = ((StationItem) album).id;
            selection.type = "LIVE";
        } else if (album instanceof ArtistItem) {
            selection.value = ((ArtistItem) album).id;
            selection.type = "ARTIST";
        } else if (album instanceof TrackItem) {
            selection.value = ((TrackItem) album).artistId;
            selection.type = "TRACK";
        } else if (album instanceof TalkShowItem) {
            selection.value = ((TalkShowItem) album).id;
            selection.type = "TALK_SHOW";
        } else {
            return null;
        }
        return selection;
	}
	
	/**
	 * Shows option 0 when the selection matches a stored favorite and option 1 otherwise, so
	 * exactly one of the two is visible. With no favorites held, option 1 shows.
	 */
	private void updateMenuState(final SearchSelection selection){
	    boolean enabled = false;
        List<IHeartRadioFavorite> favorites  = IHeartRadioAction.getFavorites(deviceId);
        if(favorites == null || favorites.size() == 0){
            setOptionVisible(0, enabled);
            setOptionVisible(1, !enabled);
        }else{
            for(int i=0; i<favorites.size(); i++){
                IHeartRadioFavorite favorite = favorites.get(i);

                if(selection.type.equals("LIVE") && (favorite.type.toUpperCase().contains("") || favorite.type.toUpperCase().contains(""))){
                    if(selection.value.equals(favorite.id)){
                        enabled = true;
                        break;
                    }
                }else if(selection.type.equals("ARTIST") && favorite.seedType.toUpperCase().contains("ARTIST")){
                    if(selection.value.equals(favorite.seedId)){
                        enabled = true;
                        break;
                    }
                }else if(selection.type.equals("TRACK") && favorite.seedType.toUpperCase().contains("ARTIST")){
                    if(selection.value.equals(favorite.seedId)){
                        enabled = true;
                        break;
                    }
                }else if(selection.type.equals("TALK_SHOW") && favorite.type.contains("")){
                    // Podcasts are matched on the favorite's showId rather than its id.
                    if(selection.value.equals(favorite.showId)){
                        enabled = true;
                        break;
                    }
                }
            }
            
            setOptionVisible(0, enabled);
            setOptionVisible(1, !enabled);
        }
	}
	
    /**
     * Loads up to 999 favorites from index 0 with isMore false, then recomputes the menu for the
     * same selection and shows the dialog again. A failed load changes nothing.
     */
    private void refreshSelection(final SearchSelection selection) {
        IHeartRadioAction.loadFavorites(deviceId, 999, 0, false, new IHeartRadioAction.ListCallback() {
            @Override
            public void onSuccess(List list, boolean isMore) {
                // Stops if the options dialog exists but has been closed in the meantime, so a
                // late reply does not bring back a dismissed dialog.
                if(optionDialog != null && !optionDialog.isShowing()){
                    return;
                }
                updateMenuState(selection);
                showOptionsDialog(rootView);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void addToFavorites() {
        // Acts only when the options dialog has a selected album.
        if(!hasSelectedAlbum()){
            return;
        }
        
        // The dialog's albums are the list built by playItem, so selectedIndex is the row the user
        // chose.
        final AlbumInfo selectedInfo = optionDialog.albums.get(optionDialog.selectedIndex);
        if(selectedInfo == null || !(selectedInfo instanceof IHeartRadioAlbumInfo)){
            return;
        }
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Adding____"), true, 5000L);
        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) selectedInfo;
        // Stations are added by station id as live favorites. Artists and songs are both added as
        // custom favorites keyed by an artist id, matching how updateMenuState finds them. Any
        // other kind only closes the progress.
        if(info.SearchStationItem != null){
            if(addFavoriteCallback == null){addFavoriteCallback = new AddFavoriteCallback();}
            IHeartRadioAction.addLiveFavorite(info.SearchStationItem.id, addFavoriteCallback);
        }else if(info.SearchArtistItem != null){
            if(addFavoriteCallback == null){addFavoriteCallback = new AddFavoriteCallback();}
            IHeartRadioAction.addCustomFavorite(info.SearchArtistItem.id, null, null, addFavoriteCallback);
        }else if(info.SearchSongItem != null){
            if(addFavoriteCallback == null){addFavoriteCallback = new AddFavoriteCallback();}
            IHeartRadioAction.addCustomFavorite(info.SearchSongItem.artistId, null, null, addFavoriteCallback);
        }else{
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
    }

    @Override
    public void removeFromFavorites() {
        // Needs a selected album in the options dialog, as addToFavorites does.
        if(!hasSelectedAlbum()){
            return;
        }
        
        final AlbumInfo selectedInfo = optionDialog.albums.get(optionDialog.selectedIndex);
        if(selectedInfo == null || !(selectedInfo instanceof IHeartRadioAlbumInfo)){
            return;
        }
        
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Deleting____"), true, 5000L);
        
        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) selectedInfo;
        // Created before branching and kept for later removals.
        if(deleteFavoriteCallback == null){deleteFavoriteCallback = new DeleteFavoriteCallback();}
        if(info.SearchStationItem != null){
            // Stations and podcasts are deleted by their own id.
            IHeartRadioAction.deleteFavorite("", info.SearchStationItem.id, deleteFavoriteCallback);
        }else if(info.SearchArtistItem != null){
            // Artists and songs are deleted by the key that getFavoriteId returns for the artist
            // id, since they were stored as artist-seeded favorites.
            String radioKey = getFavoriteId(info.SearchArtistItem.id);
            IHeartRadioAction.deleteFavorite("", radioKey, deleteFavoriteCallback);
        }else if(info.SearchSongItem != null){
            String radioKey = getFavoriteId(info.SearchSongItem.artistId);
            IHeartRadioAction.deleteFavorite("", radioKey, deleteFavoriteCallback);
        }else if(info.SearchPodcastItem != null){
            IHeartRadioAction.deleteFavorite("", info.SearchPodcastItem.id, deleteFavoriteCallback);
        }
    }
    
    /**
     * Used only in alarm mode. Converts the item, names the alarm entry after the converted
     * presetName, and hands it to the hosting activity, which must be an AlarmMusicSelectActivity
     * or the cast fails.
     */
    private void addToAlarm(StationItem item){
        AlbumInfo info = IHeartRadioAlbumInfo.convert(item);
        final AlarmAlbumItem alarmItem = new AlarmAlbumItem("", info);
        alarmItem.setName(((IHeartRadioAlbumInfo) info).presetName);
        ((AlarmMusicSelectActivity)pageHelper.getFragmentActivity()).selectAlbumItem(alarmItem);
    }
    
    /**
     * Artist version of the alarm hand-off, with the same requirement on the hosting activity.
     */
    private void addToAlarm(ArtistItem item){
        AlbumInfo info = IHeartRadioAlbumInfo.convert(item);
        final AlarmAlbumItem alarmItem = new AlarmAlbumItem("", info);
        alarmItem.setName(((IHeartRadioAlbumInfo) info).presetName);
        ((AlarmMusicSelectActivity)pageHelper.getFragmentActivity()).selectAlbumItem(alarmItem);
    }
    
    /**
     * Song version of the alarm hand-off, with the same requirement on the hosting activity.
     */
    private void addToAlarm(TrackItem item){
        AlbumInfo info = IHeartRadioAlbumInfo.convert(item);
        final AlarmAlbumItem alarmItem = new AlarmAlbumItem("", info);
        alarmItem.setName(((IHeartRadioAlbumInfo) info).presetName);
        ((AlarmMusicSelectActivity)pageHelper.getFragmentActivity()).selectAlbumItem(alarmItem);
    }
    
    /**
     * Handles a tap on a result. Depending on the tab and mode it gives the item to the alarm
     * screen, shows the player when the item is already playing, opens the podcast detail page, or
     * starts playback from a URL built for the item.
     */
    private void onItemClick(int position, List albums){
        Object item = albums.get(position);
        String uri = null;
        String title = null;

        // Users without custom radio may only open stations.
        if(!alarmMode && userInfo != null && userInfo.customRadio.equals("0") && searchType != 0){
            showCustomRadioTip();
            return;
        }
        
        if (searchType == 0) {
            if (!(item instanceof StationItem)) {
                return;
            }
            StationItem stationItem = (StationItem) item;

            if (alarmMode) {
                addToAlarm(stationItem);
                return;
            }

            title = stationItem.name;
            // The play URL is the API's station format filled with the station id.
            uri = String.format(IHeartRadioApi.getStationUrlFormat(), stationItem.id);
            
            // When this id is already playing, the player is shown with false and playback is not
            // restarted.
            if(isCurrentStation(stationItem.id)){
                showPlayView(false);
                return;
            }
        } else if (searchType == 1) {
            if (!(item instanceof ArtistItem)) {
                return;
            }
            ArtistItem artistItem = (ArtistItem) item;

            if (alarmMode) {
                addToAlarm(artistItem);
                return;
            }

            title = artistItem.name;
            uri = String.format(IHeartRadioApi.getArtistUrlFormat(), artistItem.id);
            
            if(isCurrentStation(artistItem.id)){
                showPlayView(false);
                return;
            }
        } else if (searchType == 2) {
            if (!(item instanceof TrackItem)) {
                return;
            }
            TrackItem trackItem = (TrackItem) item;

            if (alarmMode) {
                addToAlarm(trackItem);
                return;
            }

            title = trackItem.title;
            // Songs build their URL from trackId and also check trackId against the current
            // station.
            uri = String.format(IHeartRadioApi.getTrackUrlFormat(), trackItem.trackId);
            
            if(isCurrentStation(trackItem.trackId)){
                showPlayView(false);
                return;
            }
        } else if (searchType == 3) {
            // Podcasts always open AlbumDetailFragment, in alarm mode too. The show's id, name and
            // image are copied into a RadioItem2 for that page.
            if (!(item instanceof TalkShowItem)) {
                return;
            }
            TalkShowItem talkShowItem = (TalkShowItem) item;
            
            RadioItem2 radioItem2 = new RadioItem2();
            radioItem2.id = talkShowItem.id;
            radioItem2.name = talkShowItem.name;
            radioItem2.imageUrl = talkShowItem.imageUrl;
            
            AlbumDetailFragment detailFragment = new AlbumDetailFragment();
            detailFragment.setAlbum(radioItem2);
            detailFragment.setPageHelper(pageHelper);
            FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), detailFragment, true);
            
            return;
        }

        // Playback source built for the station, artist or song tabs from the title and URL chosen
        // above, with Source set to iHeartRadio.
        SourceItemBase sb = new SourceItemBase();
        sb.Name=title;
        sb.Source="iHeartRadio";
        sb.SearchUrl=uri;
        sb.isRadio=false;
        sb.Quality="0";
        sb.hasMedia=false;
        
        // Starts the queue at index 0 of a one-element list holding an empty AlbumInfo, then shows
        // the player with true.
        PlayQueueService.play(sb, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0, new Object[0]);
        showPlayView(true);
    }
	
	@Override
	public void update(Observable observable, Object data) {
	    // Lets the base class handle the message first.
	    super.update(observable, data);
	    if(data instanceof MessageMenuObject){
	        MessageMenuObject menuData = (MessageMenuObject)data;
	        // When a fragment-hide menu message arrives, the adapter is redrawn on the handler so
	        // that its rows show current data.
	        if(menuData.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE){
	            handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(resultAdapter != null){
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                });
	        }
	    }
	}

    /**
     * Left empty; onCreateView calls it after bindListeners, and results arrive only through
     * search() and the callbacks.
     */
    @Override
    public void initData() {
    }
        
}
