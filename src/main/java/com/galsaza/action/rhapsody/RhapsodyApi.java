/*
 * Wraps the music service's REST calls. Each public method builds a relative path, and get runs it
 * on a cached thread pool. get appends the apikey, parses the body with Gson into the requested
 * type and posts the result or error to the main looper. list and one only adapt the two callback
 * interfaces to get's pair of consumers. getGenre also records each fetched genre in
 * RhapsodyCache, and RhapsodyCache.requestArtists uses getCategories.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.action.rhapsody.callback.RhapsodyResultCallback;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyArtist;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodyGenre;
import com.galsaza.model.rhapsody.RhapsodyPlaylist;
import com.galsaza.model.rhapsody.RhapsodyPost;
import com.galsaza.model.rhapsody.RhapsodySimilarArtist;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** The music service's web API; every answer reaches its callback on the main thread. */
public class RhapsodyApi {

    public static final String APIKEY = "ZTb9Kwn4UbRmMnA3Dj04WKpjLGSpFCYeWqy7HYC1DGU3YZma";

    /**
     * Unbounded cached pool, so each request gets its own worker thread; calls are never queued
     * behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** GETs base + path, parses the body as type (String: the raw body) and hands it on. */
    private static <T> void get(final String path, final Type type, final Consumer<T> ok, final Consumer<Throwable> fail) {
        executor.execute(() -> {
            try {
                // The apikey joins with "&" when the path already has a query and with "?"
                // otherwise, e.g. "categories" gives base + "categories?apikey=…" while
                // "albums/top?limit=5&offset=0" gives "…&offset=0&apikey=…".
                String body = read(RhapsodyUrls.base() + path + (path.contains("?") ? "&" : "?") + "apikey=" + APIKEY);
                // For String.class the body is handed on unparsed; any other type goes through a
                // new Gson and an unchecked cast.
                final T result = type == String.class ? (T) body : new Gson().<T>fromJson(body, type);
                // Posting to mainHandler is what puts every callback on the main thread, as the
                // callback interfaces promise.
                mainHandler.post(() -> ok.accept(result));
            } catch (final Exception e) {
                // Network, HTTP and JSON parse errors alike all arrive here and go to fail.
                mainHandler.post(() -> fail.accept(e));
            }
        });
    }

    private static String read(String url) throws IOException {
        return HttpUtils.get(url);
    }

    private static Type listOf(Class<?> c) {
        // Builds the runtime type List<c>, which Gson needs because the element class is otherwise
        // erased.
        return TypeToken.getParameterized(List.class, c).getType();
    }

    private static <T> void list(String path, Class<T> c, RhapsodyListCallback<T> cb) {
        RhapsodyApi.<List<T>>get(path, listOf(c), cb::onSuccess, cb::onFailure);
    }

    private static <T> void one(String path, Class<T> c, RhapsodyResultCallback<T> cb) {
        RhapsodyApi.<T>get(path, c, cb::onSuccess, cb::onFailure);
    }

    /** The raw body: {"bio":"<html>"}. */
    public static void getArtistBio(String artistId, RhapsodyResultCallback<String> cb) {
        // String.class makes get skip parsing, so the callback receives the raw JSON text.
        one("artists/" + artistId + "/bio", String.class, cb);
    }

    public static void getArtistInfo(String artistId, RhapsodyResultCallback<RhapsodyArtistInfo> cb) {
        one("artists/" + artistId, RhapsodyArtistInfo.class, cb);
    }

    public static void getArtistTopTracks(String artistId, int limit, int offset, RhapsodyListCallback<RhapsodyTrack> cb) {
        getTracks("artists/" + artistId + "/tracks/top", limit, offset, cb);
    }

    /** The tracks at a track-list path (the same path RhapsodyUrls.tracksUrl gives the speaker). */
    public static void getTracks(String path, int limit, int offset, RhapsodyListCallback<RhapsodyTrack> cb) {
        // For example, limit 20 and offset 40 give path + "?limit=20&offset=40", and get then
        // appends "&apikey=…".
        list(path + "?limit=" + limit + "&offset=" + offset, RhapsodyTrack.class, cb);
    }

