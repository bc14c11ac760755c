/*
 * Common base for the My Music pages. It registers the page with MenuSlideObservable for its whole
 * life, keeps the activity as context, and offers helpers that find the list views and toggle the
 * empty view. Subclasses must set rootView and the list before calling the helpers that use them.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

/** Base of the My Music pages: told of My Music changes, with the page's list and empty view. */
public abstract class BaseMyMusicFragment extends BaseFragment {

    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;
    /**
     * The host activity, set in onCreate; it is null before that.
     */
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Paired with the removal in onDestroy, so the observable holds no destroyed page.
        MenuSlideObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideObservable.getInstance().deleteObserver(this);
    }

    @Override
    public boolean isAvailable() {
        // Always true for the My Music pages.
        return true;
    }

    public void setupListView(ListView list) {
        listView = list;
    }

    public void goBack() {
        FragmentNavigator.goBack(getActivity());
    }

    /** Finds the page's pull-to-refresh list (content_view in refresh_view). */
    public void initEmptyLayout(View root) {
        // Replaces any list set through setupListView; both ids must exist in root.
        listView = (ListView) root.findViewById(R.id.content_view);
        pullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
    }

    public void showEmptyView(boolean visible) {
        // Uses rootView, so it works only after the page's view was built.
        setEmptyViewVisible(rootView, visible);
    }

    public void setEmptyTextColor(View root, int color) {
        ((TextView) root.findViewById(R.id.emtpy_textview)).setTextColor(color);
    }
}
