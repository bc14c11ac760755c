/*
 * Gives radio pages a shared pull-to-refresh field, an empty loadData for them to override and a
 * back action through FragmentNavigator.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.view.View;

import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

/** Base of the radio pages: their pull-to-refresh layout and data hook. */
public abstract class RadioBaseFragment extends BaseFragment {

    protected PullToRefreshLayout pullRefreshLayout;

    public void loadData() {
    }

    public void bindRefreshLayout(View root) {
        // Must run before pullRefreshLayout is used, and the root must hold a refresh_view.
        pullRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
    }

    protected void onBackPressed() {
        FragmentNavigator.goBack(getActivity());
    }
}
