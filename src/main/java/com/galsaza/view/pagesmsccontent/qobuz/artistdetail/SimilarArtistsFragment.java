/*
 * Shows a full-screen pull-to-refresh grid of artists with a title. The caller either hands in a
 * ready list with setItems, or an item whose genre_id is used to fetch artists with setGenre,
 * which also sets the page title; both must be called before the view is created. loadData waits
 * 100 ms, then either shows the given list or requests the genre's artists. loadListener merges
 * each response into items, and refreshList updates the empty state and the adapter on the
 * handler. Tapping an artist opens an ArtistDetailFragment for it.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artistdetail;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.SimilarArtistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;

import java.util.List;
import java.util.Observable;

public class SimilarArtistsFragment extends QobuzBaseFragment {

    private Resources resources = null;
    private TextView titleView = null;
    private Button backButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;
    private Handler handler = new Handler();
    private String title = "";
    private SimilarArtistAdapter artistAdapter = null;
    /**
     * Stored by reference from setItems, not copied, so when loadListener appends to a non-empty
     * list it grows the caller's list object as well.
     */
    private List<QobuzBaseItem> items = null;
    /**
     * Only its genre_id is read, and only when no list was supplied through setItems.
     */
    private QobuzNewReleasesItem genre = null;
    private int pageIndex = 0;
    private Button moreButton;

    public void setItems(List<QobuzBaseItem> items) {
        this.items = items;
    }

    public void setGenre(QobuzNewReleasesItem genre, String title) {
        this.genre = genre;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_similar_artist_detail, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A non-empty supplied list is shown without any request; otherwise the genre artists are
     * fetched.
     */
    @Override
    protected void loadData() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (items != null && items.size() > 0) {
                    refreshList();
                } else {
                    loadArtists();
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pull-to-refresh grid is reconfigured on every resume: it pulls only from the end and
        // shows its loading text in white.
        gridView.setJustScrolling(true);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(Color.WHITE));
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        // The more button is kept in the layout but made invisible, so the title bar keeps its
        // spacing.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);
        // The title comes from setGenre and is upper-cased; a null title gives an empty header.
        titleView.setText(title == null ? "" : title.toUpperCase());
        showEmptyState(false);
        artistAdapter = new SimilarArtistAdapter(getActivity(), this);
        gridView.setAdapter(artistAdapter);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The click position indexes items directly, and the navigation is posted to the
            // handler instead of running inside the click callback.
            public void onItemClick(AdapterView<?> arg0, View view, final int arg2, long arg3) {
                handler.post(new Runnable() {
                    public void run() {
                        ArtistDetailFragment fragment = new ArtistDetailFragment();
                        SimilarArtistItem item = (SimilarArtistItem) items.get(arg2);
                        fragment.setArtist(item.coverReleaseItem(item));
                        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
                    }
                });
            }
        });
    }

    /**
     * The refresh spinner and the progress dialog are stopped on the handler. A non-empty response
     * is appended to an existing non-empty list, or replaces an empty or null one, and refreshList
     * then posts the redraw.
     */
    private PlaylistApi.ApiCallback loadListener = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> items) {
            handler.post(new Runnable() {
                public void run() {
                    gridView.onRefreshComplete();
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            });
            if (pageIndex == 0 && items == null || items.size() <= 0) {

            } else {
                if (items != null || (items != null && items.size() > 0)) {
                    if (SimilarArtistsFragment.this.items != null && SimilarArtistsFragment.this.items.size() > 0) {
                        SimilarArtistsFragment.this.items.addAll(items);
                    } else {
                        SimilarArtistsFragment.this.items = items;
                    }
                }
            }
            refreshList();
        }

        @Override
        public void onFailure(Throwable ex, int status) {
            // On failure, the refresh stops and the list is redrawn as it was, which shows the
            // empty state when nothing was loaded.
            handler.post(new Runnable() {
                public void run() {
                    gridView.onRefreshComplete();
                    refreshList();
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            });
        }
    };

    private void loadArtists() {
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        // The loading dialog opens before the request, and both callbacks of loadListener close
        // it.
        PlaylistApi.fetchGenreArtists(genre.genre_id, pageIndex, 500, loadListener);
    }

    /**
     * Posts its work to the handler so that network callbacks can call it, and chooses the empty
     * state from whether items is null or empty before giving the list to the adapter.
     */
    private void refreshList() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    showEmptyState(true);
                } else {
                    showEmptyState(false);
                }
                artistAdapter.setItems(items);
                artistAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showEmptyState(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
            // The empty layout shows the qobuz_No_Results string whenever the list is null or
            // empty.
            String emptyContent = SkinStrings.getString("qobuz_No_Results");
            emptyTextView.setText(emptyContent);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject menu = (MessageMenuObject) data;
            if (menu.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

}
