/*
 * Runs a local music search with three tabs (songs, artists, albums) and shows the matches in one
 * shared AlbumListAdapter. Tapping the search box opens a SearchDialog. Choosing a search, or
 * switching tabs, starts a worker thread that fetches a page of results, caches their sort keys,
 * sorts them, and posts back to the main thread. On the main thread the results are filtered by a
 * case-insensitive substring match against the dialog's text and then displayed. A second worker
 * pass fills each item's albumArtURI and redraws only if the same tab is still selected. The field
 * searchType is shared by the tab listener, the dialog callback, the play listener and the
 * menu-hide refresh, and it decides which query, filter field and navigation apply.
 */
package com.galsaza.view.pagesmsccontent.mymusic.search;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.db.SortKeyCache;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.AbsListScrollListener;
import com.galsaza.adapter.mymusic.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SearchItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.utils.text.PinyinConverter;
import com.galsaza.utils.text.StringCompareUtil;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ListItemViewHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;
import com.galsaza.view.pagesmsccontent.mymusic.BaseMyMusicFragment;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortCharacterHelper;
import com.skin.SkinStrings;
import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.MusicSplitPageItem;

/**
 * Search page inside the "my music" content pager; it relies on rootView, listView,
 * pullToRefreshLayout and the option-dialog helpers of BaseMyMusicFragment.
 */
public class MusicSearchFragment extends BaseMyMusicFragment
{
	private ImageView searchImage;
	Button searchButton;
	RelativeLayout searchLayout;
	private LinearLayout tabLayout;
	private RelativeLayout searchBox;
	
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	
	private View header = null;
	/**
	 * When true, the back button returns the pager activity to its main page instead of popping
	 * the fragment stack.
	 */
	private boolean fromPagerActivity = false;

	public void setFromPagerActivity(boolean fr) { fromPagerActivity = fr; }
	
	/** Fragment的Handler对象 */
	protected Handler handler = new Handler();
	private Resources resources = null;
	
	private TextView emptyHint = null;

	private RadioGroup tabGroup = null;
	private RadioButton songRadio = null;
	private RadioButton artistRadio = null;
	private RadioButton albumRadio = null;
	private TextView searchMsg = null;
	public int lastTab = 0;
	/**
	 * Built in onCreate; its current text is the filter key read by every query's main-thread
	 * step.
	 */
	private SearchDialog searchPopup = null;
	/**
	 * Also passed to adapter.setDisplayType and used as the index for setTabIndicator.
	 */
	private int searchType = 0;  //0 =song 1=artist 2=album
	
	/** 查询参数:每个item分页的信息 */
	private MusicSplitPageItem titlePage = null;
	/**
	 * cacheSortKeys reads each page's classify field to choose which AlbumInfo field it keys.
	 */
	private MusicSplitPageItem artistPage = null;
	private MusicSplitPageItem albumPage = null;
	
	/**
	 * Starts non-null so querySongs can refill it in place; artistResults and albumResults stay
	 * null until their first query.
	 */
	private List<AlbumInfo> songResults = new ArrayList<AlbumInfo>();
	private List<AlbumInfo> artistResults = null;
	private List<AlbumInfo> albumResults = null;

