/*
 * Holds iHeartRadio search results of one kind in the parent adapter. Each public setter takes a
 * typed list of stations, artists, tracks or talk shows and hands it through show to the parent's
 * setData as an untyped list. Track items are labelled by their own title; every other item keeps
 * the parent's label.
 */
package com.galsaza.adapter.iheartradio;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.ArtistItem;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.model.newiheartradio.model.TalkShowItem;
import com.galsaza.model.newiheartradio.model.TrackItem;

import java.util.List;

/** Search results of one kind: 1 stations, 2 artists, 3 songs, 4 podcasts. */
public class IHeartRadioSearchAdapter extends AlbumAdapter<Object> {

    /**
     * Starts at 1, stations in the class comment's numbering; setSearchType only stores the
     * number.
     */
    private int searchType = 1;

    public IHeartRadioSearchAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    protected String label(Object item) {
        return item instanceof TrackItem ? ((TrackItem) item).title : super.label(item);
    }

    @SuppressWarnings("unchecked")
    private void show(List<?> items) {
        // The cast passes at runtime for any list because generic types are erased, so all four
        // setters can share this one path.
        setData((List<Object>) items);
    }

    public void setStations(List<StationItem> items) {
        show(items);
    }

    public void setArtists(List<ArtistItem> items) {
        show(items);
    }

    public void setTracks(List<TrackItem> items) {
        show(items);
    }

    public void setTalkShows(List<TalkShowItem> items) {
        show(items);
    }
}
