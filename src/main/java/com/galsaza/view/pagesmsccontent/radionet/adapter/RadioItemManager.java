/*
 * Turns a tapped radio item into playback. play fetches the item's stream through RadioDataLoader,
 * builds a one-track queue for PlayQueueService and reports the outcome to the caller's
 * ResultCallback. One instance is shared by all callers.
 */
package com.galsaza.view.pagesmsccontent.radionet.adapter;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.AlbumInfo;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.pagesmsccontent.radionet.RadioDataLoader;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.google.gson.Gson;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.Collections;
import java.util.Map;

/** Plays radio items on the speaker. */
public class RadioItemManager {

    private static RadioItemManager instance;

    /**
     * Created on the first call and kept from then on. The activity argument does not change which
     * instance is returned.
     */
    public static RadioItemManager getInstance(FragmentActivity activity) {
        if (instance == null)
            instance = new RadioItemManager();
        return instance;
    }

    /**
     * Asks the radio service for the stream of the item at index (a station's, or a podcast's
     * latest episode's), which it then counts as recently played, and plays it on the speaker.
     */
    public void play(java.util.List<RadioItem> items, int index, final ResultCallback callback) {
        // index must be inside items. Only that item is played, not the rest of the list.
        final RadioItem item = items.get(index);
        RadioDataLoader.get("/play?id=" + item.id, new ApiCallback() {
            @Override
            public void onSuccess(Object body) {
                // The body is read as a JSON string. Its title names the track and its url becomes
                // the stream the speaker plays.
                Map stream = new Gson().fromJson((String) body, Map.class);
                AlbumInfo track = new AlbumInfo();
                track.title = (String) stream.get("title");
                // The station's own title and image fill album and cover art, so the speaker shows
                // the station while the stream's title stands as the track.
                track.album = item.title;
                track.playUri = (String) stream.get("url");
                track.albumArtURI = item.image;
                track.sourceType = "RadioNet";
                SourceItemBase source = new SourceItemBase();
                source.Name = item.title;
                source.Source = "RadioNet";
                source.SearchUrl = track.playUri;
                source.isRadio = true;
                // A one-track queue started at index 0. The caller hears of success only after the
                // queue has been handed over.
                PlayQueueService.play(source, Collections.singletonList(track), 0);
                callback.onSuccess(stream);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
