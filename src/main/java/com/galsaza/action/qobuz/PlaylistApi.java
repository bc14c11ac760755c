/*
 * Sends Qobuz web API requests as GET URLs on a shared thread pool and delivers the result on the
 * main thread. Each public method names an API path, a Parser that turns the JSON answer into
 * QobuzBaseItem objects, and key/value query pairs. call builds the URL from the app id, the pairs
 * and the stored user token, reads the answer, and reports either the parsed list or the error
 * with its HTTP status. Write requests use a parser that returns an empty list, and user requests
 * adapt the list callback to a single-user callback.
 */
package com.galsaza.action.qobuz;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Calls to the Qobuz web API (QobuzConfig.BASE_URL); the answers reach the callbacks on the main thread. */
public class PlaylistApi {

    /**
     * Receives a finished request on the main thread; onSuccess gets whatever the request's Parser
     * built, which for detail and search calls is a one-item list.
     */
    public interface ApiCallback {
        void onSuccess(List<QobuzBaseItem> items);

        /** code is the HTTP status, 0 when there was no answer. */
        void onFailure(Throwable error, int code);
    }

    /**
     * Single-user answer for login and getUserInfo, adapted by userCallback; the HTTP status is
     * not passed on.
     */
    public interface QobuzUserInfoCallback {
        void onSuccess(QobuzGetUserInfoItem item);

        void onFailure(Throwable error);
    }

    /** Turns an answer into the items handed to the callback. */
    private interface Parser {
        List<QobuzBaseItem> parse(JsonObject answer);
    }

