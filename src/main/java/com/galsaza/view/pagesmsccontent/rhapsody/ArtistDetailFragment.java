/*
 * Shows one artist's page: a header image, name, genre and biography, plus top tracks, albums and
 * similar artists, with actions to play, save a preset or open deeper pages. The caller sets the
 * artist with setArtistInfo before the view is built. loadData then clears six loaded flags and,
 * after a short delay, fires five requests whose callbacks fill the views. Each callback path, on
 * success or failure, sets its flag and calls hideLoadingIfDone, which reveals the sections and
 * dismisses the progress dialog only once all six flags are set; the genre flag is reached through
 * the artist-info callback. The three list sections are inflated from view stubs only on their
 * first non-empty result, and playback goes either to PlayQueueService on the current device or,
 * in local mode, to the hosting alarm music selection activity.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinStrings;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.adapter.rhapsody.AlbumListAdapter;
import com.galsaza.adapter.rhapsody.ArtistGridAdapter;
import com.galsaza.adapter.rhapsody.track.AlbumListListener;
import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.action.rhapsody.callback.RhapsodyResultCallback;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCache;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodyGenre;
import com.galsaza.model.rhapsody.RhapsodySimilarArtist;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

/**
 * Fields are grouped per page section. Views of the top tracks, albums and similar artists
 * sections stay null until the matching request returns data, so any code touching them must allow
 * for null.
 */
public class ArtistDetailFragment extends BaseFragment {
	// TopBar
	private Button backButton = null;
	/**
	 * Shows the artist name in upper case; it is empty when no artist was set before the view was
	 * built.
	 */
	private TextView titleView = null;

	/**
	 * Opens the search page rather than a menu.
	 */
	private Button moreButton = null;

	// header layout
	private View headerLayout = null;
	/**
	 * Looked up only so it can be hidden; it gets no listener.
	 */
	private Button optionButton = null;
	/**
	 * Hidden when presets are disabled in the app config or in local mode, and the play button
	 * then moves into its place.
	 */
	private Button presetButton = null;
	/**
	 * Starts the artist's top tracks, or toggles play and pause when one of them is already
	 * current on the device; its background follows the play status.
	 */
	private Button playButton = null;
	private ImageView headerImage = null;

	// artist info
	private View artistInfoView = null;
	private TextView genreView = null;
	private TextView artistNameView = null;
	private TextView bioView = null;
	/**
	 * Raw biography HTML as received, kept without the link colouring so it can be handed to the
	 * biography page; it stays empty until the bio request succeeds with a "bio" key.
	 */
	private String bio = "";
	private ImageButton playImageButton = null;
	/**
	 * Set by the caller through setArtistInfo and replaced by the fuller record from the
	 * artist-info request once that succeeds.
	 */
	private RhapsodyArtistInfo artistInfo = null;

	// top tracks
	private View topTracksLayout = null;
	private Button topTracksMoreButton = null;
	private TextView topTracksTitle = null;
	private ExpendListView topTracksList = null;
	private AlbumListAdapter topTracksAdapter = null;
	/**
	 * Null until the top-tracks request returns at least one track; presets, playback and the More
	 * pages all read it.
	 */
	private List<RhapsodyTrack> topTracks = null;

	// all albums
	private View albumsLayout = null;
	private Button albumsMoreButton = null;
	private TextView albumsTitle = null;
	private ExpendGridView albumsGrid = null;
	private AlbumGridAdapter albumsAdapter = null;
	/**
	 * Same list object that is given to the album grid adapter, so a grid position indexes this
	 * list directly.
	 */
	private List<RhapsodyAlbum> albums = null;

	// similar artists
	private View similarLayout = null;
	private Button similarMoreButton = null;
	private TextView similarTitle = null;
	private ExpendGridView similarGrid = null;
	private ArtistGridAdapter similarAdapter = null;
	/**
	 * Keeps all four related-artist lists, because the grid click must pick from the same list the
	 * adapter was given.
	 */
	private RhapsodySimilarArtist similarResult = null;

