/*
 * Shows the TIDAL home menu as a pull-to-refresh list of six fixed category rows plus an account
 * row, opens the matching category page when a row is tapped, and handles logout. onCreateView
 * builds or reuses the root view, then calls initViews, bindListeners and applyTheme in that
 * order. initViews fills the list, bindListeners wires the taps and the adapter's logout hook, and
 * applyTheme colours the panels. A successful logout through TidalAccountAction swaps in
 * TidalLoginFragment on the host activity. Static callbacks started by loadPlaylistsAndAlbums fill
 * TidalMyMusicFragment's shared playlists and albums, and onDestroyView clears them.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.galsaza.action.tidal.TidalAccountAction;
import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.adapter.tidal.TidalHomeAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.discovery.TidalDiscoveryFragment;
import com.galsaza.view.pagesmsccontent.tidal.genres.TidalGenresFragment;
import com.galsaza.view.pagesmsccontent.tidal.more.TidalMoreFragment;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.TidalMyMusicFragment;
import com.galsaza.view.pagesmsccontent.tidal.playlists.TidalPlaylistsFragment;
import com.galsaza.view.pagesmsccontent.tidal.rising.TidalRisingFragment;
import com.galsaza.view.pagesmsccontent.tidal.whatsnew.TidalWhatsNewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;

public class TidalHomeFragment extends BaseTidalFragment implements Observer {
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	private Handler handler = new Handler();
	
	private TidalHomeAdapter categoryAdapter = null;
	/**
	 * Rows backing categoryAdapter; the item click handler looks a tapped row up here by index, so
	 * this list and the adapter must hold the same rows in the same order.
	 */
	private List<TiDalMainBaseItem> items = new ArrayList<TiDalMainBaseItem>();
	private Resources resources = null;
	/**
	 * Read only when buildMenuItems runs, so a later setUserInfo changes the account row only
	 * after initViews runs again.
	 */
	private TiDalGetUserInfoItem userInfo = null;
	
	public void setUserInfo(TiDalGetUserInfoItem info) {
		userInfo = info;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The rootView kept from an earlier call is reused, but first it is detached from its old
		// parent, because Android throws when a view that already has a parent is added to another
		// one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_tidal_home, null);
		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		// Order matters: bindListeners attaches to the buttons, list and adapter that initViews
		// creates.
		initViews();	
		bindListeners();
		applyTheme();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Turns the shared login flag off while the home menu is up; TidalLoginFragment turns it
		// on in its own onActivityCreated.
		ContentPagerHelper.setLoginVisible(false);
	}
	
	@Override
	public void initViews() {
		resources = WAApplication.instance.getResources();
		backButton = (Button)rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		initPageView(rootView);
		
		titleView.setText("Tidal".toUpperCase());
		initPullListView(rootView);
		setEmptyText(rootView, SkinStrings.getString("tidal_NO_Result"));
		setEmptyViewVisible(rootView, false);
		
		// A new adapter is made on each onCreateView, and bindListeners then attaches the logout
		// listener to it again.
		categoryAdapter = new TidalHomeAdapter(getActivity());
		buildMenuItems();
		
		categoryAdapter.setItems(items);
		listView.setAdapter(categoryAdapter);
	}
	private void buildMenuItems() {
		// Cleared first, so rebuilding the views of a reused fragment gives seven rows, not
		// fourteen.
		items.clear();
		TiDalMainBaseItem item1 = new TiDalMainBaseItem();
		item1.name = SkinStrings.getString("tidal_What_s_New");
		item1.img_id = R.drawable.sourcemanage_tidalhome_002;
		items.add(item1);
		
		TiDalMainBaseItem item2 = new TiDalMainBaseItem();
		item2.name = SkinStrings.getString("tidal_TIDAL_Rising");
		item2.img_id = R.drawable.sourcemanage_tidalhome_003;
		items.add(item2);
		
		TiDalMainBaseItem item3 = new TiDalMainBaseItem();
		item3.name = SkinStrings.getString("tidal_TIDAL_Discovery");
		item3.img_id = R.drawable.sourcemanage_tidalhome_004;
		items.add(item3);
		
		TiDalMainBaseItem item4 = new TiDalMainBaseItem();
		item4.name = SkinStrings.getString("tidal_Playlists");
		item4.img_id = R.drawable.sourcemanage_tidalhome_005;
		items.add(item4);
		
		TiDalMainBaseItem item5 = new TiDalMainBaseItem();
		item5.name = SkinStrings.getString("tidal_Genres");
		item5.img_id = R.drawable.sourcemanage_tidalhome_006;
		items.add(item5);
		
		TiDalMainBaseItem item6 = new TiDalMainBaseItem();
		item6.name = SkinStrings.getString("tidal_My_Music");
		item6.img_id = R.drawable.sourcemanage_tidalhome_007;
		items.add(item6);
		
		// The seventh row is always added. Without userInfo it has no name and bLogitem stays
		// false, so taps on it are ignored.
		TiDalMainBaseItem item7 = new TiDalMainBaseItem();
		if(userInfo != null) {
			item7.name = userInfo.username;
			item7.imgUrl = userInfo.picture;
			item7.bLogitem = true;
		}
		items.add(item7);
	}
	@Override
	public void bindListeners() {
		moreButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		categoryAdapter.setOnLogoutListener(new TidalHomeAdapter.OnLogoutClickListener(){
			@Override
			public void onLogoutClick(int id) {
				// Posted rather than run inside the adapter callback, so logout starts only after
				// the current event finishes.
				handler.post(new Runnable(){
					@Override
					public void run() {
						logout();
					}
				});
			}
		});
		
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.b() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// The menu is fixed, so refresh and load-more complete at once without any
				// request.
				pullToRefreshLayout.refreshCompleted();
				
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pullToRefreshLayout.loadmoreCompleted();
			}
			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows too: with one header, position 1 maps to index 0,
				// the What's New row. Negative indexes and indexes past the list are dropped.
				int index = position - listView.getHeaderViewsCount(); 
				if(index < 0) {
					return;
				}
				if (index >= items.size()) {
					return;
				}
				TiDalMainBaseItem item = items.get(index);
				openMenuItem(item);
			}
		});
	}
	
	private void logout() {
		WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("tidal_Logging_out___"));
		// Hides the progress dialog after 20000 ms even if no callback answers.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
			}
		}, 20000);
		TidalAccountAction.getInstance().logout(deviceId, "Tidal", logoutCallback);
	}
	TidalAccountAction.TidalLoginCallback logoutCallback = new TidalAccountAction.TidalLoginCallback() {
		@Override
		public void onSuccess(final TiDalLoginBaseItem result) {
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			if(handler == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// On success the account is marked logged out, and the login page replaces
					// this one in R.id.vfrag. The host activity, the alarm picker or the content
					// pager depending on isAlarm, is then told that its fragment changed.
					isLoggedIn = false;
					// The fragment can be detached while the request runs, and then there is no
					// activity to navigate in.
					if (getActivity() == null) {
						return;
					}
					TidalLoginFragment frag5 = new TidalLoginFragment();
					FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag5, false);
					if(isAlarm) {
						((AlarmMusicSelectActivity) getActivity()).updateCurrentFragment();
					} else {
						((MusicContentPagersActivity) getActivity()).updateCurrentFragment();
					}
					FragmentNavigator.hideFragment(getActivity(), TidalHomeFragment.this);
				}
			});
		}
		@Override
		public void onFailure(Throwable error) {
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			if(handler == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// On failure the user stays logged in on this page and only a toast is shown.
					isLoggedIn = true;
					WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("tidal_Log_out_failed"));
				}
			});
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One shared listener tells the two buttons apart by object identity.
			if(v==backButton) {
				FragmentNavigator.goBack(getActivity());
			}else if(v==moreButton) {
				// More is shown in R.id.vfrag and this menu is then hidden, so only the More page
				// is visible.
				TidalMoreFragment frag = new TidalMoreFragment();
				FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
				FragmentNavigator.hideFragment(getActivity(), TidalHomeFragment.this);
			}
		}
	};
	
	private void openMenuItem(TiDalMainBaseItem item) {
		// The account row, named or not, opens no page, so the home stays shown.
		if (item.bLogitem || item.name == null) {
			return;
		}
		// Rows are matched by their displayed names, built from the same SkinStrings keys as
		// buildMenuItems. Changing a key in one place but not the other makes that row miss every
		// branch.
		if (SkinStrings.getString("tidal_What_s_New").equals(item.name)) {
			TidalWhatsNewFragment frag = new TidalWhatsNewFragment();
			FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
		}
		else if (SkinStrings.getString("tidal_TIDAL_Rising").equals(item.name)) {
			TidalRisingFragment frag = new TidalRisingFragment();
			FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
		}
		else if (SkinStrings.getString("tidal_TIDAL_Discovery").equals(item.name)) {
			TidalDiscoveryFragment frag = new TidalDiscoveryFragment();
			FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
		}
		else if (SkinStrings.getString("tidal_Playlists").equals(item.name)) {
			TidalPlaylistsFragment frag = new TidalPlaylistsFragment();
			FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
		}
		else if (SkinStrings.getString("tidal_Genres").equals(item.name)) {
			TidalGenresFragment frag = new TidalGenresFragment();
			FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
		}
		else if (SkinStrings.getString("tidal_My_Music").equals(item.name)) {
			TidalMyMusicFragment frag = new TidalMyMusicFragment();
			FragmentNavigator.showFragment(getActivity(),R.id.vfrag, frag, true);
		}
		// Runs after whichever page was shown, so only the opened category stays visible.
		FragmentNavigator.hideFragment(getActivity(), TidalHomeFragment.this);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void applyTheme() {
		// Each panel is tinted only if its id exists in the layout; a missing one is skipped.
		View head = rootView.findViewById(R.id.head_view);
		if(head != null){
			head.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		
		View loadmore = rootView.findViewById(R.id.loadmore_view);
		if(loadmore != null){
			loadmore.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		
		View contentView = rootView.findViewById(R.id.content_view);
		if(contentView != null){
			contentView.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		
		View refreshView = rootView.findViewById(R.id.refresh_view);
		if(refreshView != null){
			refreshView.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		
		View listBoxView = rootView.findViewById(R.id.vprt_list_box);
		if(listBoxView != null){
			listBoxView.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
	}
	
	@Override
	public void onDestroyView() {
		// The My Music lists live in static fields filled by the callbacks below; clearing them
		// here means the next visit does not reuse earlier data.
		TidalMyMusicFragment.playlists = null;
		TidalMyMusicFragment.albums = null;
		super.onDestroyView();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only forwards to BaseTidalFragment; this page adds no handling of its own.
		super.update(observable, data);
	}
	/**
	 * Static, so it outlives any instance: a reply that arrives late still writes
	 * TidalMyMusicFragment.playlists. total and code are ignored, and a failure leaves the field
	 * unchanged.
	 */
	public static TidalActionHelper.GenresLoadCallback	playlistsCallback	= new TidalActionHelper.GenresLoadCallback() {

		@Override
		public void onSuccess(String total, int code, List<TiDalTracksBaseItem> list) {
			TidalMyMusicFragment.playlists	= list;
		}

		@Override
		public void onFailure(Throwable error) {
		}
	};

	public static TidalActionHelper.GenresLoadCallback	albumsCallback	= new TidalActionHelper.GenresLoadCallback() {

		@Override
		public void onSuccess(String total, int code, List<TiDalTracksBaseItem> list) {
			TidalMyMusicFragment.albums = list;
		}

		@Override
		public void onFailure(Throwable error) {
		}
	};

	public static void loadPlaylistsAndAlbums() {
		// Reads the stored user info, so it must run after TidalUserStore.saveUserInfo, which
		// TidalLoginFragment calls on an Auto_Define reply. Both requests ask for 40 items from
		// offset 0 and pass the given image sizes through.
		TiDalGetUserInfoItem u = TidalUserStore.getInstance().getUserInfo();
		TidalActionHelper.loadUserPlaylists(u.userId, "playlists", u.sessionId,
				"320x214", 0, 40, playlistsCallback);
		TidalActionHelper.loadFavorites(u.userId, "albums", u.sessionId,
				"160x160", 0, 40, albumsCallback);
	}
}
