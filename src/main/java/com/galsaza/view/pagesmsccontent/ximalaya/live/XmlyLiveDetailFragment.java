/*
 * Shows a live radio from the info given to setLiveInfo, which must be called before the view is
 * created because initViews reads it. The Play button builds a one-item queue whose source and
 * only track both point to the rate64_aac_url stream. In alarm mode that queue goes to the picker
 * instead of being played, and in a MusicContentPagersActivity host the now-playing view opens
 * after playback starts.
 */
package com.galsaza.view.pagesmsccontent.ximalaya.live;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.AlbumSource;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.ximalaya.XmlyBaseFragment;
import com.medion.speaker.R;

import java.util.Collections;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A live radio: its name, programme and description; Play plays its stream on the speaker, or in
 * alarm mode hands the radio to the picker.
 */
public class XmlyLiveDetailFragment extends XmlyBaseFragment {
    private XmlyNewZhiboItemInfo live;

    public void setLiveInfo(XmlyNewZhiboItemInfo live) {
        this.live = live;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_page;
    }

    @Override
    public void initViews() {
        // The programme name and the radio description share one text view, on two lines.
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(live.radio_name);
        ((TextView) rootView.findViewById(R.id.vdesc)).setText(live.program_name + "\n" + live.radio_desc);
        // The shared frag_xmly_page layout is reused, and this page turns its play button on.
        rootView.findViewById(R.id.vplay).setVisibility(View.VISIBLE);
    }

    @Override
    public void bindListeners() {
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        rootView.findViewById(R.id.vplay).setOnClickListener(v -> play());
    }

    /**
     * The SourceItemBase and the AlbumInfo carry the same name and URL, so the queue's source and
     * its one track describe the same stream; the source is flagged as radio.
     */
    private void play() {
        SourceItemBase source = new SourceItemBase();
        source.Name = live.radio_name;
        source.Source = "Ximalaya";
        source.SearchUrl = live.rate64_aac_url;
        source.isRadio = true;
        AlbumInfo info = new AlbumInfo();
        info.title = live.radio_name;
        info.artist = live.program_name;
        info.playUri = live.rate64_aac_url;
        info.sourceType = "Ximalaya";
        // In alarm mode the item is handed to the picker and the method returns, so nothing plays
        // on the speaker.
        if (getActivity() instanceof AlarmMusicSelectActivity) {
            AlarmAlbumItem item = new AlarmAlbumItem("Ximalaya", new AlbumSource(source, Collections.singletonList(info)));
            item.setName(source.Name);
            ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(item);
            return;
        }
        // Index 0 starts the queue at its single track.
        PlayQueueService.play(source, Collections.singletonList(info), 0);
        // Hosts of any other type get no now-playing view.
        if (getActivity() instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
    }
}
