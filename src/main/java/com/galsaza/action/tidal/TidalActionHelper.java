/*
 * Calls the TIDAL web API off the main thread and posts answers back to it. Paged lists go through
 * load, which appends offset and limit, parses the page's items with toItem and reports the total.
 * Plain actions go through request and deliver, which hand on the raw response body. Each public
 * method only builds the path, query and form for one of these two routes.
 */
package com.galsaza.action.tidal;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the TIDAL web API (base URL: setting tidal_api_base). Lists are paged by offset and
 * limit; user lists need the session of the user logged in on the speaker. Replies arrive on the
 * main thread.
 */
public class TidalActionHelper {

    /** A loaded list; type echoes the requested type or section key, total is the list's full size. */
    public interface GenresLoadCallback {
        void onSuccess(String type, int total, List<TiDalTracksBaseItem> items);

        void onFailure(Throwable error);
    }

    public interface ActionCallback {
        void onSuccess(String result);

        void onFailure(Throwable error);
    }

    /**
     * Cached pool shared by all requests, so slow calls do not block one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadFavorites(String userId, String type, String sessionId, String imgSize,
                                     int offset, int limit, GenresLoadCallback cb) {
        // The path ends in "&" because load appends "offset=…&limit=…" directly; every path given
        // to load must end in "?" or "&".
        load("users/" + userId + "/favorites/" + type + "?sessionId=" + sessionId + "&", type, imgSize, offset, limit, cb);
    }

    public static void loadUserPlaylists(String userId, String type, String sessionId, String imgSize,
                                         int offset, int limit, GenresLoadCallback cb) {
        // type only echoes back to the callback and is not in the URL.
        load("users/" + userId + "/playlists?sessionId=" + sessionId + "&", type, imgSize, offset, limit, cb);
    }

    /** The list of a type of a category: root/path/type, e.g. genres/jazz/albums or albums/12/tracks. */
    public static void getGenreItems(String root, String path, String type, String imgSize, int offset,
                                     int limit, GenresLoadCallback cb) {
        // E.g. root "genres", path "jazz", type "albums" with offset 0 and limit 50 request
        // "genres/jazz/albums?offset=0&limit=50".
        load(root + "/" + path + "/" + type + "?", type, imgSize, offset, limit, cb);
    }

    public static void loadTracks(String root, String id, String imgSize, String key, int offset, int limit,
                                  GenresLoadCallback cb) {
        // key is not sent and is only echoed as the callback's type.
        load(root + "/" + id + "/toptracks?", key, imgSize, offset, limit, cb);
    }

    /** key ALBUMS (all albums), EPSANDSINGLES or COMPILATIONS. */
    public static void loadAlbums(String root, String id, String imgSize, String key, int offset, int limit,
                                  GenresLoadCallback cb) {
        // ALBUMS adds no filter; EPSANDSINGLES gives "filter=EPSANDSINGLES&", ready for load's
        // offset.
        String filter = key.equals("ALBUMS") ? "" : "filter=" + key + "&";
        load(root + "/" + id + "/albums?" + filter, key, imgSize, offset, limit, cb);
    }

    public static void searchTracks(String query, int offset, int limit, GenresLoadCallback cb) {
        // The query is form-encoded; results always use 320x320 images and report type "tracks".
        load("search/tracks?query=" + encode(query) + "&", "tracks", "320x320", offset, limit, cb);
    }

    /** Answers with the JSON of the genre list. */
    public static void loadGenres(ActionCallback cb) {
        request("GET", "genres", null, cb);
    }

