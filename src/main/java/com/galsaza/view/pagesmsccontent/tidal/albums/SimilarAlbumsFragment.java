/*
 * Shows a list of Tidal album items that a caller supplies, in a two-column pull-to-refresh grid
 * under a skinned "Similar Albums" title, and fetches nothing itself. The caller passes the list
 * and a source name through setAlbums before the view is built, because initViews hands both to
 * the grid adapter. Tapping a cell opens the album detail page for that item, the back button
 * leaves, and the more button opens the Tidal more page.
 */
package com.galsaza.view.pagesmsccontent.tidal.albums;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.adapter.tidal.AlbumGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.more.TidalMoreFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class SimilarAlbumsFragment extends BaseTidalFragment implements Observer {
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	private Handler handler = new Handler();
	private Resources resources = null;

	private AlbumGridAdapter adapter = null;
	/**
	 * Starts as an empty list so the adapter has a list even if setAlbums is never called;
	 * setAlbums replaces this reference and does not copy the entries.
	 */
	private List<TiDalTracksBaseItem> albums = new ArrayList<TiDalTracksBaseItem>();
	private String sourceName = "";

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backButton) {
				FragmentNavigator.goBack(getActivity());
			} else if (v == moreButton) {
				TidalMoreFragment fg = new TidalMoreFragment();
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);
			}
		}
	};

	/**
	 * Must run before onCreateView; a later call changes these fields, but the adapter built in
	 * initViews keeps the old list until the view is created again.
	 */
	public void setAlbums(List<TiDalTracksBaseItem> albums, String sourceName) {
		this.albums = albums;
		this.sourceName = sourceName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// resources is set before the superclass call so that initViews and onResume, which both
		// read it, find it already assigned.
		resources = WAApplication.instance.getResources();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. A view can have only one parent, so
		// the reused one is detached from its old container, if it still has one, before being returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_tidal_otheralbums_info, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// Views, listeners and a new adapter are set up on every call, including when rootView is
		// reused, so the grid picks up the current albums list.
		initViews();
		bindListeners();
		loadData();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pull mode and loading text colour are set again on each resume, after onCreateView has
		// found the grid; only pulling from the bottom end is enabled.
		ptrGridView.setJustScrolling(false);

		ptrGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrGridView.getLoadingLayoutProxy().setLoadingTextColor(
				resources.getColorStateList(R.color.gray_light));
	}

	@Override
	public void initViews() {
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		initPageView(rootView);

		titleView.setText(SkinStrings.getString("tidal_Similar_Albums").toUpperCase());
		setEmptyViewVisible(rootView, false);

		ptrGridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
		// Two columns with the same width_20 dimension used for horizontal spacing, vertical
		// spacing and padding on all four sides.
		ptrGridView.getRefreshableView().setNumColumns(2);
		ptrGridView.getRefreshableView().setHorizontalSpacing(
				resources.getDimensionPixelSize(R.dimen.width_20));
		ptrGridView.getRefreshableView().setVerticalSpacing(
				resources.getDimensionPixelSize(R.dimen.width_20));
		int padding = resources.getDimensionPixelSize(R.dimen.width_20);
		ptrGridView.setPadding(padding, padding, padding, padding);
		adapter = new AlbumGridAdapter(getActivity(), sourceName, -1);
		adapter.setItems(albums);
		ptrGridView.setAdapter(adapter);
	}

	@Override
	public void bindListeners() {
		moreButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		adapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {

			@Override
			public void onItemClick(int position) {
				AlbumDetailFragment fg = new AlbumDetailFragment();
				TiDalTracksBaseItem item = new TiDalTracksBaseItem();
				// The tapped entry comes straight from albums, so the assignment below writes into
				// that list's own item.
				item = albums.get(position);
				// The detail page looks the album up by album_id
				item.album_id = item.song_id;
				fg.setItem(item, "albums");
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);
			}
		});
	}

	@Override
	public void loadData() {
		super.loadData();
	}

}
