/*
 * One class serves two levels. With no server it lists the media servers found by
 * MediaServerRegistry, and a tap opens a new instance bound to that server, which lists its
 * tracks. loadAlbums fills the rows and keeps the server list so play can map a tapped row back to
 * its server, and onCreateView sets the title, the tap mode and the row display for the level. At
 * track level, play either picks the track for an alarm or plays it as the base class does.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.AlbumSource;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import org.teleal.cling.registry.MediaServerRegistry;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The home music share: the media servers found on the network, and a server's tracks. In the
 * alarm picker a track is picked for the alarm instead of played.
 */
public class HomeShareFragment extends AlbumListFragment {

    /** The server whose tracks the page lists; null: the page lists the servers found. */
    private MediaServerRegistry.MediaServer server;
    /**
     * The servers as found when the list was last built; row positions index into it.
     */
    private List<MediaServerRegistry.MediaServer> servers;

    @Override
    protected List<AlbumInfo> loadAlbums() {
        if (server != null) {
            return server.tracks;
        }
        // Kept in the field so that play can turn a row position into a server.
        servers = MediaServerRegistry.getServers();
        List<AlbumInfo> rows = new ArrayList<AlbumInfo>();
        for (MediaServerRegistry.MediaServer found : servers) {
            AlbumInfo row = new AlbumInfo();
            // Only friendlyName is filled, and it is shown in the artist field.
            row.artist = found.friendlyName;
            rows.add(row);
        }
        return rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (server == null) {
            setTitle(SkinStrings.getString("mymusic_Home_Music_Share"));
        }
        // A tap on a server's row opens it, and in the alarm picker a tap on a track picks it.
        pickMode = server != null && !(getActivity() instanceof AlarmMusicSelectActivity);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView because the adapter is made there: 1 for server rows, 0 for
        // track rows.
        adapter.setDisplayType(server == null ? 1 : 0);
        return view;
    }

    @Override
    protected void play(int position, List<AlbumInfo> items) {
        if (server == null) {
            HomeShareFragment page = new HomeShareFragment();
            page.server = servers.get(position);
            page.setTitle(page.server.friendlyName);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, page, true);
            // Records this list page, not the new one, as the activity's current fragment.
            FragmentNavigator.setCurrentFragment(getActivity(), this);
        } else if (getActivity() instanceof AlarmMusicSelectActivity) {
            SourceItemBase source = new SourceItemBase();
            // A track "Intro" on server "Den" gives "Intro - Den".
            source.Name = items.get(position).title + " - " + server.friendlyName;
            source.Source = "UPnPServer";
            // One-based, so the third track, at position 2, gives "3".
            source.LastPlayIndex = "" + (position + 1);
            source.SearchUrl = items.get(position).playUri;
            // The item carries the whole track list along with the source.
            AlarmAlbumItem item = new AlarmAlbumItem("UPnPServer", new AlbumSource(source, items));
            item.setName(source.Name);
            ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(item);
        } else {
            super.play(position, items);
        }
    }
}
