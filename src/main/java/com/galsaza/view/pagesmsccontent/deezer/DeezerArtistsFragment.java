/*
 * Shows a two-column, pageable grid of Deezer artist entries and opens an artist's detail page
 * when one is tapped. The grid is built once and filled from the entry given through setData or
 * setEntry. Items the entry already carries appear at once, and onResume loads the entry's url
 * while the adapter is still empty. Every load goes through ArtistDetailLoader with one shared
 * LoadCallback, whose results reach handleResult. handleResult replaces data with the loaded page,
 * so its paging.nextUrl points at the following page. Header, title and empty text must be set
 * before the view is created, because they are read only then.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.deezer.ViewDimens;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.DeezerEntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

/**
 * Deezer艺术家列表
 */
public class DeezerArtistsFragment extends BaseFragment {

    /**
     * The entry being shown. After a load it is the last page received, not the entry first passed
     * in.
     */
    private DeezerEntry data = null;
    private DeezerEntryAdapter adapter = null;

    private boolean showHeader = false;

    View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    String title = "";
    String emptyText = "";

    /**
     * Ignores null, and ignores an entry with the same url as the current one. Passing the same
     * entry again therefore keeps the loaded page and its next-page link instead of resetting to
     * the first page. No request starts here; onResume starts it.
     */
    public void setData(DeezerEntry artistsEntry) {
        if (artistsEntry == null) {
            return;
        }

        if (data != null) {
            if (data.url.equals(artistsEntry.url)) {
                return;
            }
        }
        data = artistsEntry;
    }