    /**
     * Cached pool, so each request gets an idle or new thread; many calls can run at once and
     * their answers may come back in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so callbacks can touch the UI.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /** Requests method with the key/value pairs (null values left out) and the user's token. */
    private static void call(final String method, final Parser parser, final ApiCallback callback, String... params) {
        // The app id always comes first, so every later pair is joined with '&'.
        final StringBuilder url = new StringBuilder(QobuzConfig.BASE_URL + method + "?app_id=" + QobuzConfig.APP_ID);
        try {
            // params is read as key, value, key, value; an odd count makes params[i + 1] throw
            // ArrayIndexOutOfBoundsException on the calling thread.
            for (int i = 0; i < params.length; i += 2) {
                // A null value drops its key, e.g. getUserPlaylists(false) sends no filter at all;
                // values are URL-encoded, so "a b" becomes "a+b".
                if (params[i + 1] != null) {
                    url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
            // The token is read from AudioSettingsManager while the URL is built, so a sign-in
            // that lands later does not change a request already queued.
            url.append("&user_auth_token=").append(URLEncoder.encode(AudioSettingsManager.getInstance().getUserInfo().auth_token, "UTF-8"));
        } catch (IOException e) {
            // UTF-8 is always supported, so the encoding exception cannot really occur and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Everything below runs on a pool thread; the URL is already fixed by then.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the connection fails before any status is read, which the callback
                // sees as no answer.
                int code = 0;
                List<QobuzBaseItem> items = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    code = conn.getResponseCode();
                    // A non-200 answer's body comes from the error stream, which can be null,
                    // hence the null test in the loop.
                    InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Copies the body in 4 KB chunks until read reports the end.
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    conn.disconnect();
                    // A non-200 answer becomes an IOException carrying the status and body text,
                    // so a 401, say, reaches onFailure with code 401.
                    if (code != 200) {
                        throw new IOException("HTTP " + code + " " + out.toString("UTF-8"));
                    }
                    // Any parse failure, such as a missing key, is caught below and reported with
                    // code 200.
                    items = parser.parse(gson.fromJson(out.toString("UTF-8"), JsonObject.class));
                } catch (Exception e) {
                    error = e;
                }
                // Copies into finals so the posted Runnable can capture them.
                final List<QobuzBaseItem> result = items;
                final Exception failure = error;
                final int status = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one callback method runs, on the main thread.
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failure, status);
                        }
                    }
                });
            }
        });
    }

    /** The items of the answer's {key: {items: [...]}}, each read as a type. */
    private static List<QobuzBaseItem> items(JsonObject answer, String key, Class<? extends QobuzBaseItem> type) {
        // If the key or its items array is missing, Gson's getters return null and the loop
        // throws, which call turns into onFailure.
        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();
        for (JsonElement e : answer.getAsJsonObject(key).getAsJsonArray("items")) {
            list.add(gson.fromJson(e, type));
        }
        return list;
    }

    /**
     * Builds a Parser that reads the key's items as the type; most list requests use it.
     */
    private static Parser list(final String key, final Class<? extends QobuzBaseItem> type) {
        return new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JsonObject answer) {
                return items(answer, key, type);
            }
        };
    }

    /**
     * For write requests: success carries an empty list and the answer body is ignored.
     */
    private static final Parser NONE = new Parser() {
        @Override
        public List<QobuzBaseItem> parse(JsonObject answer) {
            return new ArrayList<QobuzBaseItem>();
        }
    };

    /**
     * Adapts a user callback: the first parsed item is cast to QobuzGetUserInfoItem, and the HTTP
     * code is dropped on failure.
     */
    private static ApiCallback userCallback(final QobuzUserInfoCallback callback) {
        return new ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                callback.onSuccess((QobuzGetUserInfoItem) items.get(0));
            }

            @Override
            public void onFailure(Throwable error, int code) {
                callback.onFailure(error);
            }
        };
    }

    /**
     * Reads the whole answer object as one user.
     */
    private static final Parser USER = new Parser() {
        @Override
        public List<QobuzBaseItem> parse(JsonObject answer) {
            return Collections.<QobuzBaseItem>singletonList(gson.fromJson(answer, QobuzGetUserInfoItem.class));
        }
    };

    /** Signs in; the stand-in accepts the accounts of its data. */
    public static void login(String username, String password, QobuzUserInfoCallback callback) {
        // Username and password go as URL query parameters, like every other pair.
        call("user/login", USER, userCallback(callback), "username", username, "password", password);
    }

    /** The signed-in user of the source, read again from the service. */
    public static void getUserInfo(String source, QobuzUserInfoCallback callback) {
        // Sends only the app id and token, so the token alone picks the user.
        call("user/get", USER, userCallback(callback));
    }

    public static void getGenres(ApiCallback callback) {
        call("genre/list", list("genres", GenresItem.class), callback);
    }

    /** Featured albums of a type (new-releases, most-streamed, best-sellers, editor-picks, press-awards). */
    public static void getFeaturedAlbums(String type, String genreIds, int offset, int limit, ApiCallback callback) {
        // A null genreIds leaves genre_ids out; offset and limit are sent as decimal strings.
        call("album/getFeatured", list("albums", QobuzNewReleasesItem.class), callback, "type", type,
                "genre_ids", genreIds, "offset", "" + offset, "limit", "" + limit);
    }

    /** New releases of the genres chosen on the genre page. */
    public static void getNewReleases(int limit, int offset, ApiCallback callback) {
        // This method takes limit before offset but passes them to getFeaturedAlbums in the order
        // offset, limit.
        getFeaturedAlbums("new-releases", AudioSettingsManager.getInstance().getSelectedGenreIds(), offset, limit, callback);
    }

    public static void getGenreNewReleases(String genreId, int offset, int limit, ApiCallback callback) {
        getFeaturedAlbums("new-releases", genreId, offset, limit, callback);
    }

    /** One NewReleaseDetailItem: the album and its tracks. */
    public static void getAlbumDetail(String albumId, ApiCallback callback) {
        // Reads the album fields from the top level and the tracks from answer.tracks.items; up to
        // 500 tracks from the start are asked for.
        call("album/get", new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JsonObject answer) {
                NewReleaseDetailItem item = new NewReleaseDetailItem();
                item.mAlbumInfoItem = gson.fromJson(answer, NewReleaseDetailAlbumInfoItem.class);
                item.mTracksList = items(answer, "tracks", NewReleaseDetailTracks.class);
                return Collections.<QobuzBaseItem>singletonList(item);
            }
        }, callback, "album_id", albumId, "offset", "0", "limit", "500");
    }

    /** The user's favourite "tracks", "albums" or "artists". */
    public static void getFavorites(String type, ApiCallback callback) {
        // Any type other than "tracks" or "albums" is read as artists; the type also names the
        // answer key, e.g. "albums" reads answer.albums.items.
        Class<? extends QobuzBaseItem> itemType = type.equals("tracks") ? SearchTracksItem.class
                : type.equals("albums") ? SearchAlbumsItem.class : SearchArtistsItem.class;
        call("favorite/getUserFavorites", list(type, itemType), callback, "type", type);
    }

    /** tag is track_ids, album_ids or artist_ids; ids are comma-separated. */
    public static void addFavorite(String tag, String ids, ApiCallback callback) {
        // The tag itself is the query key, so addFavorite("album_ids", "1,2", cb) sends
        // album_ids=1%2C2.
        call("favorite/create", NONE, callback, tag, ids);
    }

    public static void deleteFavorite(String tag, String ids, ApiCallback callback) {
        call("favorite/delete", NONE, callback, tag, ids);
    }

    /** The user's purchased "albums" or "tracks" of the genres ids (null for all). */
    public static void getPurchases(String type, String genreIds, ApiCallback callback) {
        // Any type other than "albums" is read as tracks; a null genreIds sends no genre filter.
        call("purchase/getUserPurchases", list(type, type.equals("albums") ? SearchAlbumsItem.class
                : SearchTracksItem.class), callback, "type", type, "genre_ids", genreIds);
    }

    /** One ArtistAlbumItem: the artist and its albums. */
    public static void fetchArtistItems(String artistId, String extra, int offset, int limit, ApiCallback callback) {
        // Copies name into artist so the item carries the artist name under both fields, and reads
        // the albums from answer.albums.items.
        call("artist/get", new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JsonObject answer) {
                ArtistAlbumItem item = gson.fromJson(answer, ArtistAlbumItem.class);
                item.artist = item.name;
                item.mArtistAlbumTrackses = items(answer, "albums", ArtistAlbumTracks.class);
                return Collections.<QobuzBaseItem>singletonList(item);
            }
        }, callback, "artist_id", artistId, "extra", extra, "offset", "" + offset, "limit", "" + limit);
    }

    public static void fetchSimilarArtists(String artistId, int offset, int limit, ApiCallback callback) {
        call("artist/getSimilarArtists", list("artists", SimilarArtistItem.class), callback, "artist_id", artistId,
                "offset", "" + offset, "limit", "" + limit);
    }

    public static void fetchGenreArtists(String genreId, int offset, int limit, ApiCallback callback) {
        call("genre/getArtists", list("artists", SimilarArtistItem.class), callback, "genre_id", genreId,
                "offset", "" + offset, "limit", "" + limit);
    }

    /** One SearchAlbumsData holding the page of albums found. */
    public static void searchAlbums(String query, int offset, int limit, ApiCallback callback) {
        // Casts each parsed item back to SearchAlbumsItem so it fits the typed list.
        call("album/search", new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JsonObject answer) {
                SearchAlbumsData data = new SearchAlbumsData();
                data.mAlbumItemsList = new ArrayList<SearchAlbumsItem>();
                for (QobuzBaseItem item : items(answer, "albums", SearchAlbumsItem.class)) {
                    data.mAlbumItemsList.add((SearchAlbumsItem) item);
                }
                return Collections.<QobuzBaseItem>singletonList(data);
            }
        }, callback, "query", query, "offset", "" + offset, "limit", "" + limit);
    }

    /** One SearchArtistsData holding the page of artists found. */
    public static void searchArtists(String query, int offset, int limit, ApiCallback callback) {
        // Casts each parsed item back to SearchArtistsItem for the typed list.
        call("artist/search", new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JsonObject answer) {
                SearchArtistsData data = new SearchArtistsData();
                data.mArtistsItemList = new ArrayList<SearchArtistsItem>();
                for (QobuzBaseItem item : items(answer, "artists", SearchArtistsItem.class)) {
                    data.mArtistsItemList.add((SearchArtistsItem) item);
                }
                return Collections.<QobuzBaseItem>singletonList(data);
            }
        }, callback, "query", query, "offset", "" + offset, "limit", "" + limit);
    }

    /** The playlists Qobuz features. */
    public static void getFeaturedPlaylists(ApiCallback callback) {
        call("playlist/getFeatured", list("playlists", QobuzPlaylistItem.class), callback);
    }

    /** The user's own playlists, and with ownOnly false also those subscribed to. */
    public static void getUserPlaylists(boolean ownOnly, ApiCallback callback) {
        // ownOnly true sends filter=owner; false gives a null filter, which call drops.
        call("playlist/getUserPlaylists", list("playlists", QobuzPlaylistItem.class), callback,
                "filter", ownOnly ? "owner" : null);
    }

    public static void getPlaylistDetail(String extra, String playlistId, int offset, int limit, ApiCallback callback) {
        // Tracks are read from answer.tracks.items; extra is sent only when not null.
        call("playlist/get", list("tracks", PlaylistDetailItem.class), callback, "playlist_id", playlistId,
                "extra", extra, "offset", "" + offset, "limit", "" + limit);
    }

    public static void createPlaylistWithAlbum(String name, String description, int isPublic, int isCollaborative,
                                               String albumId, ApiCallback callback) {
        // The int flags are sent as decimal text, e.g. 1 becomes "1"; updatePlaylist maps its
        // booleans to the same "1" and "0".
        call("playlist/create", NONE, callback, "name", name, "description", description, "is_public", "" + isPublic,
                "is_collaborative", "" + isCollaborative, "album_id", albumId);
    }

    public static void createPlaylistWithTracks(String name, String description, int isPublic, int isCollaborative,
                                                String trackIds, ApiCallback callback) {
        // Same request, with track_ids in place of album_id.
        call("playlist/create", NONE, callback, "name", name, "description", description, "is_public", "" + isPublic,
                "is_collaborative", "" + isCollaborative, "track_ids", trackIds);
    }

    public static void addTracksToPlaylist(String playlistId, String trackIds, ApiCallback callback) {
        call("playlist/addTracks", NONE, callback, "playlist_id", playlistId, "track_ids", trackIds);
    }

    public static void updatePlaylist(String playlistId, String name, boolean isPublic, boolean isCollaborative,
                                      ApiCallback callback) {
        call("playlist/update", NONE, callback, "playlist_id", playlistId, "name", name,
                "is_public", isPublic ? "1" : "0", "is_collaborative", isCollaborative ? "1" : "0");
    }

    public static void deletePlaylist(String playlistId, ApiCallback callback) {
        // Write call: onSuccess gets an empty list, and onFailure gets the HTTP status.
        call("playlist/delete", NONE, callback, "playlist_id", playlistId);
    }

    public static void subscribePlaylist(String playlistId, ApiCallback callback) {
        call("playlist/subscribe", NONE, callback, "playlist_id", playlistId);
    }

    public static void unsubscribePlaylist(String playlistId, ApiCallback callback) {
        call("playlist/unsubscribe", NONE, callback, "playlist_id", playlistId);
    }
}
