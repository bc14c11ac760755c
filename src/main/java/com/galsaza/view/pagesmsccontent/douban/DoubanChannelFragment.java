/*
 * Shows the stations of the account logged in on the speaker, and either plays a tapped station
 * or, in alarm mode, hands its name to the alarm picker. onCreate may build the current account
 * from the activity intent. onActivityCreated then shows a loading dialog with a 25-second
 * auto-hide and asks DoubanChannelLoader for the channels of targetDevice. loginCallback answers
 * through handler: it cancels the pending auto-hide, and only for a logged-in currentItem shows
 * the user name and icon, groups the stations into the adapter and stores the credentials.
 * Otherwise the page keeps the not-logged-in text, and the sign-in row opens the login page.
 */
package com.galsaza.view.pagesmsccontent.douban;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.douban.DoubanAccountStore;
import com.galsaza.action.douban.DoubanChannelLoader;
import com.galsaza.action.douban.DoubanStationAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.b;

public class DoubanChannelFragment extends DoubanBaseFragment {
	Button backButton;
	Button moreButton;
	TextView titleView = null;
	ListView stationList;
	DoubanStationAdapter stationAdapter;
	/**
	 * Account whose stations are shown: set by setCurrentItem before the fragment is created or
	 * built from the intent in onCreate, and null when neither supplies one.
	 */
	SourceItemDouban currentItem = null;
	String stationId = null;
	
	private LinearLayout signInLayout = null;
	private ImageView userIconView = null;
	private TextView currentUserView = null;
	View rootView;
	
	/**
	 * Runs posted code on the looper of the thread that created the fragment, and also holds the
	 * 25-second dialog timeout that both load callbacks cancel with
	 * removeCallbacksAndMessages(null).
	 */
	Handler handler = new Handler();
	/**
	 * Name and picture of the station last passed to playStation, kept in fields after that call
	 * returns.
	 */
	String currentName ="";
	String currentPicUrl = "";
	
