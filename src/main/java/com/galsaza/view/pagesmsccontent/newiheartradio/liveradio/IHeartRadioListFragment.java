/*
 * Shows a grid of iHeartRadio items and opens an AlbumDetailFragment for the tapped one.
 * onCreateView builds the view only once and keeps rootView, running initViews, bindListeners,
 * initData and initPageView in that order, since the last three all use the gridView that
 * initViews finds. onActivityCreated starts loadItems only when no items are held yet.
 * ListLoadCallback then writes the same list into the adapter and into the items field, or clears
 * both and shows the empty view. Tapping a cell reads items by the grid position.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioMainFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

public class IHeartRadioListFragment extends IHeartRadioBaseFragment {
    private AlbumAdapter adapter = null;
    /**
     * Holds the same list given to the adapter, so a grid position is also an index here; null
     * whenever the last load was empty or failed.
     */
    private List<IHeartRadioItem> items = null;
    /**
     * Created on first load and reused for later loads.
     */
    ListLoadCallback loadCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is kept, coming back to this fragment reuses the existing grid and data
        // instead of inflating again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_niheartradio_listview, null);
            initViews();
            bindListeners();
            initData();
            initPageView(rootView);
        }

        return this.rootView;
    }

    @Override
    public void initViews() {
        this.resources = WAApplication.instance.getResources();
        this.gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        this.adapter = new AlbumAdapter(this);
        this.gridView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
    }

    @Override
    public void initData() {
        // getDimension returns a float that the int cast truncates; the same width_20 value is
        // used for side padding and both cell spacings.
        this.gridView.setPadding((int) this.resources.getDimension(R.dimen.width_20), 0, (int) this.resources.getDimension(R.dimen.width_20), 0);
        this.gridView.getRefreshableView().setVerticalSpacing((int) this.resources.getDimension(R.dimen.width_20));   //垂直间距
        this.gridView.getRefreshableView().setHorizontalSpacing((int) this.resources.getDimension(R.dimen.width_20)); //水平间距
    }

    private void openItem(int position) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        // Relies on items matching the adapter's positions, which holds because the callback
        // always sets both together.
        fragment.setItem(this.items.get(position));
        fragment.setPageHelper(pageHelper);

        FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), fragment, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips the request when items are already loaded, so a recreated view keeps its data
        // without a reload.
        if (this.items == null || this.items.size() == 0) {
            loadItems();
        }
    }

    private void loadItems() {
        String wait = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Loading____");
        showLoading(wait, true, 10000);

        if (this.loadCallback == null) {
            this.loadCallback = new ListLoadCallback();
        }
        IHeartRadioAction.loadListItems(this.loadCallback);
    }

    // Only report the failure while this tab is the selected one
    private void showLoadError() {
        if (IHeartRadioMainFragment.selectedTabIndex == 2) {
            String tip = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail");
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, tip);
        }
    }

    class ListLoadCallback implements IHeartRadioAction.ListCallback<IHeartRadioItem> {
        @Override
        public void onSuccess(List<IHeartRadioItem> items, boolean hasMoreData) {
            // A null list and an empty list are both treated as no results. Both branches close
            // the progress dialog opened by showLoading.
            if (null == items || items.size() == 0) {
                adapter.setData(null);
                IHeartRadioListFragment.this.items = null;
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }

            adapter.setData(items);
            IHeartRadioListFragment.this.items = items;
            showEmptyView(rootView, false, null);
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }

        @Override
        public void onFailure(Throwable error) {
            adapter.setData(null);
            // No parameter here is named items, so this clears the fragment's field, keeping
            // openItem from reading stale entries.
            items = null;
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            // The empty view is always shown, but the failure toast depends on the tab check
            // inside showLoadError.
            showLoadError();
        }
    }

    @Override
    protected boolean hasTypeSelector() {
        return false;
    }

    @Override
    protected int getHeaderLayoutRes() {
        return 0;
    }
}