	// opens the option menu for the chosen top track
	AlbumListListener trackClickListener = new AlbumListListener() {
		@Override
		public void onMoreClick(int position, List<RhapsodyTrack> list) {
			// Nothing to show for an empty list, and list.get(position) below would fail on it.
			if (list == null || list.size() == 0)
				return;

			// The dialog receives the whole list converted to AlbumInfo plus the tapped position,
			// so it can act on that one track within the list.
			List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
			for (RhapsodyTrack track : list)
				albumList.add(RhapsodyAlbumInfo.convert(track, getSourceType()));
			showAlbums(albumList, position);
			setOptionVisible(2, true);
			// The four bind calls each use the tapped track to fill the track, album, artist and
			// favourite entries of the dialog.
			bindMenuTrack(list.get(position));
			bindMenuTrackAlbum(list.get(position));
			bindMenuTrackArtist(list.get(position));
			bindMenuTrackFavorite(list.get(position));
			setOptionVisible(9, true);
			setOptionVisible(10, true);
			setOptionVisible(13, false);
			setOptionVisible(14, false);
			// The dialog is anchored on the fragment's root view.
			showOptionsDialog(rootView);
		}
	};

	/**
	 * One listener serves every button and tells them apart by identity. The More buttons of the
	 * stubbed sections only match once their section has been inflated, because the fields are
	 * null before that.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				FragmentNavigator.goBack(getActivity());
			} else if (v == moreButton) {
				RhapsodySearchFragment f = new RhapsodySearchFragment();
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			} else if (v == artistInfoView) {
				RhapsodyArtistBioFragment f = new RhapsodyArtistBioFragment();
				f.setArtist(artistInfo, bio);
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			} else if (v == playImageButton) {
				playStations();
			} else if (v == playButton) {
				togglePlayback();
			} else if (v == presetButton) {
				addPreset();
			} else if (v == topTracksMoreButton) {
				// All three More buttons open the same page with every loaded list; only the tab
				// index differs: 0 for tracks, 1 for albums and 2 for similar artists.
				RhapsodyArtistMoreFragment f = new RhapsodyArtistMoreFragment();
				f.setArtist(artistInfo);
				f.setTracks(topTracks);
				f.setAlbums(albums);
				f.setSimilarArtists(similarResult);
				f.setTabIndex(0);
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			} else if (v == albumsMoreButton) {
				RhapsodyArtistMoreFragment f = new RhapsodyArtistMoreFragment();
				f.setArtist(artistInfo);
				f.setTracks(topTracks);
				f.setAlbums(albums);
				f.setSimilarArtists(similarResult);
				f.setTabIndex(1);
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			} else if (v == similarMoreButton) {
				RhapsodyArtistMoreFragment f = new RhapsodyArtistMoreFragment();
				f.setArtist(artistInfo);
				f.setTracks(topTracks);
				f.setAlbums(albums);
				f.setSimilarArtists(similarResult);
				f.setTabIndex(2);
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			}
		}
	};

	/**
	 * Fills the similar artists grid from the first non-empty of four related-artist lists.
	 */
	private RhapsodyResultCallback<RhapsodySimilarArtist> similarArtistsCallback = new RhapsodyResultCallback<RhapsodySimilarArtist>() {

		private int errorCount = 0;

		@Override
		public void onSuccess(RhapsodySimilarArtist result) {
			errorCount = 0;

			// A null result still counts as finished, so the loading dialog can close without a
			// similar artists section.
			if (result == null) {
				similarLoaded = true;
				hideLoadingIfDone();
				return;
			}

			// When all four lists are empty the stub is never inflated and the section never
			// appears.
			if ((result.similar == null || result.similar.size() == 0) //
					&& (result.contemporaries == null || result.contemporaries.size() == 0) //
					&& (result.influences == null || result.influences.size() == 0) //
					&& (result.followers == null || result.followers.size() == 0)) {
				similarLoaded = true;
				hideLoadingIfDone();
				return;
			}

			// Inflates the section on the first useful result only; a later result reuses the
			// views already inflated.
			if (similarLayout == null)
				initSimilarArtists();
			similarResult = result;
			// Priority is similar, then contemporaries, then influences, then followers. For
			// example, with no similar artists and five contemporaries the grid shows
			// contemporaries, limited to two cells. The item click in initSimilarArtists uses the
			// same order, so a tapped position maps to the list that is on screen.
			if (result.similar != null && result.similar.size() > 0)
				similarAdapter.setData(result.similar);
			else if (result.contemporaries != null && result.contemporaries.size() > 0)
				similarAdapter.setData(result.contemporaries);
			else if (result.influences != null && result.influences.size() > 0)
				similarAdapter.setData(result.influences);
			else if (result.followers != null && result.followers.size() > 0)
				similarAdapter.setData(result.followers);
			similarLoaded = true;
			hideLoadingIfDone();
		}

		@Override
		public void onFailure(Throwable error) {
			// A failure also marks the request finished, so one failed request cannot keep the
			// loading dialog open.
			errorCount++;
			similarLoaded = true;
			hideLoadingIfDone();
			if (errorCount >= 3)
				return;
		}

	};

