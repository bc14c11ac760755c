/*
 * Holds process-wide lists filled by the service calls. getGenre appends to genres, and
 * requestArtists replaces the category list before passing it on.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.model.rhapsody.RhapsodyArtist;
import com.galsaza.model.rhapsody.RhapsodyGenre;

import java.util.ArrayList;
import java.util.List;

/** The genres and categories of the service fetched so far. */
public class RhapsodyCache {

    private static final RhapsodyCache instance = new RhapsodyCache();
    /**
     * Returned as is, so callers read and change this same list.
     */
    private final List<RhapsodyGenre> genres = new ArrayList<RhapsodyGenre>();
    /**
     * Null until the first requestArtists succeeds.
     */
    private List<RhapsodyArtist> artists;

    public static RhapsodyCache getInstance() {
        return instance;
    }

    public List<RhapsodyGenre> getGenres() {
        return genres;
    }

    public List<RhapsodyArtist> getArtists() {
        return artists;
    }

    /** Fetches the categories and keeps them for getArtists. */
    public void requestArtists(final RhapsodyListCallback<RhapsodyArtist> cb) {
        RhapsodyApi.getCategories(new RhapsodyListCallback<RhapsodyArtist>() {
            @Override
            public void onSuccess(List<RhapsodyArtist> list) {
                // Replaced on each success; on failure the earlier list stays.
                artists = list;
                cb.onSuccess(list);
            }

            @Override
            public void onFailure(Throwable t) {
                cb.onFailure(t);
            }
        });
    }
}
