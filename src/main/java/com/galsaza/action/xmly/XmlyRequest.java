/*
 * Runs Ximalaya API GETs on a shared thread pool and delivers parsed JSON back on the main thread
 * through a handler. url adds the configured base and the stored access token, get fetches and
 * parses, and items plus the per-endpoint helpers turn JSON into model objects. The token is read
 * when a URL is built, so calls made before XmlyActions.loadInitialData succeeds go out with the
 * token's initial value.
 */
package com.galsaza.action.xmly;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.ximalaya.XmlyAlbumCallback;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewTagListItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.medion.speaker.R;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The Ximalaya open API at the xmly_api_url setting. Requests carry the session's access token;
 * every answer reaches its callback on the main thread.
 */
public class XmlyRequest {

    /**
     * A cached pool reuses idle threads and gives each concurrent request its own thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks posted through it may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final Gson gson = new Gson();
    /** The app's session with the API, from XmlyActions.loadInitialData. */
    public static String accessToken = "";

    /** The full URL of an API path with its query. */
    static String url(String path) {
        // The separator depends on whether the path already has a query. "categories/list" becomes
        // base + categories/list?access_token=T, while "live/radios?page=1&count=50" gets
        // &access_token=T appended.
        return WAApplication.instance.getString(R.string.xmly_api_url) + path
                + (path.contains("?") ? "&" : "?") + "access_token=" + accessToken;
    }

    /** GETs the path and hands its JSON on. */
    public static void get(String path, final Consumer<JsonElement> ok, final Consumer<Throwable> fail) {
        // The URL is built on the caller's thread before queuing, so it uses the token current at
        // call time.
        final String url = url(path);
        executor.execute(() -> {
            // The try covers only the fetch and the parse. ok runs later on the main thread,
            // outside this try, so an exception thrown inside ok does not reach fail.
            try {
                final JsonElement body = JsonParser.parseString(read(url));
                mainHandler.post(() -> ok.accept(body));
            } catch (final Exception e) {
                mainHandler.post(() -> fail.accept(e));
            }
        });
    }

    private static String read(String url) throws IOException {
        return HttpUtils.get(url);
    }

    /** The elements of a JSON array as items of the class. */
    public static List<XmlyNewBaseItem> items(JsonElement array, Class<? extends XmlyNewBaseItem> c) {
        List<XmlyNewBaseItem> out = new ArrayList<XmlyNewBaseItem>();
        // array must be a JSON array; an empty one gives an empty list. Gson maps each element
        // into a new instance of c.
        for (JsonElement e : array.getAsJsonArray())
            out.add(gson.fromJson(e, c));
        return out;
    }

    /**
     * The answer itself is expected to be the tag array, with no wrapping object.
     */
    public static void getCategoryTags(int categoryId, final XmlyListCallback cb) {
        get("v2/tags/list?category_id=" + categoryId + "&type=0",
                body -> cb.onSuccess(items(body, XmlyNewTagListItem.class)), cb::onError);
    }

    private static String tracksPath(long albumId, String sort, int page, int count) {
        return "albums/browse?album_id=" + albumId + "&sort=" + sort + "&page=" + page + "&count=" + count;
    }

    /** A page of the album's tracks (sort "asc", "desc" or "" for the album's order). */
    public static void getAlbumTracks(long albumId, String sort, int page, int count, final XmlyAlbumCallback cb) {
        get(tracksPath(albumId, sort, page, count), body -> {
            List<XmlyNewBaseItem> tracks = new ArrayList<XmlyNewBaseItem>();
            // Each track is mapped by Gson and then gets the nickname copied from its nested
            // announcer object. A track with no announcer object gets an empty string.
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray("tracks")) {
                XmlyNewAlbumListDetailItem track = gson.fromJson(e, XmlyNewAlbumListDetailItem.class);
                JsonObject announcer = e.getAsJsonObject().getAsJsonObject("announcer");
                track.announcer_nickname = announcer == null ? "" : announcer.get("nickname").getAsString();
                tracks.add(track);
            }
            // The page object is parsed from the whole answer after the tracks, and both reach the
            // callback together.
            cb.onSuccess(gson.fromJson(body, XmlyNewAlbumListItem.class), tracks);
        }, cb::onError);
    }

    /** The same request as getAlbumTracks, as a URL the speaker fetches itself. */
    public static String getAlbumTracksUrl(long albumId, String sort, int page, int count) {
        // Shares tracksPath with getAlbumTracks, so both ask for the same page. The returned URL
        // includes the access token current at call time.
        return url(tracksPath(albumId, sort, page, count));
    }

    public static String formatCreateTime(long createdAt) {
        // createdAt is milliseconds since the epoch, formatted in the device's default time zone.
        // For example, 86400000 gives 1970-01-02 when that zone is UTC. Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(createdAt));
    }
}
