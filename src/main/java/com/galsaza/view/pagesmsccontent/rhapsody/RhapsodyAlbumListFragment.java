/*
 * Shows an artist's albums (held as RhapsodyTrack items) in a pull-to-refresh list, and lets the
 * user start playback, pick an album for an alarm, or open an options menu for one row.
 * setCategory and setAlbums must be called before the view is created: initViews builds the
 * adapter only from a non-empty albums list, and the row click handler needs category. A row tap
 * builds a NapsterSourceItem from the artist and passes it either to the alarm picker (localMode)
 * or to PlayQueueService. The root view is built once and reused, and the list's scroll offset is
 * saved in onPause and restored in onResume.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.adapter.rhapsody.AlbumListAdapter;
import com.galsaza.adapter.rhapsody.track.AlbumListListener;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class RhapsodyAlbumListFragment extends BaseFragment {

    private RhapsodyArtistInfo category;
    private List<RhapsodyTrack> albums = null;

    private AlbumListAdapter adapter = null;
    /**
     * Handles the adapter's "more" tap for one row: it converts the row list to AlbumInfo, passes
     * it to showAlbums with the tapped index, then binds the menu entries to the tapped track;
     * position must be a valid index into tracks.
     */
    AlbumListListener albumListener = new AlbumListListener() {
        @Override
        public void onMoreClick(final int position, List<RhapsodyTrack> tracks) {
            // A null or empty list opens no menu, so tracks.get(position) below never runs on an
            // empty list.
            if (tracks == null)
                return;
            if (tracks.size() == 0)
                return;
            // Every track is converted with the current source type, so infoList has the same size
            // and order as tracks and position indexes both.
            List<AlbumInfo> infoList = new ArrayList<AlbumInfo>();
            for (RhapsodyTrack track : tracks) {
                infoList.add(RhapsodyAlbumInfo.convert(track, getSourceType()));
            }
            showAlbums(infoList, position);

            // The flags are set before showOptionsDialog(rootView), which builds the rows from them.
            setOptionVisible(2, true);
            bindMenuTrack(tracks.get(position));
            bindMenuTrackAlbum(tracks.get(position));
            bindMenuTrackArtist(tracks.get(position));
            bindMenuTrackFavorite(tracks.get(position));

            setOptionVisible(9, true);
            setOptionVisible(10, true);
            setOptionVisible(13, false);
            setOptionVisible(14, false);
            showOptionsDialog(rootView);
        }
    };

    public void setCategory(RhapsodyArtistInfo category) {
        this.category = category;
    }

    public void setAlbums(List<RhapsodyTrack> albums) {
        this.albums = albums;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; a later call returns the cached rootView without
        // re-running the init steps, so changes to albums or category after that are not shown by
        // this path.
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            // bindListeners needs listView, which initViews assigns, so this order must stay.
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        listView.getRefreshableView().setDividerHeight(2);
        initPageView(rootView);

        // With a null or empty albums list no adapter is created, and adapter stays null; update()
        // checks for that.
        if (albums != null && albums.size() > 0) {
            adapter = new AlbumListAdapter(this);
            adapter.setLocalMode(localMode);
            adapter.setData(albums);
            adapter.setOnMoreClickListener(albumListener);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (category == null)
                    return;

                if (isLoading())
                    return;

                // item positions are offset by one
                if (!(position - 1 >= 0 && position - 1 < albums.size()))
                    return;
                // Turns the list position into an albums index, for example a tap at position 3
                // selects albums.get(2); position 0 fails the check above and is ignored.
                position = position - 1;

                NapsterSourceItem item = new NapsterSourceItem();
                item.Name = category.name;
                item.Source = getSourceType();
                item.loginUserName = RhapsodyAccountManager.getInstance().getLoginInfo(deviceId, getSourceType()).username;
                // The URL is built from the artist's category.id with a fixed count of 100 and
                // offset 0, not from the tapped row, so every row gets the same SearchUrl and only
                // position tells which one was chosen.
                item.SearchUrl = String.format(RhapsodyUrls.artistTopTracksUrl(), category.id,
                        "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

                if (localMode) {
                    selectForAlarm(item, position);
                } else {
                    // Builds one new AlbumInfo per album, so sources has as many entries as albums
                    // and position is within its range.
                    List<AlbumInfo> sources = new ArrayList<>();
                    for (int i = 0; i < albums.size(); i++) {
                        AlbumInfo info = new AlbumInfo();
                        sources.add(info);
                    }
                    PlayQueueService.play(item, sources, position);
                    setPlaybackStarted(true);
                }
            }
        });
    }

    private void selectForAlarm(SourceItemBase source, int selPos) {
        org.teleal.cling.support.playqueue.callback.model.a queuItem =
                new org.teleal.cling.support.playqueue.callback.model.a();
        queuItem.c = source.SearchUrl;
        // selPos is zero-based here, so the value stored is the original one-based list position,
        // for example 3 for albums index 2.
        queuItem.f = selPos + 1;
        AlarmAlbumItem albumItem = new AlarmAlbumItem(getSourceType(), queuItem);
        albumItem.setName(source.Name);
        ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(albumItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the row and pixel offset captured in onPause; on first display both are 0,
        // which shows the top of the list.
        listView.getRefreshableView().setSelectionFromTop(savedFirstPosition, savedTop);
    }

    @Override
    public void onPause() {
        super.onPause();
        savedFirstPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View v0 = listView.getRefreshableView().getChildAt(0);
        // With no visible child (an empty list) the offset falls back to 0; otherwise a first row
        // scrolled 40 px above the top gives -40, which setSelectionFromTop reapplies.
        savedTop = (v0 == null) ? 0 : (v0.getTop());
    }

    int savedFirstPosition = 0;
    int savedTop = 0;

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // The refresh is posted to handler instead of being run directly inside update.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
