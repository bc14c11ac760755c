/*
 * Lists the children of a Deezer genres entry in a two-column pull-to-refresh grid, and opens a
 * GenreDetailFragment for the tapped item. The entry to load is set with setGenre before the
 * fragment resumes. onResume requests it through ArtistDetailLoader unless the adapter already
 * holds items, and GenresCallback passes the result to loadGenres, which fills the adapter. Failed
 * requests are retried three times.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.deezer.ViewDimens;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.GenreGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

/**
 * A Fragment listing Deezer genres in a grid.
 */
public class GenresFragment extends BaseFragment {
    private Button backButton, moreButton;
    private TextView titleView;
    @SuppressWarnings("unused")
    View headerView;
    /**
     * Entry whose url is fetched. After a successful load it is replaced by the fetched entry.
     */
    private DeezerEntry genre = null;
    private GenreGridAdapter adapter = null;

    /**
     * click listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (v == backButton) {
                FragmentNavigator.goBack(activity);

            } else if (v == moreButton) {
                DeezerSearchFragment fragment = new DeezerSearchFragment();
                BaseFragment.showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }

    };


    public GenresFragment() {
        super();
    }

    /**
     * Ignores null and any entry with the same id, so the current entry is kept. It must be called
     * before onResume for anything to load.
     */
    public void setGenre(DeezerEntry entry) {
        if (entry == null) return;
        if (genre != null && genre.id.equals(entry.id)) {
            return;
        }
        genre = entry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only once. Later calls return the same rootView, which
        // keeps the adapter and its items.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);

            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#initViews()
     */
    @Override
    public void initViews() {
        // header view
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(
                SkinStrings.getString(WAApplication.instance, 0, "deezer_Genres").toUpperCase()
        );

        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        // grid view
        pullRefreshBase = (PTRGridView) rootView.findViewById(R.id.vgrid);
        pullRefreshBase.getRefreshableView().setHorizontalSpacing(ViewDimens.gridSpacing);
        pullRefreshBase.getRefreshableView().setVerticalSpacing(0);
        pullRefreshBase.getRefreshableView().setNumColumns(2);
        pullRefreshBase.setPadding(ViewDimens.gridPadding, 0, ViewDimens.gridPadding, 0);

        // The adapter is created once and reused. onResume checks its items to decide whether to
        // send a request.
        adapter = new GenreGridAdapter(this);
        pullRefreshBase.setAdapter(adapter);

    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#bindListeners()
     */
    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {

            @Override
            public void onItemClick(int position, List<DeezerEntry> list) {
                // The adapter passes its list along with the position, and a null item opens
                // nothing. Each tap creates a new detail fragment. setGenre must run before
                // showFragment so the detail page has its entry when it builds its views.
                DeezerEntry entry = list.get(position);
                if (entry == null) return;

                GenreDetailFragment frag = new GenreDetailFragment();
                frag.setGenre(entry);
                BaseFragment.showFragment(getActivity(), R.id.vfrag, frag, true);
            }

        });
    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#applySkin()
     */
    @Override
    public void applySkin() {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (genre == null) return;
        // A non-empty adapter means an earlier load succeeded, so returning to this page does not
        // fetch again.
        if (adapter.getItems() != null &&
                adapter.getItems().size() != 0) return;

        if (callback == null) {
            callback = new GenresCallback();
        }
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000);
        addRequest(ArtistDetailLoader.load(genre.url, callback), true);
    }

    GenresCallback callback = null;

    /**
     * 加载 genre contents.
     *
     * @param entry
     */
    private void loadGenres(DeezerEntry entry, boolean dontCancelProgress) {
        // Only a result with at least one child replaces the genre and the adapter items.
        // Otherwise the adapter keeps its current contents.
        boolean hasGenres = entry != null
                && entry.children != null
                && entry.children.items != null
                && entry.children.items.size() > 0;

        if (!hasGenres) {
            if (!dontCancelProgress) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        } else {
            genre = entry;
            adapter.setItems(entry.children.items);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    }

    class GenresCallback
            implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {
        private int retryCount = 0;

        public GenresCallback() {
            super();
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null) return;
            retryCount = 0;
            loadGenres(entry, false);
        }

        @Override
        public void onFailure(Throwable err) {
            retryCount++;

            // The first three failures each retry genre.url. The fourth failure logs a message,
            // closes the progress dialog and clears the page callback. A non-null success resets
            // the count.
            if (retryCount <= 3) {
                ArtistDetailLoader.load(genre.url, this);
            } else {
                LogManager.ActionLogger.log("APP-UI", "Deezer FragDeezerGenres中获取GenreEntry失败超过3次");
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                setPageCallback(null);
            }
        }
    }
}