    /** A page opened with an entry (library, similar artists) lists it under its own header. */
    @Override
    public void setEntry(DeezerEntry artistsEntry) {
        setData(artistsEntry);
        showHeader = true;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public void setEmptyText(String emptyText) {
        if (emptyText != null)
            this.emptyText = emptyText;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views, listeners and initial items are set
        // up only once. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // Header views are looked up only when showHeader is set. Otherwise backButton and
        // moreButton stay null, which bindListeners checks for.
        if (showHeader) {
            headerView = rootView.findViewById(R.id.vheader);
            headerView.setVisibility(View.VISIBLE);
            titleView = (TextView) rootView.findViewById(R.id.vtitle);
            titleView.setText(title);
            backButton = (Button) rootView.findViewById(R.id.vback);
            moreButton = (Button) rootView.findViewById(R.id.vmore);
            moreButton.setVisibility(View.VISIBLE);
        }
        initPageView(rootView);
        pullRefreshBase = (PTRGridView) rootView.findViewById(R.id.vgrid);
        pullRefreshBase.getRefreshableView().setHorizontalSpacing(ViewDimens.gridSpacing);
        pullRefreshBase.getRefreshableView().setVerticalSpacing(0);
        pullRefreshBase.getRefreshableView().setNumColumns(2);
        pullRefreshBase.setPadding(ViewDimens.gridPadding, 0, ViewDimens.gridPadding, 0);
        adapter = new DeezerEntryAdapter(this);
        pullRefreshBase.setAdapter(adapter);

        // 初始化数据
        if (data != null && data.page != null && data.page.items != null) {
            // Items already in the entry are shown without a request. onResume then finds a
            // non-empty adapter and skips its own load.
            if (data.page.items.size() > 0) {
                adapter.setData(data.page.items);
            }
        }

    }

    @Override
    public void bindListeners() {
        // 上拉加载更多
        pullRefreshBase.setOnRefreshListener(new PullToRefreshBase.d<GridView>() {
            @Override
            public void b(final PullToRefreshBase<GridView> refreshView) {
                // Starts a page load only when the current page has a non-empty nextUrl. url is
                // stored first because LoadCallback.onFailure retries whatever url holds. With no
                // next page, the refresh indicator is simply closed.
                if (DeezerArtistsFragment.this.data != null) {
                    if (DeezerArtistsFragment.this.data.page != null) {
                        if (DeezerArtistsFragment.this.data.page.paging != null) {
                            if (!StringUtils2.isEmpty(DeezerArtistsFragment.this.data.page.paging.nextUrl)) {
                                if (loadCallback == null) {
                                    loadCallback = new LoadCallback();
                                }
                                url = data.page.paging.nextUrl;
                                ArtistDetailLoader.load(url, true, loadCallback);
                                return;
                            }
                        }
                    }
                }

                finishRefresh();
            }

            @Override
            public void a(PullToRefreshBase<GridView> refreshView) {

            }
        });

        if (showHeader) {
            if (clickListener == null) {
                clickListener = new HeaderClickListener();
            }

            if (backButton != null) {
                backButton.setOnClickListener(clickListener);
            }

            if (moreButton != null) {
                moreButton.setOnClickListener(clickListener);
            }
        }

        // 点击grid条目
        pullRefreshBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the adapter's list, so this assumes the grid
                // shows that list in order.
                DeezerEntry entry = adapter.getData().get(position);
                DeezerArtistDetailFragment frag = new DeezerArtistDetailFragment();
                frag.setArtist(entry);
                showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });

    }

    private void finishRefresh() {
        // Queues onRefreshComplete on handler instead of calling it inline, so it runs after the
        // current callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pullRefreshBase.onRefreshComplete();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pullRefreshBase.setJustScrolling(false);
        // 上拉刷新
        pullRefreshBase.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    String url = "";
    /**
     * A single instance serves both first loads and page loads, so its retry counter is shared
     * between them.
     */
    LoadCallback loadCallback = null;
    HeaderClickListener clickListener = null;
    /**
     * Grid scroll state is saved in onPause and restored in onResume, because rootView and its
     * grid outlive a pause.
     */
    private Parcelable listState;

    @Override
    public void onResume() {
        super.onResume();

        if (data == null) {
            return;
        }

        // Loads only while the adapter is empty, so returning to this page keeps the items and
        // pages already loaded.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            if (loadCallback == null) {
                loadCallback = new LoadCallback();
            }

            showLoading(SkinStrings.getString(WAApplication.instance,
                    0, "deezer_Loading____"), true, 15000L);
            url = data.url;
            // The value load returns is handled at once and silently. A null return leaves the
            // loading indicator shown, and a non-null entry fills the grid. Results passed to
            // loadCallback are handled non-silently.
            handleResult(ArtistDetailLoader.load(url, false, loadCallback), false, true);
        }

        if (listState != null) {
            pullRefreshBase.getRefreshableView().onRestoreInstanceState(listState);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        listState = pullRefreshBase.getRefreshableView().onSaveInstanceState();
    }

    /**
     * append chooses between adding the page's items to the current list (page loads) and
     * replacing the list (first load). For example, with 20 items shown and a page of 20 appended,
     * the adapter ends with 40. A first load with no items clears the adapter and shows emptyText.
     * A null entry changes nothing and closes the progress dialog unless silent is set.
     */
    private void handleResult(DeezerEntry entry, boolean append, boolean silent) {
        if (entry == null) {
            if (!silent) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
            return;
        }

        this.data = entry;

        boolean hasItems = false;
        if (entry.page != null) {
            if (entry.page.items != null) {
                if (entry.page.items.size() > 0) {
                    hasItems = true;
                }
            }
        }

        if (append) {
            if (!hasItems) {
                // An empty next page only shows a toast; the items already shown stay.
                WAApplication.instance.showToast(getActivity(),
                        true,
                        SkinStrings.getString(WAApplication.instance, 0,
                                "deezer_No_more"));
            } else {
                List<DeezerEntry> list = adapter.getData();
                if (list != null) {
                    list.addAll(entry.page.items);
                    adapter.setData(list);
                }
            }
        } else {
            if (!hasItems) {
                // set empty list to adapter
                adapter.setData(null);
                // add empty defaultview to pullRefreshBase
                showEmptyView(rootView, true, emptyText);
            } else {
                adapter.setData(entry.page.items);
                showEmptyView(rootView, false, null);
            }
        }

        WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }

    class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                DeezerSearchFragment frag = new DeezerSearchFragment();
                showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        }

    }

    class LoadCallback implements ArtistDetailLoader.LoadCallback<DeezerEntry> {

        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry entity, boolean append) {
            if (entity == null) {
                return;
            }
            retryCount = 0;
            finishRefresh();
            handleResult(entity, append, false);
        }

        @Override
        public void onFailure(Throwable e, boolean append) {
            // Retries the same url with the same append flag while the count is at most 3.
            // Failures 1, 2 and 3 each start another load. The fourth failure closes the refresh
            // and progress, logs, and resets the count to 0 for the next request.
            retryCount++;
            if (retryCount <= 3) {
                ArtistDetailLoader.load(url, append, this);
            } else {
                retryCount = 0;
                pullRefreshBase.onRefreshComplete();
                // 关闭Loading...
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                LogManager.ActionLogger.log("MUZO-UI", "Deezer FragDeezerArtists中获取ArtistEntry失败超过3次");
                setPageCallback(null);
            }
        }
    }

}
