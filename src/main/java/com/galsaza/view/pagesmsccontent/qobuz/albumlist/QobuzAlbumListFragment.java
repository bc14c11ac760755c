/*
 * Shows albums in a two-column grid and opens the tapped one on a detail page. onCreateView builds
 * the view once and shows whatever albums are already set. loadData fetches only when none were
 * handed, and both of its outcomes call show. Subclasses choose the fetch by setting featuredType
 * or overriding load, and the title, set through setData or by a subclass, decides whether the
 * header appears.
 */
package com.galsaza.view.pagesmsccontent.qobuz.albumlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.QobuzNewReleasesAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.NewReleaseDetailFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.List;

/**
 * A grid of albums: those handed with setAlbums, or else those load() fetches (a featured list).
 * A tap opens the album. Without a title the page shows no header (a tab's content).
 */
public class QobuzAlbumListFragment extends QobuzBaseFragment {

    /** The featured list (album/getFeatured type) that load() fetches. */
    protected String featuredType;
    /**
     * Null hides the header; otherwise it is shown upper-cased.
     */
    protected String title;
    /**
     * Null means not loaded yet, which makes loadData fetch; an empty list shows the empty text.
     */
    protected List<QobuzBaseItem> albums;
    private QobuzNewReleasesAdapter adapter;

    /**
     * Must be called before the view is built, since onCreateView reads title only once.
     */
    public void setData(QobuzNewReleasesItem newRelease, String title) {
        this.title = title;
    }

    /**
     * Handing a list before loadData runs stops the fetch.
     */
    public void setAlbums(List<QobuzBaseItem> albums) {
        this.albums = albums;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call and reused afterwards, so later title changes
        // don't reach the header.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_list, null);
            initPageView(rootView);
            rootView.findViewById(R.id.vheader).setVisibility(title == null ? View.GONE : View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(title == null ? "" : title.toUpperCase());
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            setEmptyText(rootView, SkinStrings.getString("qobuz_No_Results"));
            GridView grid = (GridView) rootView.findViewById(R.id.vgrid);
            grid.setNumColumns(2);
            adapter = new QobuzNewReleasesAdapter(getActivity(), this);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewReleaseDetailFragment fragment = new NewReleaseDetailFragment();
                    // Position indexes albums, the same list show hands to the adapter, so the two
                    // stay in step.
                    fragment.setNewRelease((QobuzNewReleasesItem) albums.get(position));
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
                }
            });
            show();
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        if (albums == null) {
            load(new PlaylistApi.ApiCallback() {
                @Override
                public void onSuccess(List<QobuzBaseItem> items) {
                    albums = items;
                    show();
                }

                @Override
                public void onFailure(Throwable error, int code) {
                    show();
                }
            });
        }
    }

    /** Fetches the albums when none were handed. */
    protected void load(PlaylistApi.ApiCallback callback) {
        // Asks for up to 50 albums starting at offset 0 of the list named by featuredType, e.g.
        // "most-streamed".
        PlaylistApi.getFeaturedAlbums(featuredType, null, 0, 50, callback);
    }

    private void show() {
        // The empty text shows only for a list that loaded empty, so after a failed fetch (albums
        // still null) it stays hidden.
        setEmptyViewVisible(rootView, albums != null && albums.isEmpty());
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();
    }
}
