/*
 * Shows Qobuz new releases in a pull-to-refresh grid, fetched 50 at a time. Each resume resets the
 * list and loads the first page. Pulling from the end moves pageOffset to nextOffset and loads the
 * next page. listCallback stores or merges each page on the handler's thread, skipping releases
 * whose id is already shown, and a genre-filter event reloads from the start; tapping a cell opens
 * that release's detail page.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.QobuzNewReleasesAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.NewReleaseDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class QobuzNewReleasesFragment extends QobuzBaseFragment {

    private Resources resources;
    private Handler handler = new Handler();
    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    /**
     * Everything loaded so far, in display order. It is null until the first non-empty page
     * arrives and again after reset; grid positions index it directly.
     */
    private List<QobuzBaseItem> items = null;
    /**
     * Offset of the current request.
     */
    private int pageOffset = 0;
    /**
     * Server position reached by the last page: its request's offset plus the count it sent.
     */
    private int nextOffset = 0;
    private QobuzNewReleasesAdapter itemAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_new_releases, null);
            initViews();
            bindListeners();
            applyTheme();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Grid setup is repeated on each resume: only pulling from the end is enabled, so new
        // pages load at the bottom, and the loading text is white.
        gridView.setJustScrolling(false);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(Color.WHITE));

        // Every resume starts again from offset 0, so returning to this tab refetches from the
        // first page.
        reset();
        loadData();
    }

    @Override
    public void initViews() {
        containerLayout = (RelativeLayout)rootView.findViewById(R.id.container);
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView)rootView.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView)rootView.findViewById(R.id.vgrid);

        initPageView(rootView);

        showEmptyState(false);

        itemAdapter = new QobuzNewReleasesAdapter(getActivity(), this);
        gridView.setAdapter(itemAdapter);
    }

    @Override
    public void bindListeners() {
        // Only b does work: it loads the next page, while a does nothing.
        gridView.setOnRefreshListener(new PullToRefreshBase.d<GridView>() {
            @Override
            public void a(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void b(PullToRefreshBase<GridView> refreshView) {
                // The offset is the server position, duplicates dropped or not. With 50 loaded and 3
                // duplicates dropped from the next 50, the offset becomes 100, not 97.
                if(items != null) {
                    // With no items loaded the offset stays where it was, so a pull before any
                    // data retries the same page.
                    pageOffset = nextOffset;
                }
                loadData();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly and is cast to QobuzNewReleasesItem, so the
                // list must hold only that type.
                QobuzNewReleasesItem item = (QobuzNewReleasesItem)items.get(position);
                NewReleaseDetailFragment fragment = new NewReleaseDetailFragment();
                fragment.setNewRelease(item);
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });

    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    PlaylistApi.ApiCallback listCallback = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> newItems) {
            // The progress dialog is hidden at once. The list update is posted to handler so it
            // runs on the thread that built the fragment.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            if(handler == null) return;
            if(itemAdapter == null) return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();

                    // An empty first page (offset 0) leaves items untouched and shows the empty
                    // state. Once paging has started, every response with a list goes through the merge.
                    if(newItems != null && (newItems.size() != 0 || pageOffset != 0)) {
                        showEmptyState(false);

                        if (items != null && items.size() > 0) {
                            appendItems(newItems);
                        } else {
                            items = newItems;
                        }
                        // Offset 50 with 50 returned gives 100. An empty later page keeps
                        // nextOffset equal to pageOffset, so the next pull asks for the same
                        // offset again.
                        nextOffset = pageOffset + newItems.size();
                    } else if (pageOffset == 0) {
                        showEmptyState(true);
                    }

                    // The adapter is refreshed on every response, including an empty first page,
                    // where items is still null.
                    itemAdapter.setItems(items);
                    itemAdapter.notifyDataSetChanged();
                }
            });


        }
        @Override
        public void onFailure(Throwable error, final int statusCode) {
            if(items != null && items.size() != 0) {
                showEmptyState(false);
                itemAdapter.setItems(items);
                itemAdapter.notifyDataSetChanged();
            }

            gridView.onRefreshComplete();
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    };

    /**
     * Hides the empty state, shows a loading dialog and asks for 50 releases starting at
     * pageOffset; listCallback closes the dialog.
     */
    protected void loadData() {
        showEmptyState(false);
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        int pageSize = 50;
        PlaylistApi.getNewReleases(pageSize, pageOffset, listCallback);
    }

    /**
     * Keeps only new entries that are QobuzNewReleasesItem and whose id matches no release already
     * in items; all others are dropped. Each entry is checked against the whole current list, so a
     * page of m against n items costs n*m comparisons. Two equal ids inside the same page are both
     * kept, since the page is not checked against itself.
     */
    private void appendItems(List<QobuzBaseItem> newItems) {
        List<QobuzBaseItem> appendingItems = new ArrayList<QobuzBaseItem>();

        int newItemsCount = newItems.size();
        for(int i = 0; i < newItemsCount; i++) {
            QobuzBaseItem newItem = newItems.get(i);
            if( ! ( newItem instanceof QobuzNewReleasesItem)) {
                continue;
            }

            boolean isExisted = false;
            int currentItemsCount = items.size();
            for(int j = 0; j < currentItemsCount; j++) {
                QobuzBaseItem currentItem = items.get(j);
                if(! (currentItem instanceof QobuzNewReleasesItem)) {
                    continue;
                }

                if(((QobuzNewReleasesItem)currentItem).id.equals(((QobuzNewReleasesItem)newItem).id)) {
                    isExisted = true;
                    break;
                }
            }

            if( ! isExisted) {
                appendingItems.add(newItem);
            }
        }

        items.addAll(appendingItems);
    }

    private void showEmptyState(boolean isVisible) {
        if(isVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
            String emptyStateText = SkinStrings.getString("qobuz_No_Results");
            emptyTextView.setText(emptyStateText);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
        if(o instanceof ArtistEvent) {
            ArtistEvent artistEvent = (ArtistEvent)o;
            if(artistEvent.getMessageType() == MessageType.Type_MainPage_Filter_Genres) {
                reset();
                loadData();
            }
        }
    }

    /**
     * nextOffset is left as it is; the next successful first page overwrites it with that page's
     * size.
     */
    private void reset() {
        if(items != null) {
            items.clear();
            items = null;
        }
        pageOffset = 0;
    }

}