	private RhapsodyListCallback<RhapsodyAlbum> albumsCallback = new RhapsodyListCallback<RhapsodyAlbum>() {

		private int errorCount = 0;

		@Override
		public void onSuccess(List<RhapsodyAlbum> list) {
			errorCount = 0;

			// With no albums the section is never inflated, and the flag is still set so loading
			// can end.
			if (list == null || list.size() == 0) {
				albumsLoaded = true;
				hideLoadingIfDone();
				return;
			}

			if (albumsLayout == null)
				initAllAlbums();
			// Stored before it reaches the adapter, because the grid's item click reads albums by
			// position.
			albums = list;
			albumsAdapter.setData(list);

			albumsLoaded = true;
			hideLoadingIfDone();
		}

		@Override
		public void onFailure(Throwable error) {
			errorCount++;
			albumsLoaded = true;
			hideLoadingIfDone();
			if (errorCount >= 3)
				return;
		}

	};

	private RhapsodyListCallback<RhapsodyTrack> topTracksCallback = new RhapsodyListCallback<RhapsodyTrack>() {

		private int errorCount = 0;

		@Override
		public void onSuccess(List<RhapsodyTrack> list) {
			errorCount = 0;

			if (list == null || list.size() == 0) {
				topTracksLoaded = true;
				hideLoadingIfDone();
				return;
			}

			if (topTracksLayout == null)
				initTopTracks();
			// The list is kept for playback and presets, and isArtistPlaying then sets the play
			// button when one of these tracks is already current on the device.
			topTracks = list;
			topTracksAdapter.setData(topTracks);
			isArtistPlaying(topTracks);

			topTracksLoaded = true;
			hideLoadingIfDone();
		}

		@Override
		public void onFailure(Throwable error) {
			errorCount++;
			topTracksLoaded = true;
			hideLoadingIfDone();
			if (errorCount >= 3)
				return;
		}

	};

	/**
	 * Loads the biography as a JSON string and renders its "bio" value as HTML with coloured
	 * links.
	 */
	private RhapsodyResultCallback<String> bioCallback = new RhapsodyResultCallback<String>() {

		private int errorCount = 0;

		@Override
		public void onSuccess(String result) {
			errorCount = 0;
			// The flag is set before parsing, so a malformed response still counts as finished.
			bioLoaded = true;
			hideLoadingIfDone();

			JSONObject json;
			try {
				json = new JSONObject(result);
				if (json.has("bio")) {
					bio = json.getString("bio");
					// Each link gets wrapped in a font tag in the theme title colour. For example,
					// "<a href=x>y</a>" becomes "<font color='#…'><a href=x>y</a> </font>". The
					// patterns hold no regex metacharacters, so replaceAll matches them literally.
					String htmlUrlColor = HtmlTextUtils.toHexColor(ThemeColors.titleColor);
					String bio2 = bio.replaceAll("<a", "<font color='" + htmlUrlColor + "'><a");
					bio2 = bio2.replaceAll("/a>", "/a> </font>");
					// Html.fromHtml turns the tags into styled text, so links show as links in the
					// view.
					bioView.setText(Html.fromHtml(bio2));
				} else
					setTextSafe(bioView, "");
			} catch (JSONException e) {
				e.printStackTrace();
				setTextSafe(bioView, "");
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The bio view is cleared so it holds nothing stale from an earlier load.
			bioLoaded = true;
			hideLoadingIfDone();
			setTextSafe(bioView, "");
			errorCount++;
			if (errorCount >= 3)
				return;
		}
	};

	/**
	 * Loads the full artist record, and through it the genre.
	 */
	private RhapsodyResultCallback<RhapsodyArtistInfo> artistInfoCallback = new RhapsodyResultCallback<RhapsodyArtistInfo>() {

		private int errorCount = 0;

		@Override
		public void onSuccess(RhapsodyArtistInfo info) {
			errorCount = 0;

			artistInfoLoaded = true;
			hideLoadingIfDone();

			// The fetched info replaces the one passed in. Genre is looked up only when the
			// response names one; without one there is no genre to wait for.
			artistInfo = info;
			if (info.genre != null)
				loadGenre(info);
			else {
				genreLoaded = true;
				hideLoadingIfDone();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Genre is marked loaded as well, because without artist info no genre request will
			// ever follow.
			artistInfoLoaded = true;
			genreLoaded = true;
			hideLoadingIfDone();
			errorCount++;
			if (errorCount >= 3)
				return;
		}

	};

	private RhapsodyResultCallback<RhapsodyGenre> genreCallback = new RhapsodyResultCallback<RhapsodyGenre>() {

		private int errorCount = 0;

		@Override
		public void onSuccess(RhapsodyGenre result) {
			errorCount = 0;
			// The cache missed, so the name comes from the network result; a null name leaves the
			// view unchanged through setTextSafe.
			setTextSafe(genreView, result.name);
			genreLoaded = true;
			hideLoadingIfDone();
		}

		@Override
		public void onFailure(Throwable error) {
			genreLoaded = true;
			hideLoadingIfDone();
			errorCount++;
			if (errorCount >= 3)
				return;
		}

	};

	/**
	 * Must be called before the view is built and before loadData runs: the title, name and header
	 * image are read from it during view setup, and loadData does nothing while it is null.
	 */
	public void setArtistInfo(RhapsodyArtistInfo artistInfo) {
		this.artistInfo = artistInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across calls, so building the view again reuses the existing views
		// and skips setup, listener binding and skinning.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_rhapsody_artist_detail, null);

			initViews();
			bindListeners();
			applySkin();
		}

		return rootView;
	}

	@Override
	public void initViews() {
		rootView.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
		backButton = (Button) rootView.findViewById(R.id.vback);

		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		// Null-safe title: an empty string when no artist was set.
		titleView.setText(artistInfo == null ? "" : artistInfo.name.toUpperCase());
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		moreButton = (Button) rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);

		// The base class prepares its page views from the root view here.
		initPageView(rootView);

		// Assigned to the base class scroll field.
		scrollView = (PTRScrollView) rootView.findViewById(R.id.vscroller);

		initHeader();
	}