    /** Answers with the URL of the artist's picture. */
    public static void getArtistImage(String artistId, final ActionCallback cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject artist = JsonParser.parseString(http("GET", "artists/" + artistId, null)).getAsJsonObject();
                    // A missing or non-string "picture" throws and reaches onFailure.
                    deliver(cb, imageUrl(artist.get("picture").getAsString(), "750x500"), null);
                } catch (Exception e) {
                    deliver(cb, null, e);
                }
            }
        });
    }

    public static void addFavorite(String userId, String type, String paramName, String id, String sessionId,
                                   ActionCallback cb) {
        // The body is a form of one field, paramName=encoded id.
        request("POST", "users/" + userId + "/favorites/" + type + "?sessionId=" + sessionId,
                paramName + "=" + encode(id), cb);
    }

    public static void removeFavorite(String userId, String type, String id, String sessionId, ActionCallback cb) {
        // Unlike the add calls, id is put into the path without encoding.
        request("DELETE", "users/" + userId + "/favorites/" + type + "/" + id + "?sessionId=" + sessionId, null, cb);
    }

    public static void addPlaylistTrack(String playlistId, String trackId, String sessionId, ActionCallback cb) {
        request("POST", "playlists/" + playlistId + "/items?sessionId=" + sessionId, "trackIds=" + encode(trackId), cb);
    }

    private static void request(final String method, final String path, final String form, final ActionCallback cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Whatever body http returns is handed on unparsed.
                    deliver(cb, http(method, path, form), null);
                } catch (Exception e) {
                    deliver(cb, null, e);
                }
            }
        });
    }

    /**
     * A null e means success; the chosen callback runs on the main thread.
     */
    private static void deliver(final ActionCallback cb, final String result, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailure(e);
                }
            }
        });
    }

    private static void load(final String path, final String type, final String imgSize, final int offset,
                             final int limit, final GenresLoadCallback cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // E.g. path "genres/jazz/albums?" with offset 50 and limit 25 requests
                    // "genres/jazz/albums?offset=50&limit=25".
                    JsonObject page = JsonParser.parseString(
                            http("GET", path + "offset=" + offset + "&limit=" + limit, null)).getAsJsonObject();
                    final List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
                    for (JsonElement e : page.getAsJsonArray("items")) {
                        JsonObject o = e.getAsJsonObject();
                        // An element that wraps its object in an "item" field is unwrapped first.
                        items.add(toItem(o.has("item") ? o.getAsJsonObject("item") : o, imgSize));
                    }
                    // totalNumberOfItems is the whole list's size, not this page's; if it is
                    // missing, this throws and the failure path runs.
                    final int total = page.get("totalNumberOfItems").getAsInt();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(type, total, items);
                        }
                    });
                } catch (final Exception e) {
                    // Any HTTP, parse or missing-field error fails the whole page; no partial list
                    // is delivered.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /** A track, album, playlist or artist; the id goes to song_id (and Singer_ID for an artist). */
    private static TiDalTracksBaseItem toItem(JsonObject o, String imgSize) {
        TiDalTracksBaseItem t = new TiDalTracksBaseItem();
        t.sourceType = "Tidal";
        t.song_id = o.get("id").getAsLong();
        String image = null;
        // An object with "name" is taken as an artist: its name is both title and artist, and its
        // own id is Singer_ID.
        if (o.has("name")) {
            t.title = t.artist = o.get("name").getAsString();
            t.Singer_ID = t.song_id;
            image = string(o, "picture");
        } else {
            t.title = o.get("title").getAsString();
            // For other objects a cover is preferred over an image.
            image = o.has("cover") ? string(o, "cover") : string(o, "image");
        }
        // A nested artist overrides the artist name and Singer_ID set above.
        if (o.has("artist")) {
            JsonObject artist = o.getAsJsonObject("artist");
            t.artist = artist.get("name").getAsString();
            t.Singer_ID = artist.get("id").getAsLong();
        }
        if (o.has("album")) {
            JsonObject album = o.getAsJsonObject("album");
            t.album = album.get("title").getAsString();
            t.album_id = album.get("id").getAsLong();
            // An album's cover overrides any picture found earlier.
            image = string(album, "cover");
        }
        // With no picture the URL is the empty string, never null.
        t.albumArtURI = image == null ? "" : imageUrl(image, imgSize);
        return t;
    }

    private static String string(JsonObject o, String name) {
        // Returns null both for an absent field and for JSON null.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static String imageUrl(String image, String size) {
        // E.g. image "x" with size "320x320" gives base + "images/x/320x320.jpg".
        return TidalUrlBuilder.base() + "images/" + image + "/" + size + ".jpg";
    }

    /**
     * Form encoding in UTF-8, so a space becomes "+".
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported in Java, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String http(String method, String path, String form) throws IOException {
        // path is relative to the tidal base URL; method and form go to HttpUtils unchanged.
        return HttpUtils.request(method, TidalUrlBuilder.base() + path, form);
    }
}
