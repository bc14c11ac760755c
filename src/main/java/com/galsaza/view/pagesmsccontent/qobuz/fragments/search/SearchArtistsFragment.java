/*
 * Lists artist search results for the query given to setQuery, fetching pages of up to 500 from
 * PlaylistApi.searchArtists and appending them to a single list shown by SearchArtistsAdapter. The
 * first fetch comes from loadDataDelayed after a 100 ms delay; each later fetch comes from pulling
 * up at the list end, with pageOffset set to the number of artists already held. searchCallback
 * hides the progress dialog and does its view updates in runnables posted to the fragment's
 * handler, showing a no-results hint when the list is still empty. Tapping an artist opens
 * ArtistDetailFragment for that entry.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.search;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.SearchArtistsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.artistdetail.ArtistDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistsFragment extends QobuzBaseFragment {

    private Resources resources;

    /**
     * Bound to the looper of the thread that creates the fragment; results and failures reach the
     * views only through runnables posted here.
     */
    private Handler handler = new Handler();

    private TextView titleText = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout container = null;
    private RelativeLayout infoLayout = null;
    private TextView emptyHintText = null;

    /**
     * Null until the first successful response, then only grows; its size drives pageOffset for
     * the next page.
     */
    private List<QobuzBaseItem> artistItems = null;
    private SearchArtistsAdapter adapter = null;

    /**
     * Sent as the start index: 0 at first, then for example 500 once one full page of 500 artists
     * is held.
     */
    private int pageOffset = 0;

    private String query = "";

    /**
     * initViews reads the query only once for the title, so this must be called before the view is
     * created; afterwards it affects only later requests.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoLoadEnabled = false;
    }

    @Override
    protected void loadDataDelayed() {
        // Defers the first artist load by 100 ms on the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadArtists();
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_see_all_albums, null);
            initViews();
            bindListeners();

            applySkin();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();

        container = rootView.findViewById(R.id.container);
        infoLayout = rootView.findViewById(R.id.vinfolayout);
        emptyHintText = rootView.findViewById(R.id.vemptyHint);

        titleText = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);

        initPageView(rootView);
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        pullListView = rootView.findViewById(R.id.vlist);
        // With PULL_FROM_END only a pull-up at the bottom triggers onRefresh, used here to fetch
        // the next page of artists.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(Color.WHITE));
        pullListView.getRefreshableView().setScrollingCacheEnabled(false);

        // Null query shows an empty title; otherwise the upper-cased query, cut with an ellipsis
        // at the end when too long.
        titleText.setText(query == null ? "" : query.toUpperCase());
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        // Hidden until the first load succeeds or fails.
        setEmptyHintVisible(false);

        adapter = new SearchArtistsAdapter(getActivity(), this);
        pullListView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // When no page has arrived yet, artistItems is null and the offset is left as is,
                // so a retry after a failed first load fetches the first page again.
                if (artistItems != null) {
                    pageOffset = artistItems.size();
                }

                loadArtists();
            }
        });

        adapter.setOnItemClickListener(new SearchArtistsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Fragment fragment = new ArtistDetailFragment();
                // The adapter was given artistItems itself via setItems, so the clicked position
                // maps straight into this list.
                SearchArtistsItem artistItem = (SearchArtistsItem) artistItems.get(position);
                ((ArtistDetailFragment) fragment).setArtist(artistItem.coverReleaseItem(artistItem));

                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }

    private void loadArtists() {

        // Each request shows the dialog; both callback paths dismiss it.
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        // Requests up to 500 artists beginning at pageOffset.
        PlaylistApi.searchArtists(query, pageOffset, 500, searchCallback);
    }

    PlaylistApi.ApiCallback searchCallback = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> results) {

            // Dismissed first so an early return for a null handler or adapter still removes the
            // dialog.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);

            if (handler == null) {
                return;
            }

            if (adapter == null) {
                return;
            }


            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Ends the pull-up indicator for every response, including empty ones.
                    pullListView.onRefreshComplete();

                    if (results != null && results.size() > 0) {
                        // Only the first result is used and it must be a SearchArtistsData, or the
                        // cast throws.
                        SearchArtistsData searchArtistsData = (SearchArtistsData) results.get(0);
                        List<SearchArtistsItem> searchArtistsItems = searchArtistsData.mArtistsItemList;
                        // Created on the first non-empty response even when it holds no artists,
                        // so the empty-list branch below shows the hint.
                        if (artistItems == null) {
                            artistItems = new ArrayList<QobuzBaseItem>();
                        }
                        if (searchArtistsItems != null && searchArtistsItems.size() > 0) {
                            artistItems.addAll(searchArtistsItems);
                        }
                    }

                    // Shows the hint when nothing has been loaded at all; otherwise hands the full
                    // accumulated list to the adapter and redraws.
                    if (artistItems == null || artistItems.size() == 0) {
                        setEmptyHintVisible(true);
                    } else {
                        setEmptyHintVisible(false);
                        adapter.setItems(artistItems);
                        adapter.notifyDataSetChanged();
                    }


                }
            });
        }

        @Override
        public void onFailure(Throwable e, int code) {
            // On failure the artists already loaded stay on screen; the hint appears only when
            // there are none.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (artistItems == null || artistItems.size() == 0) {
                        setEmptyHintVisible(true);
                    } else {
                        setEmptyHintVisible(false);
                        adapter.setItems(artistItems);
                        adapter.notifyDataSetChanged();
                    }
                    pullListView.onRefreshComplete();
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            });
        }
    };

    /**
     * Toggles the whole info area and sets the no-results text each time it is shown.
     */
    private void setEmptyHintVisible(boolean visible) {
        if (visible) {
            infoLayout.setVisibility(View.VISIBLE);
            String hintText = SkinStrings.getString("qobuz_No_Results");
            emptyHintText.setText(hintText);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }
}
