/*
 * Fetches up to 100 tracks from path once, fills an AlbumListAdapter, and checks the row of
 * trackId when one is set. Subclasses and callers choose the list by setting title and path before
 * the view is created. loadData runs after onCreateView, so the adapter exists when the answer
 * arrives. A tap builds a source item whose SearchUrl points to the same path, so the speaker
 * fetches the list itself and the local queue holds only placeholders of the right length.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.adapter.rhapsody.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyArtist;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import org.teleal.cling.support.playqueue.callback.model.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks at one path of the service: the popular tracks, or those of a category; a row plays
 * the list from that track (in local mode it picks it as alarm music). With a title the page has
 * its own header, else it is a tab's child.
 */
public class RhapsodyTracksFragment extends BaseFragment {

    protected String title;
    /**
     * Used when no setter has run. setCategory and the subclasses replace it.
     */
    protected String path = "tracks/top";
    protected String trackId;
    /**
     * Null until the first successful load. loadData relies on this to fetch only once, and taps
     * are ignored until then.
     */
    private List<RhapsodyTrack> tracks;
    private AlbumListAdapter adapter;

    public void setCategory(RhapsodyArtist category) {
        // A category page is a tab's child, so its title is cleared and no header shows.
        title = null;
        // Only the first genre's id is used. Without genre infos, the previous path stays.
        if (category.infos != null && category.infos.size() > 0)
            path = "genres/" + category.infos.get(0).id + "/tracks/top";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        listView = rootView.findViewById(R.id.vlist);
        adapter = new AlbumListAdapter(this);
        adapter.setLocalMode(localMode);
        listView.setAdapter(adapter);
        if (title != null) {
            rootView.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(title.toUpperCase());
            bindBackButton(rootView.findViewById(R.id.vback));
        }
        initPageView(rootView);
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list's header row
                if (tracks != null && position >= 1 && position <= tracks.size())
                    play(position - 1);
            }
        });
    }

    @Override
    protected void loadData() {
        if (tracks != null)
            return;
        // The overlay is allowed 5000 ms.
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
        RhapsodyApi.getTracks(path, 100, 0, new RhapsodyListCallback<RhapsodyTrack>() {
            @Override
            public void onSuccess(List<RhapsodyTrack> list) {
                showLoading(null, false, 0);
                tracks = list;
                adapter.setData(list);
                // Single-choice mode lets exactly one row appear checked.
                listView.getRefreshableView().setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
                // The condition stops at once when trackId is null. i + 1 skips the header row,
                // matching the click listener's position - 1; for example, track 0 is list
                // position 1.
                for (int i = 0; trackId != null && i < list.size(); i++)
                    if (trackId.equals(list.get(i).id))
                        listView.getRefreshableView().setItemChecked(i + 1, true);
            }

            @Override
            public void onFailure(Throwable t) {
                // Only the overlay is hidden. tracks stays null, so a later loadData tries again.
                showLoading(null, false, 0);
            }
        });
    }

    private void play(int index) {
        // Local mode needs no speaker. Otherwise, with no speaker, the tap does nothing.
        if (!localMode && isDeviceBusy())
            return;
        NapsterSourceItem si = new NapsterSourceItem();
        // Tab children have no title, so the generic tracks string names the queue.
        si.Name = title != null ? title : SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks");
        si.Source = getSourceType();
        si.loginUserName = RhapsodyAccountManager.getInstance().getLoginInfo(deviceId, getSourceType()).username;
        // Filled with the API key, count 100 and offset 0, the same as loadData, so the speaker
        // gets the list the user tapped in.
        si.SearchUrl = String.format(RhapsodyUrls.tracksUrl(path), RhapsodyApi.APIKEY, 100, 0);
        if (localMode) {
            a ai = new a();
            ai.c = si.SearchUrl;
            // ai gets the URL and a one-based position; tapped index 2 gives 3.
            ai.f = index + 1;
            AlarmAlbumItem item = new AlarmAlbumItem(getSourceType(), ai);
            // Shown as track name, then list name; for example, "Song - Tracks" on a tab child.
            item.setName(tracks.get(index).name + " - " + si.Name);
            ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(item);
            return;
        }
        // One empty AlbumInfo per loaded track, so the queue's length and the start index line up
        // with the list.
        List<AlbumInfo> queue = new ArrayList<AlbumInfo>();
        for (int i = 0; i < tracks.size(); i++)
            queue.add(new AlbumInfo());
        PlayQueueService.play(si, queue, index);
        // The host shows its now-playing view straight away; play's outcome is not awaited.
        setPlaybackStarted(true);
    }
}
