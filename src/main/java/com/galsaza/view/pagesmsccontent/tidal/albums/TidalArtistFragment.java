/*
 * Builds a Tidal browse page for one main item, with up to three sections (playlists, albums and
 * tracks), each filled by its own genre request. setMainItem must supply the item before
 * onActivityCreated, which either shows the empty layout or calls loadContent. loadContent sends
 * one request for each section the item flags, and genresCallback stores each reply and calls
 * showResults once the finished replies catch up with the issued ones. showResults reveals the
 * sections that have data, or the empty layout when all three are empty. Taps open album or
 * playlist detail or the per-section list pages, or start playback of the loaded tracks through
 * PlayQueueService.
 */
package com.galsaza.view.pagesmsccontent.tidal.albums;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.adapter.tidal.AlbumGridAdapter;
import com.galsaza.adapter.tidal.TidalTrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.more.TidalMoreFragment;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class TidalArtistFragment extends BaseTidalFragment implements Observer {
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	/**
	 * Used to time the progress-dialog hides and to post track adapter refreshes from update.
	 */
	private Handler handler = new Handler();
	private Resources resources = null;

	// Playlists
	private LinearLayout playlistsContent = null;
	private RelativeLayout playlistsTitleBar = null;
	private TextView playlistsGroupLabel = null;
	private TextView playlistsMoreButton = null;
	private ExpendGridView playlistsGrid = null;

	// Albums
	private LinearLayout albumsContent = null;
	private RelativeLayout albumsTitleBar = null;
	private TextView albumsGroupLabel = null;
	private TextView albumsMoreButton = null;
	private ExpendGridView albumsGrid = null;

	// Tracks
	private LinearLayout tracksContent = null;
	private RelativeLayout tracksTitleBar = null;
	private TextView tracksGroupLabel = null;
	private TextView tracksMoreButton = null;
	private ExpendListView tracksList = null;

	// Empty
	private LinearLayout contentLayout = null;
	private RelativeLayout emptyLayout = null;
	private TextView emptyText = null;

	private List<TiDalMainBaseItem> playlists = null;

	// Datas
	private List<TiDalTracksBaseItem> playlistItems = null;
	private List<TiDalTracksBaseItem> albumItems = null;
	private List<TiDalTracksBaseItem> trackItems = null;

	private AlbumGridAdapter playlistAdapter = null;
	private AlbumGridAdapter albumAdapter = null;
	private TidalTrackAdapter trackAdapter = null;

	private TiDalMainBaseItem mainItem = null;

	/**
	 * Nothing in this class changes startOffset, so every request here and the queue's search URL
	 * use offset 0.
	 */
	private static int startOffset = 0;
	// Issued and finished genre requests; static and never reset
	private static int pendingRequests;
	private static int completedRequests;

	/**
	 * A null argument is ignored and any earlier item is kept; with no item at all, the title
	 * stays blank and onActivityCreated shows the empty layout.
	 */
	public void setMainItem(TiDalMainBaseItem mainItem) {
		if(mainItem ==null) {
			return;
		}
		this.mainItem = mainItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on the first inflate; later calls return the same rootView with its
		// views, adapters and loaded lists left as they were.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_tidal_universe, null);
			initViews();
			bindListeners();
			loadData();
		}
		return rootView;
	}

	@Override
	public void initViews() {
		resources = WAApplication.instance.getResources();
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		initPageView(rootView);
		titleView.setText(mainItem==null?"":mainItem.name.toUpperCase());

		// playlist
		playlistsContent = (LinearLayout) rootView
				.findViewById(R.id.content_playlists);
		playlistsTitleBar = (RelativeLayout) rootView
				.findViewById(R.id.vtitle_playlists);
		playlistsGroupLabel = (TextView) rootView
				.findViewById(R.id.grounp_playlists);
		playlistsMoreButton = (TextView) rootView.findViewById(R.id.vmore_playlists);
		playlistsGrid = (ExpendGridView) rootView.findViewById(R.id.vgrid_playlists);

		playlistsMoreButton.setText(SkinStrings.getString("tidal_More"));

		playlistAdapter = new AlbumGridAdapter(getActivity(), "playlists", 4);
		playlistsGrid.setAdapter(playlistAdapter);
		playlistsGroupLabel.setText(SkinStrings.getString("tidal_Playlists")
				.toUpperCase());

		// Each section starts hidden, and only showResults makes it visible once its request has
		// brought back items.
		playlistsContent.setVisibility(View.GONE);

		// album
		albumsContent = (LinearLayout) rootView.findViewById(R.id.content_albums);
		albumsTitleBar = (RelativeLayout) rootView.findViewById(R.id.vtitle_albums);
		albumsGroupLabel = (TextView) rootView
				.findViewById(R.id.grounp_albums);
		albumsMoreButton = (TextView) rootView.findViewById(R.id.vmore_albums);
		albumsGrid = (ExpendGridView) rootView.findViewById(R.id.vgrid_albums);

		albumsMoreButton.setText(SkinStrings.getString("tidal_More"));

		albumAdapter = new AlbumGridAdapter(getActivity(), "albums", 4);
		albumsGrid.setAdapter(albumAdapter);
		albumsGroupLabel.setText(SkinStrings.getString("tidal_Albums").toUpperCase());

		albumsContent.setVisibility(View.GONE);

		// tracks
		tracksContent = (LinearLayout) rootView.findViewById(R.id.content_tracks);
		tracksTitleBar = (RelativeLayout) rootView.findViewById(R.id.vtitle_tracks);
		tracksGroupLabel = (TextView) rootView
				.findViewById(R.id.grounp_tracks);
		tracksMoreButton = (TextView) rootView.findViewById(R.id.vmore_tracks);
		tracksList = (ExpendListView) rootView.findViewById(R.id.vgrid_tracks);

		tracksMoreButton.setText(SkinStrings.getString("tidal_More"));

		trackAdapter = new TidalTrackAdapter(getActivity(), 10);
		// isAlarm comes from the base class; in select mode onTrackClicked passes the chosen
		// source to onSourceSelected instead of playing it.
		trackAdapter.setSelectMode(isAlarm);
		tracksList.setAdapter(trackAdapter);
		tracksGroupLabel.setText(SkinStrings.getString("tidal_Tracks").toUpperCase());

		tracksContent.setVisibility(View.GONE);

		// Empty
		contentLayout = (LinearLayout) rootView.findViewById(com.fmxos.platform.R.id.layout_content);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
		emptyText = (TextView) rootView.findViewById(R.id.emtpy_textview);
		emptyText.setText(SkinStrings.getString("tidal_NO_Result"));

	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		playlistsMoreButton.setOnClickListener(clickListener);
		albumsMoreButton.setOnClickListener(clickListener);
		tracksMoreButton.setOnClickListener(clickListener);

		playlistAdapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {

			@Override
			public void onItemClick(int position) {
				openPlaylist(position);
			}
		});

		albumAdapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {

			@Override
			public void onItemClick(int position) {
				openAlbum(position);
			}
		});

		trackAdapter.setTrackClickListener(new TidalTrackAdapter.TrackClickListener() {

			@Override
			public void onItemClick(int position) {
				onTrackClicked(position);
			}
		});

		trackAdapter.setTrackLoadListener(trackLoadListener);
	}

	/**
	 * Outside select mode, tapping the track the current device already plays only brings up the
	 * play view. Otherwise the whole loaded track list becomes the queue, starting at the tapped
	 * position. Entries that covert2AlbumInfo turns into null are left out, and the queue's start
	 * is moved back past those before it.
	 */
	private void onTrackClicked(int position) {
		// The adapter position indexes trackItems, the same list that showResults gave to
		// trackAdapter.
		if (!isAlarm && isCurrentAlbumPlaying(trackItems.get(position))) {
			showLoading(false);
		} else {

			List<TiDalTracksBaseItem> list = trackItems;
			if (list != null && list.size() > 0) {
				int sz = list.size();
				List<AlbumInfo> aifarr = new ArrayList<AlbumInfo>();
				// Example: five tracks, tap at position 3, and entries 1 and 4 convert to null;
				// aifarr holds entries 0, 2 and 3, and index drops once (for entry 1) to 2, which
				// is entry 3's slot, while entry 4 lies after the tap and does not move it.
				int index = position;
				for (int i = 0; i < sz; i++) {
					TiDalTracksBaseItem titem = list.get(i);
					AlbumInfo aif = TiDalTracksBaseItem.covert2AlbumInfo(titem);
					if (aif != null)
						aifarr.add(aif);
					else if (i < position)
						index--;
				}
				String name = titleView.getText().toString();
				// The search URL is built from the same genre path, type, offset and page size of
				// 50 as the tracks request in loadContent.
				String searchUrl = TidalUrlBuilder.buildSearchUrl("genres",
						mainItem.path, "tracks", startOffset, 50);
				SourceItemBase srcItem = new SourceItemBase();
				srcItem.Name = name;
				srcItem.Source = "Tidal";
				srcItem.SearchUrl = searchUrl;
				srcItem.isRadio = false;
				if (isAlarm) {
					// The source name gets the tapped track's title in front, e.g. track "A" on a
					// page titled "B" gives "A - B".
					srcItem.Name = list.get(position).title + " - " + name;
					onSourceSelected(srcItem, aifarr, position);
				} else {
					PlayQueueService.play(srcItem, aifarr, index,
							new Object[0]);

					openPlayView();
				}
			}
		}
	}

	/**
	 * Converts each loaded track to AlbumInfo and drops the null results, passes them with maxNo
	 * to showAlbums, then opens the options dialog anchored on the track list; a null or empty
	 * list does nothing.
	 */
	TidalTrackAdapter.TrackLoadListener trackLoadListener = new TidalTrackAdapter.TrackLoadListener() {

		@Override
		public void onTracksLoaded(int maxNo, List<TiDalTracksBaseItem> trackList) {
			if (trackList != null && trackList.size() > 0) {
				int sz = trackList.size();
				List<AlbumInfo> aifarr = new ArrayList<AlbumInfo>();
				for (int i = 0; i < sz; i++) {
					TiDalTracksBaseItem titem = trackList.get(i);
					AlbumInfo aif = TiDalTracksBaseItem.covert2AlbumInfo(titem);
					if (aif != null)
						aifarr.add(aif);
				}

				showAlbums(aifarr, maxNo);
				setOptionsVisible(true, 4, 5);

				showOptionsDialog(tracksList);
			}
		}
	};

	/**
	 * albumItems must be the list that showResults gave to albumAdapter so that the position
	 * matches; the detail page is shown and this fragment is hidden.
	 */
	private void openAlbum(int position) {
		AlbumDetailFragment fg = new AlbumDetailFragment();
		fg.setItem(albumItems.get(position), "albums");
		FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);

		FragmentNavigator.hideFragment(getActivity(), this);
	}

	/**
	 * Same as openAlbum, but for playlistItems and with the "playlists" type.
	 */
	private void openPlaylist(int position) {
		AlbumDetailFragment fg = new AlbumDetailFragment();
		fg.setItem(playlistItems.get(position), "playlists");
		FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);

		FragmentNavigator.hideFragment(getActivity(), this);
	}

	/**
	 * refreshTheme uses the views from initViews, which onCreateView runs just before this.
	 */
	@Override
	public void loadData() {
		super.loadData();
		refreshTheme();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the views touched by setEmptyVisible and loadContent already
		// exist.
		if (mainItem == null)
			setEmptyVisible(true);
		else
			loadContent();
	}

	private void loadContent() {
		if (mainItem == null)
			return;

		// The dialog is normally hidden by showResults; the 20-second delayed hide closes it even
		// if no reply ever arrives.
		WAApplication.instance.showProgressDialog(getActivity(), true,
				SkinStrings.getString("tidal_Loading____"));
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
			}
		}, 20000);
		setEmptyVisible(false);

		// Every wanted section is counted before any request goes out, so an early reply cannot
		// make completedRequests reach pendingRequests while requests are still unsent. If the
		// item flags no section, nothing is requested, showResults never runs, and the content
		// layout stays visible with all sections hidden.
		boolean shouldLoadPlaylists = false;
		boolean shouldLoadAlbums = false;
		boolean shouldLoadTracks = false;

		if (mainItem.hasPlaylists) {
			shouldLoadPlaylists = true;
			pendingRequests++;
		}

		if (mainItem.hasAlbums) {
			shouldLoadAlbums = true;
			pendingRequests++;
		}

		if (mainItem.hasTracks) {
			shouldLoadTracks = true;
			pendingRequests++;
		}

		if (shouldLoadPlaylists) {
			TidalActionHelper.getGenreItems("genres",
					mainItem.path, "playlists", "320x214", startOffset, 50,
					genresCallback);
		}

		if (shouldLoadAlbums) {
			TidalActionHelper.getGenreItems("genres",
					mainItem.path, "albums", "160x160", startOffset, 50,
					genresCallback);
		}

		if (shouldLoadTracks) {
			TidalActionHelper.getGenreItems("genres",
					mainItem.path, "tracks", "320x320", startOffset, 50,
					genresCallback);
		}
	}

	/**
	 * Example: playlists empty, albums with 12 items, tracks null; only the albums section is
	 * shown, the other two stay hidden, and the progress dialog is dismissed.
	 */
	private void showResults() {
		boolean isEmpty = false;
		boolean playlistsEmpty = playlistItems == null
				|| playlistItems.size() == 0;
		boolean albumsEmpty = albumItems == null || albumItems.size() == 0;
		boolean tracksEmpty = trackItems == null || trackItems.size() == 0;
		isEmpty = playlistsEmpty && albumsEmpty && tracksEmpty;
		if (isEmpty) {
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			setEmptyVisible(true);
		} else {
			if (playlistsEmpty) {
				playlistsContent.setVisibility(View.GONE);
			} else {
				playlistsContent.setVisibility(View.VISIBLE);
				playlistAdapter.setItems(playlistItems);
				playlistAdapter.notifyDataSetChanged();
			}

			if (albumsEmpty) {
				albumsContent.setVisibility(View.GONE);
			} else {
				albumsContent.setVisibility(View.VISIBLE);
				albumAdapter.setItems(albumItems);
				albumAdapter.notifyDataSetChanged();
			}

			if (tracksEmpty) {
				tracksContent.setVisibility(View.GONE);
			} else {
				tracksContent.setVisibility(View.VISIBLE);
				trackAdapter.setTracks(trackItems);
				trackAdapter.notifyDataSetChanged();
			}

			WAApplication.instance.showProgressDialog(getActivity(), false, null);
		}
	}

	/**
	 * With no current device the track counts as not playing; otherwise title, album and artist of
	 * the device's album info must each equal the track's by string equality.
	 */
	private boolean isCurrentAlbumPlaying(TiDalTracksBaseItem titem) {
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (deviceItem == null) {
			return false;
		} else {
			DeviceInfoExt deviceItemExt = deviceItem.devInfoExt;
			return deviceItemExt.albumInfo.title
					.equals(titem.title)
					&& deviceItemExt.albumInfo.album.equals(titem.album)
					&& deviceItemExt.albumInfo.artist.equals(titem.artist);
		}
	}

	TidalActionHelper.GenresLoadCallback genresCallback = new TidalActionHelper.GenresLoadCallback() {

		@Override
		public void onSuccess(String type, int offset,
				List<TiDalTracksBaseItem> data) {
			completedRequests++;
			// The reply is counted before this check, so a reply that is skipped still advances
			// completedRequests.
			if (handler == null)
				return;

			if (type.equals("playlists")) {
				playlistItems = data;
			} else if (type.equals("albums")) {
				albumItems = data;
			} else if (type.equals("tracks")) {
				trackItems = data;
			}

			// Example with both counters starting equal at 0 and an item with playlists and
			// tracks: pendingRequests becomes 2, the first reply makes completedRequests 1 and
			// nothing is shown, and the second makes it 2, so showResults runs with whatever lists
			// have arrived.
			if (completedRequests >= pendingRequests) {
				showResults();
			}
		}

		@Override
		public void onFailure(Throwable err) {
			// A failure counts as finished too, so one failed section does not hold back the
			// others; its list keeps its earlier value (null on a first load), which showResults
			// treats as empty.
			completedRequests++;
			if (completedRequests >= pendingRequests) {
				showResults();
			}
		}
	};

	/**
	 * Each section More button opens a list page for mainItem with that section's label and type
	 * and hides this fragment, as the top More button does; back only navigates back.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backButton) {
				FragmentNavigator.goBack(getActivity());
			} else if (v == moreButton) {
				TidalMoreFragment fg = new TidalMoreFragment();
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);

				FragmentNavigator.hideFragment(getActivity(), TidalArtistFragment.this);
			} else if (v == playlistsMoreButton) {
				TidalItemListFragment fg = new TidalItemListFragment();
				fg.setItems(Arrays.asList(mainItem), SkinStrings.getString("tidal_Playlists"),
						"playlists");
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);

				FragmentNavigator.hideFragment(getActivity(), TidalArtistFragment.this);
			} else if (v == albumsMoreButton) {
				TidalItemListFragment fg = new TidalItemListFragment();
				fg.setItems(Arrays.asList(mainItem), SkinStrings.getString("tidal_Albums"),
						"albums");
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);

				FragmentNavigator.hideFragment(getActivity(), TidalArtistFragment.this);
			} else if (v == tracksMoreButton) {
				TidalTrackListFragment fg = new TidalTrackListFragment();
				fg.setItems(Arrays.asList(mainItem), SkinStrings.getString("tidal_Tracks"),
						"tracks");
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);

				FragmentNavigator.hideFragment(getActivity(), TidalArtistFragment.this);
			}
		}
	};

	/**
	 * Always brings up the playing view; with success true it also shows a progress dialog that a
	 * 3-second delayed task hides, and onTrackClicked passes false.
	 */
	private void showLoading(boolean success) {
		MusicContentPagersActivity parentActivity = ((MusicContentPagersActivity) getActivity());
		parentActivity.showPlayingView(true);

		if (success) {
			WAApplication.instance.showProgressDialog(getActivity(), true,
					SkinStrings.getString("tidal_Loading____"));
			handler.postDelayed(new Runnable() {
				public void run() {
					WAApplication.instance.showProgressDialog(getActivity(), false, null);
				}
			}, 3000);
		}
	}

	private void setEmptyVisible(boolean visible) {
		if (visible) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * On a fragment-hide message the track adapter refresh is posted through handler so the rows
	 * redraw; every message also reaches the base class first.
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		if (data instanceof MessageMenuObject) {
			MessageMenuObject obj = (MessageMenuObject) data;
			if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				if (handler == null)
					return;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (trackAdapter != null)
							trackAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private void refreshTheme() {
		applyThemeColors();
	}

	/**
	 * Tints the three section icons with the primary text colour and the More icon with the title
	 * colour, and gives labels and More buttons the title colour. One tinted More drawable is
	 * shared by all three More buttons and gets its bounds set before each use, since
	 * setCompoundDrawables draws only with bounds already set.
	 */
	private void applyThemeColors() {
		int titleColor = ThemeColors.titleColor;
		int normal = ThemeColors.primaryTextColor;

		Drawable icon_playlists = resources
				.getDrawable(R.drawable.sourcemanage_tidalhome_005);
		icon_playlists = SkinStrings.tintDrawable(WAApplication.instance, icon_playlists,normal);
		if (icon_playlists != null) {
			icon_playlists.setBounds(0, 0, icon_playlists.getMinimumWidth(),
					icon_playlists.getMinimumHeight());
			playlistsGroupLabel.setCompoundDrawables(icon_playlists, null,
					null, null);
		}

		playlistsGroupLabel.setTextColor(titleColor);

		Drawable icon_more = resources
				.getDrawable(R.drawable.select_icon_menu_local_more);
		icon_more = SkinStrings.tintDrawable(WAApplication.instance, icon_more,ThemeColors.titleColor);
		if (icon_more != null) {
			icon_more.setBounds(0, 0, icon_more.getMinimumWidth(),
					icon_more.getMinimumHeight());
			playlistsMoreButton.setCompoundDrawables(null, null, icon_more,
					null);
		}

		playlistsMoreButton.setTextColor(titleColor);

		Drawable icon_albums = resources
				.getDrawable(R.drawable.sourcemanage_tidalhome_009);
		icon_albums = SkinStrings.tintDrawable(WAApplication.instance, icon_albums,normal);
		if (icon_albums != null) {
			icon_albums.setBounds(0, 0, icon_albums.getMinimumWidth(),
					icon_albums.getMinimumHeight());
			albumsGroupLabel.setCompoundDrawables(icon_albums, null,
					null, null);
		}

		albumsGroupLabel.setTextColor(titleColor);

		if (icon_more != null) {
			icon_more.setBounds(0, 0, icon_more.getMinimumWidth(),
					icon_more.getMinimumHeight());
			albumsMoreButton.setCompoundDrawables(null, null, icon_more, null);
		}

		albumsMoreButton.setTextColor(titleColor);

		Drawable icon_tracks = resources
				.getDrawable(R.drawable.sourcemanage_tidalhome_010);
		icon_tracks = SkinStrings.tintDrawable(WAApplication.instance, icon_tracks,normal);
		if (icon_tracks != null) {
			icon_tracks.setBounds(0, 0, icon_tracks.getMinimumWidth(),
					icon_tracks.getMinimumHeight());
			tracksGroupLabel.setCompoundDrawables(icon_tracks, null,
					null, null);
		}

		tracksGroupLabel.setTextColor(titleColor);

		if (icon_more != null) {
			icon_more.setBounds(0, 0, icon_more.getMinimumWidth(),
					icon_more.getMinimumHeight());
			tracksMoreButton.setCompoundDrawables(null, null, icon_more, null);
		}

		tracksMoreButton.setTextColor(titleColor);
	}

}