	private void initHeader() {
		headerLayout = rootView.findViewById(R.id.image_header);
		// The header spans the full screen width at a fixed height taken from a dimension
		// resource.
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(WAApplication.instance.screenWidth,
				resources.getDimensionPixelOffset(R.dimen.width_150)));

		headerImage = (ImageView) rootView.findViewById(R.id.vcontent_header_img);

		optionButton = (Button) rootView.findViewById(R.id.voption);
		presetButton = (Button) rootView.findViewById(R.id.vpreset);
		playButton = (Button) rootView.findViewById(R.id.vplay);

		optionButton.setVisibility(View.GONE);
		// With the preset button gone, the play button is pinned to the right edge with a margin
		// so no gap is left.
		if (AppConfig.presetDisabled || localMode) {
			presetButton.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = resources.getDimensionPixelSize(R.dimen.width_40);
			playButton.setLayoutParams(params);
		}
		loadHeaderImage();

		artistInfoView = rootView.findViewById(R.id.artist_info);
		// INVISIBLE rather than GONE keeps the layout space while loading; hideLoadingIfDone shows
		// it.
		artistInfoView.setVisibility(View.INVISIBLE);
		genreView = (TextView) rootView.findViewById(R.id.genre_name);
		artistNameView = (TextView) rootView.findViewById(R.id.artist_name);
		artistNameView.setFocusable(true);
		artistNameView.setFocusableInTouchMode(true);

		playImageButton = (ImageButton) rootView.findViewById(R.id.btn_play);

		bioView = (TextView) rootView.findViewById(R.id.bio);

