/*
 * Lists playlists in a grid and opens the tapped one on a detail page. The featured flag, set by a
 * subclass before the view is built, chooses Qobuz's featured playlists instead of the user's,
 * hides the header and is passed on to the detail page. loadData replaces the list on each
 * success, keeps the old one on failure, and runs again when a rename or delete event arrives.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.playlists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.PlaylistAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.addtoplaylist.PlaylistDetailFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.List;
import java.util.Observable;

/**
 * The user's playlists, own and subscribed, reloaded when one is renamed or deleted. A tap opens
 * the playlist.
 */
public class PlaylistsFragment extends QobuzBaseFragment {

    /** True for the playlists Qobuz features (the home tab) instead of the user's. */
    protected boolean featured;
    /**
     * The last loaded list; click positions index it, so it is set together with the adapter's
     * items.
     */
    private List<QobuzBaseItem> playlists;
    private PlaylistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_list, null);
            initPageView(rootView);
            // The featured list is a tab's content and shows no header.
            rootView.findViewById(R.id.vheader).setVisibility(featured ? View.GONE : View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("qobuz_Playlists").toUpperCase());
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            setEmptyText(rootView, SkinStrings.getString("qobuz_No_Results"));
            adapter = new PlaylistAdapter(getActivity(), this);
            adapter.setOnItemClickListener(new PlaylistAdapter.PlaylistItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    PlaylistDetailFragment fragment = new PlaylistDetailFragment();
                    // The flag goes along with the playlist, so the detail page gets the same mode
                    // as this list.
                    fragment.setPlaylist((QobuzPlaylistItem) playlists.get(position), featured);
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
                }
            });
            ((GridView) rootView.findViewById(R.id.vgrid)).setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        PlaylistApi.ApiCallback callback = new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                playlists = items;
                // An empty answer shows the empty text and empties the grid.
                setEmptyViewVisible(rootView, items.isEmpty());
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, int code) {
                // A failure leaves any earlier list in place; the empty text shows only when
                // nothing has loaded yet or the last list was empty.
                setEmptyViewVisible(rootView, playlists == null || playlists.isEmpty());
            }
        };
        if (featured) {
            PlaylistApi.getFeaturedPlaylists(callback);
        } else {
            PlaylistApi.getUserPlaylists(false, callback);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Renames and deletes reload the list; other events reach the base update alone.
        if (data instanceof ArtistEvent && (((ArtistEvent) data).getMessageType() == MessageType.Type_Edit_Playlist_Name
                || ((ArtistEvent) data).getMessageType() == MessageType.Type_Delete_Playlist)) {
            loadData();
        }
    }
}
