/*
 * setItems must run before the view is created. onCreateView builds the two-column grid and its
 * adapter from type, sends taps to open and pull-ups to loadMoreOnPullUp, then makes the first
 * request. Every answer goes through the shared callback, which records total, appends the page to
 * items through show and closes the refresh indicator. items is the one list behind the grid, so a
 * tap position indexes it directly. Subclasses change the request in loadData and the page that
 * opens in open.
 */
package com.galsaza.view.pagesmsccontent.tidal.albums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.adapter.tidal.AlbumGridAdapter;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * All albums or playlists (type) of the first item (a genre by default) as a grid; a tap opens one.
 * They come 50 at a time from offset: a pull-up appends the next page while the server has more.
 */
public class TidalItemListFragment extends BaseTidalFragment {
    protected List<TiDalMainBaseItem> mainItems;
    protected String title = "";
    protected String type;
    protected List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
    protected AlbumGridAdapter adapter;

    public void setItems(List<TiDalMainBaseItem> items, String title, String type) {
        this.mainItems = items;
        this.title = title;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so returning to the page reuses it without loading
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_tidal_otheralbums_info, null);
            initPageView(rootView);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(title.toUpperCase());
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            ptrGridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
            ptrGridView.getRefreshableView().setNumColumns(2);
            adapter = new AlbumGridAdapter(getActivity(), type, -1);
            adapter.setOnItemClickListener(new AlbumGridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    open(position);
                }
            });
            ptrGridView.setAdapter(adapter);
            // The supplier is read at each pull, so the next offset is the number already shown;
            // for example, it is 100 after two pages.
            loadMoreOnPullUp(ptrGridView, () -> items.size());
            setEmptyText(rootView, SkinStrings.getString("tidal_NO_Result"));
            loadData();
        }
        return rootView;
    }

    @Override
    public void loadData() {
        // Playlists ask for 320x214 images and every other type for 160x160.
        TidalActionHelper.getGenreItems("genres", mainItems.get(0).path, type,
                type.equals("playlists") ? "320x214" : "160x160", offset, 50, callback);
    }

    protected void open(int position) {
        AlbumDetailFragment fg = new AlbumDetailFragment();
        // The detail page keeps the grid's type, so a playlist opens as a playlist.
        fg.setItem(items.get(position), type);
        // The detail page is shown in the vfrag container, then this page is hidden, keeping its
        // view and loaded items.
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fg, true);
        FragmentNavigator.hideFragment(getActivity(), this);
    }

    /** Shows the items; several answers (My Music) add up. */
    protected void show(List<TiDalTracksBaseItem> list) {
        // Appends rather than replaces, so pages build up; the adapter is handed the same list
        // each time.
        items.addAll(list);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // The empty view shows only when nothing at all has been loaded.
        setEmptyViewVisible(rootView, items.isEmpty());
    }

    protected TidalActionHelper.GenresLoadCallback callback = new TidalActionHelper.GenresLoadCallback() {
        @Override
        public void onSuccess(String type, int total, List<TiDalTracksBaseItem> list) {
            // total limits loadMoreOnPullUp: pull-ups stop fetching once items reaches it.
            TidalItemListFragment.this.total = total;
            show(list);
            ptrGridView.onRefreshComplete();
        }

        @Override
        public void onFailure(Throwable error) {
            // A failed page keeps what is shown; the empty view appears only if nothing has been
            // loaded.
            setEmptyViewVisible(rootView, items.isEmpty());
            ptrGridView.onRefreshComplete();
        }
    };
}