	private Resources resources =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = WAApplication.instance.getResources();
		// In the alarm picker the account logged in on the speaker comes with the intent
		if(currentItem == null && getActivity().getIntent().getBooleanExtra("hasLogin", false)) {
			Intent intent = getActivity().getIntent();
			currentItem = new SourceItemDouban();
			currentItem.Name = intent.getStringExtra("Name");
			currentItem.Icon = intent.getStringExtra("Icon");
			currentItem.Login_username = intent.getStringExtra("Login_username");
			currentItem.Login_password = intent.getStringExtra("Login_password");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with no parent, so the container's layout parameters are not applied to the
		// root view.
		rootView = inflater.inflate(R.layout.frag_menu_douban, null);

		// initViews must run before bindListeners, which uses the buttons and the adapter that
		// initViews creates.
		initViews();
		bindListeners();
		applySkin();
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The dialog is hidden by whichever comes first: one of the load callbacks or the delayed
		// runnable below.
		WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("douban_Loading____"));
		// Hide the loading dialog if no answer arrives in time
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
			}
		}, 25000);
		// targetDevice and alarmMode are inherited fields; the answer arrives in loginCallback.
		DoubanChannelLoader loginController = new DoubanChannelLoader();
		loginController.load(targetDevice, loginCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void initViews() {
		signInLayout = (LinearLayout) rootView.findViewById(R.id.vlayoutSignIn);
		
		backButton = (Button)rootView.findViewById(R.id.vback);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		userIconView = (ImageView) rootView.findViewById(R.id.vUserIcon);
		currentUserView = (TextView) rootView.findViewById(R.id.vtv_curr_user);
		stationList = (ListView)rootView.findViewById(R.id.vlist);
		
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(rootView);
		currentUserView.setText(SkinStrings.getString("douban_Not_logged_in"));
		titleView.setText(SkinStrings.getString("douban_Douban_FM").toUpperCase());
		// This row is never hidden in this class, so it stays visible even after the stations
		// load.
		signInLayout.setVisibility(View.VISIBLE);
		
		stationAdapter = new DoubanStationAdapter(this.getActivity());
		stationAdapter.setAlarmMode(alarmMode);
		stationList.setAdapter(stationAdapter);
		
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		
		signInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In alarm mode the login page replaces this one inside the alarm picker, which
				// needs prepareSubPage first; otherwise it is shown after the content pager is
				// prepared.
				if(alarmMode)
				{
					((AlarmMusicSelectActivity) getActivity()).prepareSubPage();
					DoubanLoginFragment contentFragment = new DoubanLoginFragment();
					FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, contentFragment, false);
				}
				else
				{
					ContentPagerHelper.prepareContent(getActivity());
					FragmentNavigator.showFragment(getActivity(), R.id.vfrag, new DoubanLoginFragment(), false);
				}
			}
		});
		
		stationAdapter.setOnItemClickListener(new DoubanStationAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int groupPosition, int childPosition, List<b> group) {
				if(alarmMode)
				{
					// The cast holds for groups built by groupStations, which adds only
					// SourceItemDouban items.
					SourceItemDouban item = (SourceItemDouban) group.get(groupPosition).c.get(childPosition);
					
					chooseItem(item);
				}
				else
				{
					// Outside alarm mode the station is played by its trimmed name, then
					// onPlayStarted runs.
					String channelName = group.get(groupPosition).c.get(childPosition).Name.trim();
					PlayQueueService.playByName(channelName, 0);
					onPlayStarted();
				}
			}
		});
		
		stationAdapter.setOnPlayClickListener(new DoubanStationAdapter.OnPlayClickListener() {
			@Override
			public void onPlayClick(SourceItemDouban item) {
				stationId = item.StationID;
				playStation(item);
			}
		});
	}

	/**
	 * Alarm mode only: wraps just the station name in an AlarmAlbumItem and passes it to the
	 * picker activity; no other station field is kept.
	 */
	private void chooseItem(SourceItemDouban item)
	{
		AlarmAlbumItem albumItem = new AlarmAlbumItem("", null);
		albumItem.setName(item.Name);
		((AlarmMusicSelectActivity)this.getActivity()).selectAlbumItem(albumItem);
	}
	
	@Override
	public void applySkin() {
		currentUserView.setTextColor(ThemeColors.titleColor);
	}
	
	public void setCurrentItem(SourceItemDouban item) {
		currentItem = item;
	}
	
	/**
	 * Posts the refresh so it runs on the handler's looper even when called from another thread,
	 * and returns quietly while the adapter is not built yet.
	 */
	public void refreshAdapter() {
		if(handler == null) {
			return;
		}
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(stationAdapter == null)
					return;
				stationAdapter.refresh();
			}
		});
	}

	/**
	 * Both callbacks hide the progress dialog and cancel everything pending on handler, including
	 * the 25-second timeout.
	 */
	final DoubanChannelLoader.LoadCallback loginCallback = new DoubanChannelLoader.LoadCallback() {

		@Override
		public void onChannelsLoaded(String itemType,
				b item) {
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			if(handler == null)
				return;
			// Cleared before the post below, so the update posted next is not removed with the
			// timeout.
			handler.removeCallbacksAndMessages(null);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The loaded item is used only for a logged-in account; otherwise it is
					// ignored and the not-logged-in text is set again.
					if(currentItem != null && currentItem.isLoginOK()) {
						currentUserView.setText(currentItem.Name);
						String strIcon = currentItem.Icon ;
						
						// The same pixel size is used as both width and height of the icon
						// request.
						int cornerRadius = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);	
						ImageLoadConfig.OverrideSize mOverrideSize = new ImageLoadConfig.OverrideSize(cornerRadius,cornerRadius);
						
						ImageLoadConfig config = ImageLoadConfig
								.parseBuilder(GlideMgtUtil.defConfig)
								.setSkipMemoryCache(false)
								.setAsBitmap(true)
								.setPlaceHolderResId(R.drawable.icon_empty_user)
								.setErrorResId(R.drawable.icon_empty_user)
								.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
								.setSize(mOverrideSize)
								.build();
						GlideMgtUtil.loadStringRes(getContext(), userIconView, strIcon, config, null);
						// Grouping runs here on the handler's looper; setGroups, setAdapter and
						// refresh follow in that order so the list shows the new groups.
						stationAdapter.setGroups(groupStations(item));
						stationList.setAdapter(stationAdapter);
						stationAdapter.refresh();
						// Stores the credentials carried by currentItem, which the login page
						// later reads to prefill its fields.
						DoubanAccountStore.saveLogin(currentItem.Login_username, currentItem.Login_password);
					} else {
						currentUserView.setText(SkinStrings.getString("douban_Not_logged_in"));
					}
				}
			});
		}

		@Override
		public void onLoadFailed(Throwable error) {
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("douban_Fail"));
			if(handler != null)
				handler.removeCallbacksAndMessages(null);
		}
		
	};
	
	// Groups the Douban stations by their group name
	private List<b> groupStations(b itemList) {
		List<b> list = new ArrayList<b>();
		
		// A null input gives an empty list rather than null.
		if(itemList == null) {
			return list;
		}
		
		// Groups keep order of first appearance: items x(g1), y(g2), z(g1) give [[x, z], [y]];
		// entries whose Source is not "Douban" are skipped.
		for (int i=0; i<itemList.c.size(); i++) {
			if(itemList.c.get(i).Source.equals("Douban")) {
				SourceItemDouban item = (SourceItemDouban) itemList.c.get(i);
				int j;
				for (j=0; j<list.size(); j++) {
					if(list.get(j).c.size() > 0) {
						if(item.Group_name.equals(((SourceItemDouban)list.get(j).c.get(0)).Group_name)) {
							list.get(j).c.add(item);
							break;
						}
					}
				}
				// j reaches list.size() only when no existing group matched, because break leaves
				// j below it.
				if(j >= list.size()) {
					b newItem = new b();
					newItem.c.add(item);
					list.add(newItem);
				}
			}
		}
		return list;
	}
	
	private void playStation(SourceItemDouban item) 
	{
		currentName = item.Name;
		currentPicUrl = item.PicUrl;
		
		// A radio preset with no search or album data; only title, image, queue name and source
		// type carry the station.
		PresetModeItem presetData = new PresetModeItem();
		
		presetData.activity = getActivity();
		presetData.parent = rootView;
		presetData.search_id = 0;
		presetData.searchUrl = "";
		presetData.title = currentName;
		presetData.search_page = 0;
		presetData.page_count =0;
		presetData.strImgUrl = currentPicUrl;
		presetData.albumlist = null;
		presetData.queueName = currentName;
		presetData.sourceType = "Douban";
		presetData.Url = "";
		presetData.Metadata = "";
		presetData.isRadio = true;
		
		playPreset(presetData);
	}
	
	@Override
    public void update(Observable smObservale, Object smObj)
	{
		// Inherited handling runs first; on the fragment-hide message the list is refreshed, and
		// since refreshAdapter posts again the refresh runs two handler turns later.
		super.update(smObservale, smObj);
		if(smObj instanceof MessageMenuObject) {
			if(((MessageMenuObject) smObj).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				if(handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshAdapter();
					}
				});
			}
		}
	}
}