    public static void getArtistAlbums(String artistId, int limit, RhapsodyListCallback<RhapsodyAlbum> cb) {
        list("artists/" + artistId + "/albums?limit=" + limit, RhapsodyAlbum.class, cb);
    }

    public static void getSimilarArtists(String artistId, RhapsodyResultCallback<RhapsodySimilarArtist> cb) {
        one("artists/" + artistId + "/similar", RhapsodySimilarArtist.class, cb);
    }

    /** A fetched genre is kept in RhapsodyCache's genres. */
    public static void getGenre(String genreId, final RhapsodyResultCallback<RhapsodyGenre> cb) {
        one("genres/" + genreId, RhapsodyGenre.class, new RhapsodyResultCallback<RhapsodyGenre>() {
            @Override
            public void onSuccess(RhapsodyGenre genre) {
                // This runs on the main thread before cb. add appends, so fetching the same genre
                // twice stores it twice.
                RhapsodyCache.getInstance().getGenres().add(genre);
                cb.onSuccess(genre);
            }

            @Override
            public void onFailure(Throwable t) {
                cb.onFailure(t);
            }
        });
    }

    public static void fetchPosts(String genreId, int limit, RhapsodyListCallback<RhapsodyPost> cb) {
        list("genres/" + genreId + "/posts?limit=" + limit, RhapsodyPost.class, cb);
    }

    public static void getStaffPicks(int limit, RhapsodyListCallback<RhapsodyPost> cb) {
        list("posts/staffpicks?limit=" + limit, RhapsodyPost.class, cb);
    }

    public static void fetchAlbums(int limit, int offset, RhapsodyListCallback cb) {
        list("albums/top?limit=" + limit + "&offset=" + offset, RhapsodyAlbum.class, cb);
    }

    public static void fetchAlbumsById(String genreId, int limit, RhapsodyListCallback cb) {
        list("genres/" + genreId + "/albums/top?limit=" + limit, RhapsodyAlbum.class, cb);
    }

    public static void getArtists(int limit, int offset, RhapsodyListCallback cb) {
        list("artists/top?limit=" + limit + "&offset=" + offset, RhapsodyArtistInfo.class, cb);
    }

    public static void getGenreArtists(String genreId, int limit, RhapsodyListCallback<RhapsodyArtistInfo> cb) {
        list("genres/" + genreId + "/artists/top?limit=" + limit, RhapsodyArtistInfo.class, cb);
    }

    /**
     * Package-private; it is reached through RhapsodyCache.requestArtists, which keeps the result.
     */
    static void getCategories(RhapsodyListCallback<RhapsodyArtist> cb) {
        list("categories", RhapsodyArtist.class, cb);
    }

    public static void search(int limit, String encodedKeyword, String type, RhapsodyCallbacks.SearchListener l) {
        // Searches the first page.
        search(limit, 0, encodedKeyword, type, l);
    }

    /** type is artist, track, album or playlist; the keyword is already URL-encoded. */
    public static void search(int limit, int offset, final String encodedKeyword, final String type,
                              final RhapsodyCallbacks.SearchListener l) {
        // Picks the element class Gson fills; any type that is not artist, track or album is
        // parsed as RhapsodyPlaylist.
        Class<?> c = type.equals("artist") ? RhapsodyArtistInfo.class : type.equals("track") ? RhapsodyTrack.class
                : type.equals("album") ? RhapsodyAlbum.class : RhapsodyPlaylist.class;
        // type and keyword are echoed to the listener so it can tell which of several searches
        // answered.
        RhapsodyApi.<List>get("search?q=" + encodedKeyword + "&type=" + type + "&limit=" + limit + "&offset=" + offset,
                listOf(c), res -> l.onSuccess(res, type, encodedKeyword), t -> l.onFailure(t, type, encodedKeyword));
    }
}