	// 排序字符缓存
	public static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<String, String>());
	
	private SortCharacterHelper sortCharacters;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The dialog is created here, before onCreateView, because bindListeners attaches
        // listeners to it.
        super.onCreate(savedInstanceState);
        // Provides getSpelling, which markSortLetters uses to derive section letters.
        searchPopup = new SearchDialog(getActivity(), "my_music_search");
        sortCharacters = SortCharacterHelper.getInstance();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across view recreation. A reused view must first be detached
		// from its old parent, because adding a view that already has a parent throws
		// IllegalStateException.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.frag_normal_local_music_folder_detail_search, null);
		else
		{
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		// initViews must run first, since bindListeners and applySkin use the views it looks up.
		// All three run again each time the view is reused.
		initViews();
		bindListeners();
		applySkin();
		return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((PullableListViewWithControl)listView).setCanPullDown(false);
        ((PullableListViewWithControl)listView).setCanPullUp(false);
        // Until this adapter is set, getListAdapter returns null and every query returns early.
        listView.setAdapter(createAdapter());
        // These are the paging descriptors handed to each tab's query.
        titlePage = new MusicSplitPageItem(true, org.wireme.mediaserver.f.a(), 1, 2);
		artistPage = new MusicSplitPageItem(true, 50, 1,0);
		albumPage = new MusicSplitPageItem(true, 50, 1,1);
		// Each new activity creation starts on the song tab.
		searchType = 0;
    }

	@Override
	public void initViews()
    {
    	header = rootView.findViewById(R.id.vheader);
		backButton = (Button) rootView.findViewById(R.id.vback);
		resources = WAApplication.instance.getResources();
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		// INVISIBLE rather than GONE, so the header keeps the button's space.
		moreButton.setVisibility(View.INVISIBLE);
		initPageView(rootView);
		emptyHint = (TextView) rootView.findViewById(R.id.vemptyHint);
		emptyHint.setVisibility(View.GONE);
		searchMsg = (TextView) rootView.findViewById(R.id.vsearch_msg);
		searchImage = (ImageView) rootView.findViewById(R.id.vsearch_img);
		searchLayout = (RelativeLayout) rootView.findViewById(R.id.relayout1);
		searchButton = (Button) rootView.findViewById(R.id.vearch_btn);
		
		// Builds the two-line hint as HTML: the first part in the title color, the second in the
		// border color. Html.fromHtml treats the trailing newline as whitespace, so the line break
		// comes from the <br>.
		String msgFind = SkinStrings.getString("search_Find_your_favorite_music") + "\n";
		String titleColor = HtmlTextUtils.toHexColor(ThemeColors.titleColor);
		String bdrColor = HtmlTextUtils.toHexColor(ThemeColors.borderColor);
		
		String msgSearch = SkinStrings.getString("search_Search_for_") + SkinStrings.getString("search_songs__artists_and_albums");
		String content = String.format("%s <br> %s", 
				"<font color=" +  titleColor+ ">" + msgFind + "</font>",
				"<font color=" +  bdrColor+ ">" + msgSearch + "</font>");
		searchMsg.setText(Html.fromHtml(content));
		searchMsg.setVisibility(View.VISIBLE);
		searchImage.setVisibility(View.VISIBLE);
		tabLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
		// The tabs stay hidden until the first query result is posted; at that point the hint text
		// and image are hidden instead.
		tabLayout.setVisibility(View.GONE);
		searchBox = (RelativeLayout) rootView.findViewById(R.id.vsearch_box);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
		songRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
		artistRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
		albumRadio = (RadioButton) rootView.findViewById(R.id.radio_three);
		songRadio.setText(SkinStrings.getString("search_Song"));
		artistRadio.setText(SkinStrings.getString("search_Artist"));
		albumRadio.setText(SkinStrings.getString("search_Album"));
		
		initEmptyLayout(rootView);
		titleView.setText(SkinStrings.getString("search_Search"));
		searchButton.setText(SkinStrings.getString("search_Search"));
		emptyHint.setText(SkinStrings.getString("search_No_search_result"));
		setEmptyText(rootView,SkinStrings.getString("search_No_search_result"));
		// The empty view starts hidden; emptyHint is toggled per query, and refreshOnMenuHide
		// toggles the empty view.
		showEmptyView(false);
	}

	@Override
	public void bindListeners()
    {
		backButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            // If the page was not opened from the pager activity, navigation goes back on the
	            // fragment stack. Otherwise it returns to main only when the host really is a
	            // MusicContentPagersActivity; any other host does nothing.
	            if (fromPagerActivity == false)
	            	FragmentNavigator.goBack(getActivity());
	            else {
				    if (getActivity() instanceof MusicContentPagersActivity )
                    {
				    	((MusicContentPagersActivity)getActivity()).backToMain(true);
                    }
                }
	        }
	    });
		// Both callbacks complete at once, so a refresh indicator never stays shown.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.b()
		{
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				pullToRefreshLayout.refreshCompleted();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				pullToRefreshLayout.loadmoreCompleted();
			}
		});
		// checkedId is a view id; onTabSelected maps it to a searchType.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				onTabSelected(checkedId);
			}
		});
		
		// The selected item itself is ignored. The query for the current tab reruns, and its
		// filter reads the dialog's text later on the main thread.
		searchPopup.setSearchSelectListener(new SearchDialog.SearchSelectListener() {
			@Override
			public void onSearchSelected(SearchItem item) {
				if(searchType==0){
					loadSongs();
				}else if(1==searchType){
					loadArtists();
				}else if(2==searchType){
					loadAlbums();
				}
			}
		});
		// The fragment is hidden while the popup is open, and the dismiss listener below shows it
		// again.
		searchBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				searchPopup.show(view);
				FragmentNavigator.hideFragment(getActivity(), MusicSearchFragment.this);
			}
		});
		searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				FragmentNavigator.showCurrentFragment(getActivity());
			}});
		
		// This listener drives lazy cover loading.
		listView.setOnScrollListener(scrollListener);
	}

		
	@Override
    public void applySkin()
    {
		applyIcons();
    }
	
	/**
	 * Resets the tab indicator to the song tab whenever the skin is applied.
	 */
	private void applyColors(){
		setEmptyTextColor(rootView, ThemeColors.titleColor);
		tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		if(AppConfig.highlightSearchButton){
			searchButton.setTextColor(ThemeColors.titleColor);
		}else{
			searchButton.setTextColor(ThemeColors.borderColor);
		}
		if(searchLayout!= null)
			searchLayout.setBackgroundColor(ThemeColors.headerBackgroundColor);
		
		// Each tab's text uses the border color normally and the link color when checked.
		songRadio.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
		artistRadio.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
		albumRadio.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
		setTabIndicator(0);
	}
	
	/**
	 * Colors are applied first. The search icon is replaced only when both the drawable and its
	 * tinted copy are non-null; otherwise the layout's own image stays.
	 */
	private void applyIcons(){
		applyColors();
		int searchColor = ThemeColors.borderColor;
		Drawable d = SkinStrings.getDrawable(WAApplication.instance, 0, "icon_available_search_an");
			if (d != null)
			{
				Drawable nd = SkinStrings.tintDrawable(WAApplication.instance, d, searchColor);
				if (nd != null)
					searchImage.setImageDrawable(nd);
			}
	}
	
	/**
	 * The tinted background is built once and cached in tabBackground. All three radios are
	 * cleared first, so only the selected one carries it. A tab outside 0 to 2 leaves none
	 * highlighted.
	 */
	private void setTabIndicator(int tab){
		if(tabBackground == null){
			tabBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
			tabBackground = SkinStrings.tintDrawable(tabBackground, ThemeColors.accentColor);
		}
		
		songRadio.setBackground(null);
		artistRadio.setBackground(null);
		albumRadio.setBackground(null);
		
		if(tabBackground!=null){
			if(tab==0){
				songRadio.setBackground(tabBackground);
			}else if(1==tab){
				artistRadio.setBackground(tabBackground);
			}else if(2==tab){
				albumRadio.setBackground(tabBackground);
			}
		}
	}

	private void onTabSelected(int tab)
	{
		// Scrolls back to the top before new data arrives.
		listView.setSelectionAfterHeaderView();
		// An id that matches no radio leaves searchType unchanged, but the indicator is still
		// reapplied.
		if (tab == songRadio.getId())
		{
			searchType = 0;
			loadSongs();
		} 
		else if (tab == artistRadio.getId())
		{
			searchType = 1;
			loadArtists();

		} 
		else if (tab == albumRadio.getId())
		{
			searchType = 2;
			loadAlbums();
		}
		setTabIndicator(searchType);
	}
	
	private void loadSongs()
	{
		// The progress dialog is shown here on the main thread and hidden in the runnable that
		// querySongs posts.
		WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("mymusic_Please_wait"));
		
		new Thread(new Runnable()
		{ public void run()
			{ querySongs(); } }).start();
	}
	

	/**
	 * Runs on a worker thread. It fetches, caches sort keys and sorts off the main thread, then
	 * hands display work to handler.
	 */
	private void querySongs()
	{
		final AlbumListAdapter adapter = getListAdapter();
		if (adapter == null)
			return;
		// If the fetch returns null, songResults keeps its previous contents, and those are what
		// get filtered and shown.
		Collection<AlbumInfo> results = org.wireme.mediaserver.f.a(titlePage);
		
		if (results != null)
		{
			List<AlbumInfo> ret = new ArrayList<AlbumInfo>();
			ret.addAll(results);
			
			// songResults is refilled in place when it exists, so a list the adapter still holds
			// sees the new items.
			if (songResults == null)
				songResults = ret;
			else
			{
				songResults.clear();
				songResults.addAll(ret);
			}
			
			cacheSortKeys(titlePage, results);
		}
		Comparator<AlbumInfo> comparator = titleComparator();
		
		// titleComparator is protected. An override that returns null leaves the fetched order
		// unsorted.
		if (comparator != null)
			Collections.sort(songResults, comparator);
		
		// A no-argument Handler is bound to the looper of the thread that constructed the
		// fragment. Views and the adapter are touched only inside these posted runnables.
		handler.post(new Runnable() {
			@Override
			public void run() {
				tabLayout.setVisibility(View.VISIBLE);
				searchMsg.setVisibility(View.GONE);
				searchImage.setVisibility(View.GONE);
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
				pullToRefreshLayout.loadmoreCompleted();
				
				List<AlbumInfo> ret = new ArrayList<AlbumInfo>();
				String key = searchPopup.getSearchText();
				// An empty key, or no results, yields an empty list and shows emptyHint. For
				// example, key "love" keeps "Lovely Day", because "lovely day".indexOf("love") is
				// 0. Items with an empty title are skipped.
				if(!TextUtils.isEmpty(key)&& songResults.size()>0){
					for(AlbumInfo item : songResults){
						if(TextUtils.isEmpty(item.getTitle())){
							continue;
						}
						if(item.getTitle().toLowerCase().indexOf(key.toLowerCase())!=-1){
							ret.add(item);
						}
					}
				}
				// From here songResults holds only the filtered matches, which refreshOnMenuHide
				// later restores to the adapter.
				songResults = ret;
				if (ret.size() <= 0)
				{
					LogManager.ActionLogger.log("MUZO-UI", "本地音乐搜索为空!");
					emptyHint.setVisibility(View.VISIBLE);
				}
				else
					emptyHint.setVisibility(View.INVISIBLE);
				
				adapter.setDisplayType(searchType);
				// Adds a section letter to every match; the returned list replaces songResults
				// again.
				List<AlbumInfo> res = markSortLetters(ret);
				songResults = res;
				adapter.setData(res);
				adapter.setInitShow(false);
				adapter.notifyDataSetChanged();
			}
		});

		
		// Fills cover URIs for the list that songResults references when this thread runs. It
		// redraws only if the song tab is still selected, so another tab's data is not refreshed
		// needlessly.
		new Thread(new Runnable() { 
			public void run()
			{
				List<AlbumInfo> songs = songResults;
				for (int i=0; i<songs.size(); ++i)
				{
					songs.get(i).albumArtURI = AlbumArtHelper.getAlbumArtUri(songs.get(i));
				}
				handler.post(new Runnable() {
					public void run()
					{
						if (searchType == 0)
						{
							LogManager.ActionLogger.log("MUZO-UI", "本地音乐重刷图片!");
							adapter.notifyDataSetChanged(); 
						}
					}});
			} }).start();
	}

	
	private void loadArtists()
	{
		WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("mymusic_Please_wait"));
		
		new Thread(new Runnable()
		{ public void run()
			{ queryArtists(); } }).start();
	}
	

	/**
	 * Same flow as querySongs, except that a null fetch gives an empty list instead of keeping old
	 * results, and matching is done on artist.
	 */
	private void queryArtists()
	{
		final AlbumListAdapter adapter = getListAdapter();
		if (adapter == null)
			return;
		
		Collection<AlbumInfo> results = org.wireme.mediaserver.f.a(artistPage);
		
		List<AlbumInfo> ret = new ArrayList<AlbumInfo>();

		if (results != null) {
			ret.addAll(results);
			cacheSortKeys(artistPage, results);
		}
		Comparator<AlbumInfo> comparator = artistComparator();
		if (comparator != null)
			Collections.sort(ret, comparator);
		artistResults = ret;
		adapter.setInitShow(false);
		handler.post(new Runnable() {
			public void run()
			{
				tabLayout.setVisibility(View.VISIBLE);
				searchMsg.setVisibility(View.GONE);
				searchImage.setVisibility(View.GONE);
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
				
				List<AlbumInfo> ret = new ArrayList<AlbumInfo>();
				String key = searchPopup.getSearchText();
				// Keeps artists containing the key, ignoring case. Items with an empty artist are
				// skipped, and an empty key yields no matches.
				if(!TextUtils.isEmpty(key)&& artistResults.size()>0){
					for(AlbumInfo item : artistResults){
						if(TextUtils.isEmpty(item.getArtist())){ 
							continue;
						}
						if(item.getArtist().toLowerCase().indexOf(key.toLowerCase())!=-1){
							ret.add(item);
						}
					}
				}
				artistResults = ret;
				if (ret.size() <= 0) 
					emptyHint.setVisibility(View.VISIBLE);
				else
					emptyHint.setVisibility(View.INVISIBLE); 
				
				adapter.setDisplayType(searchType);
				adapter.setData(artistResults);
				adapter.notifyDataSetChanged();
				adapter.setInitShow(false);
				pullToRefreshLayout.loadmoreCompleted();
			}
		});
		
		// The cover pass for artists; it redraws only while the artist tab (searchType 1) is
		// selected.
		new Thread(new Runnable() { 
			public void run()
			{
				List<AlbumInfo> artists = artistResults;
				for (int i=0; i<artists.size(); ++i)
					artists.get(i).albumArtURI = AlbumArtHelper.getAlbumArtUri(artists.get(i));
				handler.post(new Runnable() { 
					public void run() {
						if(1==searchType){
							adapter.notifyDataSetChanged();
						}
						
					} });
			} }).start();
	}
	
	private void loadAlbums()
	{
		WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("mymusic_Please_wait"));
		
		new Thread(new Runnable()
		{ public void run()
			{ queryAlbums(); } }).start();
	}
	

	/**
	 * Same flow as queryArtists, but matching and sort keys use the album field.
	 */
	private void queryAlbums()
	{
		final AlbumListAdapter adapter = getListAdapter();
		if (adapter == null)
			return;
		
		Collection<AlbumInfo> results = org.wireme.mediaserver.f.a(albumPage);
		List<AlbumInfo> ret = new ArrayList<AlbumInfo>();
		if (results != null) {
			ret.addAll(results);
			cacheSortKeys(albumPage, results);
		}
		Comparator<AlbumInfo> comparator = albumComparator();
		if (comparator != null)
			Collections.sort(ret, comparator);
		albumResults = ret;
		
		adapter.setInitShow(false);
		
		handler.post(new Runnable() {
			public void run()
			{
				tabLayout.setVisibility(View.VISIBLE);
				searchMsg.setVisibility(View.GONE);
				searchImage.setVisibility(View.GONE);
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
				
				List<AlbumInfo> ret = new ArrayList<AlbumInfo>();
				String key = searchPopup.getSearchText();
				// Keeps albums whose name contains the key, ignoring case. Items with an empty
				// album are skipped, and an empty key yields no matches.
				if(!TextUtils.isEmpty(key)&& albumResults.size()>0){
					for(AlbumInfo item : albumResults){
						if(TextUtils.isEmpty(item.getAlbum())){
							continue;
						}
						if(item.getAlbum().toLowerCase().indexOf(key.toLowerCase())!=-1){
							ret.add(item);
						}
					}
				}
				albumResults = ret;
				if (ret.size() <= 0)
					emptyHint.setVisibility(View.VISIBLE);
				else
					emptyHint.setVisibility(View.INVISIBLE);

				adapter.setDisplayType(searchType);
				adapter.setData(albumResults);
				adapter.notifyDataSetChanged();
				adapter.setInitShow(false);
				pullToRefreshLayout.loadmoreCompleted();
			}
		});
		
		// The cover pass for albums; it redraws only while the album tab (searchType 2) is
		// selected.
		new Thread(new Runnable() { 
			public void run()
			{
				List<AlbumInfo> albums = albumResults;
				for (int i=0; i<albums.size(); ++i)
					albums.get(i).albumArtURI = AlbumArtHelper.getAlbumArtUri(albums.get(i)); 
				handler.post(new Runnable() { 
					public void run() {
						if(2==searchType){
							adapter.notifyDataSetChanged();
						}
					} });
			} }).start();
	}

   /**
    * Queues the whole list and starts at pos. It then shows the playing view, which requires the
    * host to be a MusicContentPagersActivity because the cast has no check.
    */
   protected void playList(int pos, List<AlbumInfo> items)
   {
       SourceItemBase sourceItem = new org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase();
       sourceItem.Name = org.teleal.cling.support.playqueue.callback.d.a.b;
       sourceItem.Source = org.teleal.cling.support.playqueue.callback.d.a.b;
       // The source has an empty search URL and is marked as not a radio source.
       sourceItem.SearchUrl = "";
       sourceItem.isRadio = false;

       PlayQueueService.play(sourceItem, items, pos);
       ((MusicContentPagersActivity)getActivity()).showPlayingView(true);
   }
   
	/**
	 * Opens the options dialog for the tapped item. Option 8 is hidden, and option 9 is shown
	 * unless AppConfig.hidePreset is set.
	 */
	public void onItemClick(int pos, List<AlbumInfo> items)
	{
		showAlbums(items, pos);

		setOptionVisible(8, false);
		setOptionVisible(9, !AppConfig.hidePreset);
		AlbumInfo item = items.get(pos);
		// Option 6 is enabled only for a non-null artist that is neither blank nor "<UNKNOWN>" in
		// any case. For example, "<unknown>" uppercases to "<UNKNOWN>" and disables it, and so
		// does "  ", which trims to length 0.
		if (item.artist == null || item.artist.toUpperCase().equals("<UNKNOWN>") || item.artist .trim().length() == 0) {
			setOptionEnabled(6, false);
		} else {
			setOptionEnabled(6, true);
		}

		// Option 7 uses the same test on the album field.
		if (item.album == null || item.album.toUpperCase().equals("<UNKNOWN>") || item.album.trim().length() == 0) {
			setOptionEnabled(7, false);
		} else {
			setOptionEnabled(7, true);
		}

		showOptionsDialog(listView);
	}
   
	/**
	 * Item taps open the options dialog. The play action depends on searchType: songs play the
	 * list from that position, while artists and albums open a detail fragment in R.id.vfrag and
	 * hide this one.
	 */
	private AlbumListAdapter createAdapter()
     {
            AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
            
            adapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(int pos, List<AlbumInfo> items)
                {
                	MusicSearchFragment.this.onItemClick(pos, items);
                }
            });
            adapter.setOnItemPlayListener(new AlbumListAdapter.OnItemPlayListener() {
				@Override
				public void onItemPlay(int pos, List<AlbumInfo> items) {
					if (searchType == 0) {
						playList(pos, items);
					}else if(searchType == 1){
						//navigate album view by given artist
						ArtistSearchFragment frg = new ArtistSearchFragment();
						frg.setArtist(items.get(pos).artist);
		        		FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frg, true);
		        		FragmentNavigator.hideFragment(getActivity(),MusicSearchFragment.this);
					}else if(searchType == 2){
						AlbumSearchFragment frg = new AlbumSearchFragment();
						frg.setAlbum(items.get(pos).album);
		        		FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frg, true);
		        		FragmentNavigator.hideFragment(getActivity(),MusicSearchFragment.this);
					}
				}
			});
            
        return adapter;
    }

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist, so that
	 * case is unwrapped to reach the AlbumListAdapter. It returns null before a list view exists.
	 */
	private AlbumListAdapter getListAdapter()
    {
    	if (listView == null) 
    		return null;
    	
    	if (listView.getAdapter() instanceof HeaderViewListAdapter)
    	{
    		HeaderViewListAdapter t = (HeaderViewListAdapter)(listView.getAdapter());
    		return (AlbumListAdapter)t.getWrappedAdapter();
    	}
    	else
    		return (AlbumListAdapter)(listView.getAdapter());
    }
	
    /**
     * When both titles have cached sort keys, they are compared by key ignoring case; for example,
     * keys "beta" and "Alpha" sort "Alpha" first. If either key is missing, the raw titles go to
     * StringCompareUtil.
     */
    protected Comparator<AlbumInfo> titleComparator()
	{
    	return new Comparator<AlbumInfo>() {
			@Override
			public int compare(AlbumInfo arg0, AlbumInfo arg1) {
				String t1 = sortKeyCache.get(arg0.title);
				String t2 = sortKeyCache.get(arg1.title);
				
				if (t1 != null && t2 != null)
					return t1.compareToIgnoreCase(t2);
				else
					return StringCompareUtil.compare(arg0.title, arg1.title);
				}
			};
	}
	
    /**
     * Same rule applied to the album field.
     */
    protected Comparator<AlbumInfo> albumComparator()
	{
    	return new Comparator<AlbumInfo>() {
			@Override
			public int compare(AlbumInfo arg0, AlbumInfo arg1) {
				String t1 = sortKeyCache.get(arg0.album);
				String t2 = sortKeyCache.get(arg1.album);
				
				if (t1 != null && t2 != null)
					return t1.compareToIgnoreCase(t2);
				else
					return StringCompareUtil.compare(arg0.album, arg1.album);
			}
	    	};
	}

    /**
     * Same rule applied to the artist field.
     */
    protected Comparator<AlbumInfo> artistComparator()
	{
    	return new Comparator<AlbumInfo>() {

			@Override
			public int compare(AlbumInfo arg0, AlbumInfo arg1) {
				String t1 = sortKeyCache.get(arg0.artist);
				String t2 = sortKeyCache.get(arg1.artist);

				if (t1 != null && t2 != null)
					return t1.compareToIgnoreCase(t2);
				else
					return StringCompareUtil.compare(arg0.artist, arg1.artist);
				
			} };
	}
    

    
	/**
	 * Chooses the field by page.classify and skips strings already in the in-memory map. Otherwise
	 * it tries the persistent SortKeyCache first, and only on a miss converts with PinyinConverter
	 * and stores the result in both caches. A null page, a null item or an unknown classify adds
	 * nothing.
	 */
	private void cacheSortKeys(MusicSplitPageItem page, Collection<AlbumInfo> items) {
		
		Iterator<AlbumInfo> iter = items.iterator();
		
		while (iter.hasNext()) {
			AlbumInfo info = iter.next();
			if (page == null || info == null)
				continue;
			
			// classify: 2 = title, 0 = artist, 1 = album
			String item = null;
			if (page.classify == 2)
				item = info.title;
			else if (page.classify == 0)
				item = info.artist;
			else if (page.classify == 1)
				item = info.album;
			
			if (item != null && !sortKeyCache.containsKey(item))
			{
				String t = SortKeyCache.get(item);
				
				if (t == null)
				{
					t = PinyinConverter.toPinyin(item, "");
					if (t != null)
						SortKeyCache.put(item, t);
				}
				
				if (t != null)
					sortKeyCache.put(item, t);
			}
		}
	}
	/**
	 * Sets each item's name to its title and a section letter from the first character of its
	 * spelling, uppercased. For example, "hello" gives "H", while "3rd", an empty spelling or a
	 * null spelling gives "#". It returns a new list of the same, now modified, objects, or null
	 * for null input.
	 */
	private List<AlbumInfo> markSortLetters(List<AlbumInfo> items) {
		if (items == null)
			return null;
		
		List<AlbumInfo> list = new ArrayList<AlbumInfo>();
		String letter = null;
		for (int i = 0; i < items.size(); i++)
		{
			AlbumInfo ms = items.get(i);
			ms.setName(items.get(i).getTitle());
			// 根据这个汉字获取其拼音首字母
			letter = sortCharacters.getSpelling(items.get(i).getTitle());
			// 正则表达式，判断首字母是否为字母
			String sortLetter = "";
			if(!StringUtils2.isEmpty(letter)){
				 sortLetter = letter.substring(0, 1).toUpperCase();
			}
			if (sortLetter.matches("[A-Z]"))
			{
				ms.setSortLatters(sortLetter.toUpperCase());
			}
			else
			{
				ms.setSortLatters("#");
			}
			list.add(ms);
		}
		
		return list;
	}

	/**
	 * 列表滚动监听器，加载列表项的封面图片
	 */
	AbsListScrollListener scrollListener = new AbsListScrollListener() {
		@Override
		public void onListScrollStateChanged(AbsListView view, int scrollState) {
			AlbumListAdapter adapter = getListAdapter();
			if (adapter == null)
			    return;
			adapter.setInitShow(true);
		}

		@Override
		public void onListScroll(AbsListView absView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		@Override
		public void onItemVisible(AbsListView view, int position) {
			AlbumListAdapter adapter = getListAdapter();
			if (adapter == null)
			    return;
			adapter.setInitShow(false);
			ImageView imgIcon = ListItemViewHelper.findItemView(listView, position, R.id.vicon);
			if (imgIcon == null) return;
			AlbumInfo info = (AlbumInfo) adapter.getItem(position);
			if (info == null) return;
			// Covers are requested as a square of width_80 pixels. The adapter's default cover
			// serves as both placeholder and error image, and the source is kept in the disk
			// cache.
			int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
			ImageLoadConfig.OverrideSize dw = new ImageLoadConfig.OverrideSize(size, size);
			ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
					.setSkipMemoryCache(false)
					.setAsBitmap(true)
					.setPlaceHolderResId(adapter.getDefaultCoverId())
					.setErrorResId(adapter.getDefaultCoverId())
					.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
					.setSize(dw).build();
			GlideMgtUtil.loadStringRes(context, imgIcon, info.albumArtURI, loadConfig, null);
		}
	};

	/**
	 * Created lazily by setTabIndicator and then reused across tab changes.
	 */
	Drawable tabBackground = null;

	/**
	 * Posted to the main thread. An empty adapter shows the empty view; otherwise, on the song
	 * tab, the adapter is reset to songResults before the empty view is hidden.
	 */
	private void refreshOnMenuHide() {
		if (handler == null)
			return;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlbumListAdapter adapter = getListAdapter();
				if (adapter == null)
					return;
				
				List<AlbumInfo> info = adapter.getData();
				if (info == null || info.size() <= 0)
					showEmptyView(true);
				else
				{
					if (searchType == 0)
					{
						adapter.setInitShow(false);
						adapter.setData(songResults);
						adapter.notifyDataSetChanged();
					}
					showEmptyView(false);
				}
			}});
	}
	
	
	/**
	 * Only menu messages of type TYPE_FRAGMENT_HIDE trigger a refresh; all other notifications are
	 * ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof MessageMenuObject 
				&& ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
			refreshOnMenuHide();
		}
	}
}
