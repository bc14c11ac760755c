/*
 * Gathers the user's favourite albums, tracks and artists into one grid: it sends one getFavorites
 * request per entry in TYPES and shows the merged items once the last answer arrives. The pending
 * counter ties the answers together: each success adds its items and then runs the failure path,
 * which counts down and refreshes the grid when the count reaches zero. A tap opens the album page
 * for an album or a track and the artist page for an artist, and events for added or deleted
 * albums or a deleted artist start a fresh load. Subclasses reuse items, callback and the adapter
 * with other requests.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.QobuzAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.artistdetail.ArtistDetailFragment;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.NewReleaseDetailFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The user's favourite albums, tracks and artists, reloaded when a page adds or deletes one. A tap
 * opens the album (of a track) or the artist.
 */
public class FavoritesFragment extends QobuzBaseFragment {

    /**
     * One request per entry; the count sets how many answers loadData waits for.
     */
    private static final String[] TYPES = {"albums", "tracks", "artists"};
    /**
     * Shared by all answers of a load and cleared when it starts; items appear in the order the
     * answers arrive, not in TYPES order.
     */
    protected final List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
    private QobuzAdapter adapter;
    /** Counts the answers of a load still to come. */
    private int pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_list, null);
            initPageView(rootView);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("qobuz_Favorites").toUpperCase());
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            setEmptyText(rootView, SkinStrings.getString("qobuz_No_Results"));
            GridView grid = (GridView) rootView.findViewById(R.id.vgrid);
            adapter = new QobuzAdapter(getActivity()) {
                @Override
                protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
                    // A PlaylistDetailItem stands for a track and gets no image (null); an artist
                    // or an album returns its image field, and anything that is not a track or an
                    // artist is taken as an album.
                    if (item instanceof PlaylistDetailItem) {
                        title.setText(((PlaylistDetailItem) item).title);
                        subtitle.setText(((PlaylistDetailItem) item).album_title);
                        return null;
                    } else if (item instanceof SimilarArtistItem) {
                        title.setText(((SimilarArtistItem) item).name);
                        subtitle.setText(SkinStrings.getString("qobuz_Artist"));
                        return ((SimilarArtistItem) item).image_extralarge;
                    }
                    title.setText(((QobuzNewReleasesItem) item).title);
                    subtitle.setText(((QobuzNewReleasesItem) item).artist_name);
                    return ((QobuzNewReleasesItem) item).image_large;
                }
            };
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    open(items.get(position));
                }
            });
        }
        return rootView;
    }

    private void open(QobuzBaseItem item) {
        if (item instanceof SimilarArtistItem) {
            ArtistDetailFragment fragment = new ArtistDetailFragment();
            // The artist is turned into a release item through coverReleaseItem, the form
            // ArtistDetailFragment takes.
            fragment.setArtist(((SimilarArtistItem) item).coverReleaseItem((SimilarArtistItem) item));
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            return;
        }
        NewReleaseDetailFragment fragment = new NewReleaseDetailFragment();
        // A track opens its album through coverReleaseItem; anything else is cast to an album.
        fragment.setNewRelease(item instanceof PlaylistDetailItem
                ? ((PlaylistDetailItem) item).coverReleaseItem((PlaylistDetailItem) item) : (QobuzNewReleasesItem) item);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
    }

    @Override
    protected void loadData() {
        items.clear();
        // Set before the requests go out, so the answers count down from 3.
        pending = TYPES.length;
        for (String type : TYPES) {
            PlaylistApi.getFavorites(type, callback);
        }
    }

    protected final PlaylistApi.ApiCallback callback = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> list) {
            items.addAll(list);
            // Success shares the countdown with failure, so a failed type still lets the others
            // show.
            onFailure(null, 0);
        }

        @Override
        public void onFailure(Throwable error, int code) {
            // The <= 0 test lets a subclass that sends one request without setting pending still
            // show its answer: from 0, that answer takes the count to -1. A page whose view is
            // gone skips the refresh.
            if (--pending <= 0 && rootView != null) {
                setEmptyViewVisible(rootView, items.isEmpty());
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only album and artist changes reload; other events reach the base update alone.
        if (data instanceof ArtistEvent && (((ArtistEvent) data).getMessageType() == MessageType.Type_Add_Albums
                || ((ArtistEvent) data).getMessageType() == MessageType.Type_Delete_Albums
                || ((ArtistEvent) data).getMessageType() == MessageType.Type_Delete_Artist)) {
            loadData();
        }
    }
}