		if (artistInfo != null)
			setTextSafe(artistNameView, artistInfo.name);
	}

	/**
	 * Builds the artist image URL by putting the artist id into a URL template; with no artist
	 * nothing is loaded.
	 */
	private void loadHeaderImage() {
		if (artistInfo == null)
			return;
		String imageUrl = String.format(RhapsodyUrls.artistImageUrl(),
				artistInfo.id);
		loadImage(headerImage, imageUrl);
	}

	@Override
	public void bindListeners() {
		// Binds only the views present at creation; the stubbed sections bind their own buttons
		// when they are inflated.
		backButton.setOnClickListener(clickListener);

		moreButton.setOnClickListener(clickListener);

		artistInfoView.setOnClickListener(clickListener);
		playImageButton.setOnClickListener(clickListener);

		playButton.setOnClickListener(clickListener);
		presetButton.setOnClickListener(clickListener);
	}

	@Override
	public void applySkin() {
		applyThemeColors();
	}

	/**
	 * Each view is checked for null before colouring. The play icon is a state drawable built from
	 * one image in two colours, primary text and border, and is applied only when the skin returns
	 * one.
	 */
	private void applyThemeColors() {
		if (artistNameView != null) {
			artistNameView.setTextColor(ThemeColors.titleColor);
		}
		if (genreView != null) {
			genreView.setTextColor(ThemeColors.borderColor);
		}
		if (bioView != null) {
			bioView.setTextColor(ThemeColors.borderColor);
		}
		int titleColor = ThemeColors.primaryTextColor;
		Drawable d = SkinStrings.getStateDrawable(WAApplication.instance, "sourcehome_raphsody_003_default", titleColor,
				"sourcehome_raphsody_003_default", ThemeColors.borderColor);
		if (playImageButton != null && d != null)
			playImageButton.setBackgroundDrawable(d);
	}

	/**
	 * Needs an artist and at least one top track. The preset replays the artist's top tracks
	 * through the same URL the play button uses: artist id, a fixed string argument, count 100 and
	 * offset 0.
	 */
	private void addPreset() {
		if (artistInfo == null || topTracks == null || topTracks.size() == 0)
			return;

		PresetModeItem item = new PresetModeItem();
		item.activity = getActivity();
		item.parent = rootView;
		item.search_id = 0;
		item.searchUrl = String.format(RhapsodyUrls.artistTopTracksUrl(), artistInfo.id,
				"ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
		item.title = artistInfo.name;
		item.search_page = 0;
		item.page_count = 0;
		item.strImgUrl = String.format(RhapsodyUrls.artistImageUrl(), artistInfo.id);
		item.albumlist = null;
		item.queueName = artistInfo.name + " top tracks";
		item.sourceType = getSourceType();
		item.Url = null;
		item.Metadata = null;
		item.isRadio = false;
		// The stored login name for this device and source type travels with the preset.
		item.loginUserName = RhapsodyAccountManager.getInstance().getLoginInfo(deviceId, getSourceType()).username;

		new PresetHelper().showPresetDialog(item);
	}

	/**
	 * Plays the artist's stations. In local mode it goes to the alarm picker at position 0;
	 * otherwise it checks that the device is free and queues one empty placeholder entry at index
	 * 0.
	 */
	private void playStations() {
		if (artistInfo == null)
			return;

		if (!localMode && isDeviceBusy())
			return;

		NapsterSourceItem si = new NapsterSourceItem();

		si.Name = artistInfo.name + " Stations";
		si.Source = getSourceType();
		si.loginUserName = RhapsodyAccountManager.getInstance().getLoginInfo(deviceId, getSourceType()).username;
		si.SearchUrl = String.format(RhapsodyUrls.artistStationsUrl(), artistInfo.id);
		si.isRadio = false;

		if (localMode)
			pickAlarmMusic(si, 0);
		else {
			PlayQueueService.play(si, Arrays.asList(new AlbumInfo[] { new AlbumInfo() }), 0, new Object[0]);
			setPlaybackStarted(true);
		}
	}

	/**
	 * Wraps a source as an alarm item for the hosting activity. The cast holds only when the host
	 * is AlarmMusicSelectActivity, which is the local-mode case. The stored position is one more
	 * than the index given, so row 2 becomes 3.
	 */
	private void pickAlarmMusic(SourceItemBase si, int position) {
		a ai = new a();
		ai.c = si.SearchUrl;
		ai.f = position + 1;
		AlarmAlbumItem item = new AlarmAlbumItem(getSourceType(), ai);
		item.setName(si.Name);

		AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
		activity.selectAlbumItem(item);
	}

	/**
	 * In local mode the top tracks become an alarm choice. Otherwise, if one of the artist's top
	 * tracks is current on the device, the status cycles: STOPPED plays and becomes PLAYING,
	 * PLAYING pauses and becomes PAUSED_PLAYBACK, PAUSED_PLAYBACK plays and becomes PLAYING. If
	 * none is current, the top tracks are queued from the start.
	 */
	private void togglePlayback() {
		if (localMode) {
			if (topTracks == null || topTracks.size() == 0)
				return;

			SourceItemBase item = new SourceItemBase();

			item.Name = artistInfo.name;
			item.Source = getSourceType();
			item.SearchUrl = String.format(RhapsodyUrls.artistTopTracksUrl(), artistInfo.id,
					"ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

			pickAlarmMusic(item, 0);
			return;
		}

		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (deviceItem == null)
			return;
		DeviceInfoExt devInfo = deviceItem.devInfoExt;

		if (isArtistPlaying(topTracks)) {
			// toggle
			String status = devInfo.getDlnaPlayStatus();
			if (status.equals("STOPPED")) {
				// play
				WAApplication.instance.getPlayerController().play();
				status = "PLAYING";
			} else if (status.equals("PLAYING")) {
				// pause
				WAApplication.instance.getPlayerController().pause();
				status = "PAUSED_PLAYBACK";
			} else if (status.equals("PAUSED_PLAYBACK")) {
				// play
				WAApplication.instance.getPlayerController().play();
				status = "PLAYING";
			}
			// Writes the new status locally so the button changes at once, before the device
			// reports back; any status other than the three above is written back unchanged.
			devInfo.setDlnaPlayStatusByLocal(status);
			updatePlayButton(status);
		} else {
			if (topTracks == null || topTracks.size() == 0)
				return;
			if (isDeviceBusy())
				return;

			NapsterSourceItem si = new NapsterSourceItem();

			si.Name = artistInfo.name;
			si.Source = getSourceType();
			si.loginUserName = RhapsodyAccountManager.getInstance().getLoginInfo(deviceId, getSourceType()).username;
			si.SearchUrl = String.format(RhapsodyUrls.artistTopTracksUrl(), artistInfo.id,
					"ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

			// The speaker starts with the first top track: the placeholder names it, so that the
			// next tap finds the artist playing and toggles.
			AlbumInfo first = new AlbumInfo();
			first.playUri = topTracks.get(0).id;
			PlayQueueService.play(si, Arrays.asList(new AlbumInfo[] { first }), 0, new Object[0]);
			setPlaybackStarted(true);
		}
	}

	/**
	 * Returns true when a track of the given list is the device's current one, and updates the
	 * play button along the way.
	 */
	private boolean isArtistPlaying(List<RhapsodyTrack> tracks) {
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (deviceItem == null)
			return false;

		DeviceInfoExt devInfo = deviceItem.devInfoExt;

		// When the device plays from another source the button is left untouched and the answer is
		// false, even for an empty list.
		if (!devInfo.getDlnaTrackSource().contains(getSourceType()))
			return false;

		if (tracks == null || tracks.size() == 0) {
			updatePlayButton("STOPPED");
			return false;
		}

		// The first track whose id isTrackPlaying accepts sets the button from the device's
		// reported status; the remaining tracks are not checked.
		for (int i = 0; i < tracks.size(); i++) {
			RhapsodyTrack track = tracks.get(i);
			if (isTrackPlaying(track.id)) {
				updatePlayButton(devInfo.getDlnaPlayStatus());
				return true;
			}
		}

		return false;
	}

	/**
	 * Sets the button image from a status: PLAYING shows the play image, while STOPPED and
	 * PAUSED_PLAYBACK show the pause image. Any other status, and local mode, leave the image as
	 * it is.
	 */
	private void updatePlayButton(String status) {
		if (localMode)
			return;

		if (status.equals("STOPPED"))
			playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
		else if (status.equals("PLAYING"))
			playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
		else if (status.equals("PAUSED_PLAYBACK"))
			playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Starts every request for the page. The flags are cleared before any request fires, so
	 * results left over from an earlier load cannot close the new loading dialog early.
	 */
	@Override
	protected void loadData() {
		super.loadData();
		if (artistInfo == null)
			return;
		// Shows the progress dialog with a 5000 value passed through to the base class.
		showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
		bioLoaded = artistInfoLoaded = topTracksLoaded = albumsLoaded = similarLoaded = genreLoaded = false;
		// The requests fire 150 ms later on the fragment's handler; the five run independently and
		// their callbacks may arrive in any order.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RhapsodyApi.getArtistBio(artistInfo.id, bioCallback);
				RhapsodyApi.getArtistInfo(artistInfo.id, artistInfoCallback);
				// Top tracks and albums are each asked for up to 100 items from offset 0; the
				// sections show only the first few.
				RhapsodyApi.getArtistTopTracks(artistInfo.id, 100, 0, topTracksCallback);
				RhapsodyApi.getArtistAlbums(artistInfo.id, 100, albumsCallback);
				RhapsodyApi.getSimilarArtists(artistInfo.id, similarArtistsCallback);
			}

		}, 150);
	}

	/**
	 * Inflates the similar artists stub. It must run only once, because the stub is replaced in
	 * the layout after inflation; the callback guards this with the null check on similarLayout.
	 */
	private void initSimilarArtists() {
		((ViewStub) rootView.findViewById(R.id.viewstub_view_similar_artists)).inflate();
		similarLayout = rootView.findViewById(R.id.layout_view_similar_artists);
		similarLayout.setVisibility(View.INVISIBLE);
		similarMoreButton = (Button) rootView.findViewById(R.id.btn_similar_artists);
		similarMoreButton.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More") + " >");
		similarTitle = (TextView) rootView.findViewById(R.id.tv_similarartist);
		similarTitle.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_View_Similar_Artists"));
		similarGrid = (ExpendGridView) rootView.findViewById(R.id.vgrid_similar_artists);
		similarGrid.setNumColumns(2);
		similarGrid.setFocusable(false);
		similarGrid.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
		similarGrid.setVerticalSpacing(0);
		similarGrid.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20),
				0);
		similarAdapter = new ArtistGridAdapter(this);
		// Two columns with a limit of two items give a single row on this page; the More button
		// leads to the rest.
		similarAdapter.setMaxCount(2);
		similarGrid.setAdapter(similarAdapter);

		// listeners
		similarMoreButton.setOnClickListener(clickListener);
		// Picks the artist from the same priority order as the callback, so a position refers to
		// the list the grid shows.
		similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArtistDetailFragment f = new ArtistDetailFragment();
				if (similarResult.similar != null && similarResult.similar.size() > 0)
					f.setArtistInfo(similarResult.similar.get(position));
				else if (similarResult.contemporaries != null && similarResult.contemporaries.size() > 0)
					f.setArtistInfo(similarResult.contemporaries.get(position));
				else if (similarResult.influences != null && similarResult.influences.size() > 0)
					f.setArtistInfo(similarResult.influences.get(position));
				else if (similarResult.followers != null && similarResult.followers.size() > 0)
					f.setArtistInfo(similarResult.followers.get(position));

				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			}
		});
	}

	/**
	 * Inflates the albums stub once, showing the year but not the artist, since every album here
	 * belongs to this artist.
	 */
	private void initAllAlbums() {
		((ViewStub) rootView.findViewById(R.id.viewstub_view_all_albums)).inflate();
		albumsLayout = rootView.findViewById(R.id.layout_view_all_albums);
		albumsLayout.setVisibility(View.INVISIBLE);
		albumsMoreButton = (Button) rootView.findViewById(R.id.btn_all_albums);
		albumsMoreButton.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More") + " >");
		albumsTitle = (TextView) rootView.findViewById(R.id.txt_view_albums);
		albumsTitle.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_View_All_Albums"));
		albumsGrid = (ExpendGridView) rootView.findViewById(R.id.vgrid_all_albums);
		albumsGrid.setFocusable(false);
		albumsGrid.setNumColumns(2);
		albumsGrid.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
		albumsGrid.setVerticalSpacing(0);
		albumsGrid.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
		albumsAdapter = new AlbumGridAdapter(this);
		albumsAdapter.setShowArtist(false);
		albumsAdapter.setShowYear(true);
		// Two albums fill one row of the two-column grid.
		albumsAdapter.setMaxCount(2);
		albumsGrid.setAdapter(albumsAdapter);

		// listeners
		albumsMoreButton.setOnClickListener(clickListener);
		albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlbumDetailFragment f = new AlbumDetailFragment();
				f.setAlbum(albums.get(position));
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
			}
		});
	}

	/**
	 * Inflates the top tracks stub once and shows at most three rows.
	 */
	private void initTopTracks() {
		((ViewStub) rootView.findViewById(R.id.viewstub_top_tracks)).inflate();

		topTracksLayout = rootView.findViewById(R.id.layout_top_tracks);
		topTracksLayout.setVisibility(View.INVISIBLE);
		topTracksMoreButton = (Button) rootView.findViewById(R.id.btn_top_tracks);
		topTracksMoreButton.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More") + " >");
		topTracksTitle = (TextView) rootView.findViewById(R.id.tv_toptracks);
		topTracksTitle.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Top_Tracks"));
		topTracksList = (ExpendListView) rootView.findViewById(R.id.vlist_top_tracks);
		topTracksList.setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
		topTracksList.setDividerHeight(0);
		topTracksList.setFocusable(false);
		topTracksAdapter = new AlbumListAdapter(this);
		topTracksAdapter.setLocalMode(localMode);
		topTracksAdapter.setMaxCount(3);
		topTracksAdapter.setOnMoreClickListener(trackClickListener);
		topTracksList.setAdapter(topTracksAdapter);

		// listeners
		topTracksMoreButton.setOnClickListener(clickListener);
		topTracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
				// A busy device blocks the tap before anything is built, in local mode too.
				if (isDeviceBusy())
					return;

				NapsterSourceItem si = new NapsterSourceItem();

				si.Name = artistInfo.name;
				si.Source = getSourceType();
				si.loginUserName = RhapsodyAccountManager.getInstance().getLoginInfo(deviceId, getSourceType()).username;
				si.SearchUrl = String.format(RhapsodyUrls.artistTopTracksUrl(), artistInfo.id,
						"ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

				if (localMode) {
					pickAlarmMusic(si, index);
					return;
				}

				// The queue holds one empty placeholder per loaded track and starts at the tapped
				// row. For example, with 100 tracks and row 2 tapped, 100 placeholders are queued
				// starting at index 2, and the device fetches the tracks from the search URL.
				List<AlbumInfo> aiList = new ArrayList<AlbumInfo>();
				for (int i = 0; i < topTracks.size(); i++)
					aiList.add(new AlbumInfo());
				PlayQueueService.play(si, aiList, index, new Object[0]);
				setPlaybackStarted(true);
			}
		});
	}

	/**
	 * Takes the genre name from the shared genre cache when it is there, finishing the genre flag
	 * at once; otherwise it requests the genre and genreCallback finishes it.
	 */
	private void loadGenre(RhapsodyArtistInfo artistInfo) {
		RhapsodyGenre genre = findGenre(this.artistInfo.genre.id);
		if (genre != null) {
			setTextSafe(genreView, genre.name);
			genreLoaded = true;
			hideLoadingIfDone();
		} else
			RhapsodyApi.getGenre(artistInfo.genre.id, genreCallback);
	}

	/**
	 * Returns null for an empty or missing cache, which makes loadGenre fall back to the network.
	 */
	private RhapsodyGenre findGenre(String genreId) {
		java.util.List<RhapsodyGenre> list = RhapsodyCache.getInstance().getGenres();
		if (list == null || list.size() == 0)
			return null;

		return findGenreById(genreId, list);
	}

	/**
	 * Depth-first search through genres and their subgenres. A parent is tested before its
	 * children, and the first id match in list order wins.
	 */
	private RhapsodyGenre findGenreById(String genreId, List<RhapsodyGenre> list) {
		for (int i = 0; i < list.size(); i++) {
			RhapsodyGenre genre = list.get(i);
			if (genre.id.equals(genreId))
				return genre;

			if (genre.subGenres != null && genre.subGenres.size() > 0) {
				RhapsodyGenre g = findGenreById(genreId, genre.subGenres);
				if (g != null)
					return g;
			}
		}
		return null;
	}

	/**
	 * When a fragment-hide message arrives, the track rows are redrawn and the play button is
	 * re-checked, since playback may have changed while another page was on top.
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
			// Posted to the fragment's handler so the view updates run there, not on the notifying
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (topTracksAdapter != null)
						topTracksAdapter.notifyDataSetChanged();
					isArtistPlaying(topTracks);
				}
			});
		}
	}

	// set once the matching request has finished; the sections are shown when all are set
	private boolean bioLoaded, artistInfoLoaded, topTracksLoaded, albumsLoaded, similarLoaded, genreLoaded;

	/**
	 * Acts only when all six flags are set. It reveals only the sections that were inflated: for
	 * an artist with no albums, albumsLayout stays null and is skipped. It may run again after the
	 * dialog is gone, which just repeats the same steps.
	 */
	private void hideLoadingIfDone() {
		if (bioLoaded && artistInfoLoaded && topTracksLoaded && albumsLoaded && similarLoaded && genreLoaded) {
			if (artistInfoView != null)
				artistInfoView.setVisibility(View.VISIBLE);
			if (topTracksLayout != null)
				topTracksLayout.setVisibility(View.VISIBLE);
			if (albumsLayout != null)
				albumsLayout.setVisibility(View.VISIBLE);
			if (similarLayout != null)
				similarLayout.setVisibility(View.VISIBLE);

			// Passing false dismisses the progress dialog opened by loadData.
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
		}
	}

	/**
	 * Ignores a null view or null text, so a missing value leaves the view's current text in
	 * place.
	 */
	private void setTextSafe(TextView textView, String text) {
		if (textView != null && text != null)
			textView.setText(text);
	}

}
