/*
 * Shows the songs from loadAlbums in a list. onCreateView builds the page, fills the adapter once
 * and wires two adapter callbacks: the play button always goes to play, and a row tap goes to play
 * or to the options dialog depending on pickMode. play hands the tapped list and position to
 * PlayQueueService and then shows what plays. Subclasses override loadAlbums, and some also
 * override play, to change the source or what a tap does.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.adapter.mymusic.AlbumListAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.PlayQueueService;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * A list of songs: a row's button plays the list from that song; a tap on a row opens the song's
 * options, or plays it when picking is off. Subclasses say where the songs come from.
 */
public class AlbumListFragment extends BaseMyMusicFragment {

    /**
     * Holds the songs given through setAlbumInfos; the default loadAlbums returns them as they
     * are.
     */
    private List<AlbumInfo> albumInfos;
    /**
     * Empty by default so the header's upper-casing works when no title was set; it must not be
     * set to null.
     */
    private String title = "";
    /** Whether a tap on a row opens the song's options rather than playing it. */
    protected boolean pickMode = true;
    protected AlbumListAdapter adapter;

    public void setAlbumInfos(List<AlbumInfo> albumInfos) {
        this.albumInfos = albumInfos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The songs the page lists. */
    protected List<AlbumInfo> loadAlbums() {
        return albumInfos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built anew each time, so loadAlbums is read again whenever the page's view
        // is recreated.
        rootView = inflater.inflate(R.layout.frag_menu_mymusic, null);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title.toUpperCase());
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        setEmptyText(rootView, SkinStrings.getString("search_No_search_result"));
        listView = (ListView) rootView.findViewById(R.id.vlist);
        adapter = new AlbumListAdapter(getActivity());
        adapter.setOnItemPlayListener(new AlbumListAdapter.OnItemPlayListener() {
            @Override
            public void onItemPlay(int position, List<AlbumInfo> items) {
                play(position, items);
            }
        });
        adapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<AlbumInfo> items) {
                if (!pickMode) {
                    play(position, items);
                    return;
                }
                // Hands the tapped list and position to the options dialog before the dialog
                // opens.
                showAlbums(items, position);
                // That option is shown only when config.AppConfig.hidePreset is false.
                setOptionVisible(9, !config.AppConfig.hidePreset);
                showOptionsDialog(listView);
            }
        });
        // The data goes in before the emptiness check below, which counts the adapter's rows.
        adapter.setData(loadAlbums());
        listView.setAdapter(adapter);
        showEmptyView(adapter.getCount() == 0);
        return rootView;
    }

    protected void play(int position, List<AlbumInfo> items) {
        SourceItemBase source = new SourceItemBase();
        // Name and Source take the same constant, and SearchUrl stays empty.
        source.Name = org.teleal.cling.support.playqueue.callback.d.a.b;
        source.Source = org.teleal.cling.support.playqueue.callback.d.a.b;
        source.SearchUrl = "";
        // The whole tapped list goes in with the position, so the queue holds the list and starts
        // from the tapped row.
        PlayQueueService.play(source, items, position);
        showPlayingView();
    }
}
