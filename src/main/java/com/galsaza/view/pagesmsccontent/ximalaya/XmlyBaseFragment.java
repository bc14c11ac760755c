/*
 * Builds a page's view in onCreateView: it inflates the subclass layout, then runs initViews,
 * bindListeners and onThemeChanged in that order, so listeners and theming find the views already
 * created. Subclasses call initListView from initViews to fill the shared list fields, which the
 * pull-to-refresh helpers below then use.
 */
package com.galsaza.view.pagesmsccontent.ximalaya;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import config.ThemeColors;

/**
 * Base of the Ximalaya home and album list pages: inflates getLayoutId(), then runs initViews,
 * bindListeners and onThemeChanged.
 */
public abstract class XmlyBaseFragment extends BaseFragment {
    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With caching on, a later onCreateView returns the old view without running the three
        // steps again, so views and listeners are not set up twice.
        if (rootView != null && isCacheEnabled())
            return rootView;
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        bindListeners();
        onThemeChanged();
        return rootView;
    }

    /** True keeps the views made the first time for later onCreateView calls. */
    public boolean isCacheEnabled() {
        return false;
    }

    public void onThemeChanged() {
    }

    /** The page's list (content_view) and its pull-to-refresh layout (refresh_view). */
    public void initListView(View v) {
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        listView = (ListView) v.findViewById(R.id.content_view);
    }

    /** Colours the page with the theme, its header too when header is true. */
    public void updateBaseTheme(boolean header) {
        if (header)
            initPageView(rootView);
        else
            rootView.setBackgroundColor(ThemeColors.contentBackgroundColor);
    }

    /** Ends the pull that asked for more. */
    public void setRefreshButtonInVisibale() {
        // Only load-more is ended, not refresh. This needs initListView to have run first, or
        // pullToRefreshLayout is null.
        pullToRefreshLayout.loadmoreCompleted();
    }
}
