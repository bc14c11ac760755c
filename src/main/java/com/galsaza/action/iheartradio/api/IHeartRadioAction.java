/*
 * Calls the iHeartRadio web API from a shared cached pool and hands results to callbacks on the
 * main thread. Every request goes through Call, which starts itself in its constructor, parses the
 * body with Gson into a given Type and calls done or failed from a posted Runnable. loadList,
 * loadKeyed and change adapt Call to the list, keyed and action callbacks. Successful loads
 * refresh the static caches of categories, per-device favourites and artist image URLs. Favourite
 * and explicit-content changes send the profileId of the user that IHeartRadioActionManager holds
 * for a device key.
 */
package com.galsaza.action.iheartradio.api;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.model.newiheartradio.NIHRSignUpItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.ArtistItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioCategory;
import com.galsaza.model.newiheartradio.model.IHeartRadioFavorite;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioStation;
import com.galsaza.model.newiheartradio.model.RadioItem2;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.model.newiheartradio.model.TalkShowItem;
import com.galsaza.model.newiheartradio.model.TrackItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the iHeartRadio web API (IHeartRadioApi.getBaseUrl()); answers reach the callbacks
 * on the main thread. Categories, favourites and artist images are cached.
 */
public class IHeartRadioAction {

    public interface ListCallback<T> {
        void onSuccess(List<T> items, boolean hasMoreData);

        void onFailure(Throwable error);
    }

    /** Answers a load for a key (category, keyword) with the key, so stale answers can be told apart. */
    public interface OnAlbumLoadListener<T, K> {
        void onSuccess(K key, List<T> items, boolean hasMoreData);

        void onFailure(K key, Throwable error);
    }

    public interface ImageCallback<K> {
        void onArtistImage(K artistId, String imageUrl, boolean fromCache);

        void onArtistError(Throwable error, K artistId);
    }

    /** Result of a change: favourites, explicit content. */
    public interface ActionCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    public interface IHeartRadioSignUpCallback {
        void onResult(NIHRSignUpItem item);

        void onError(String message);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * Written only in the main-thread callback of a successful loadCategories.
     */
    private static List<IHeartRadioCategory> categories;
    /** By device key, which may be null (a speaker whose uuid is not known). */
    private static final Map<String, List<IHeartRadioFavorite>> favorites = new HashMap<String, List<IHeartRadioFavorite>>();
    /**
     * A ConcurrentHashMap, so getArtistImage can be called from any thread while callbacks write.
     */
    private static final Map<String, String> artistImages = new ConcurrentHashMap<String, String>();

    /** One request; form null makes it a GET. Blocks: call it off the main thread. */
    static String request(String path, String form) throws IOException {
        // A non-null form makes the call a POST with that body; the path is appended to the base
        // URL unchanged.
        return HttpUtils.request(form == null ? "GET" : "POST", IHeartRadioApi.getBaseUrl() + path, form);
    }

    /** "a=1&b=2" from name, value pairs. */
    static String query(String... pairs) {
        // Reads the arguments two at a time: query("id", "7", "q", "a b") gives "id=7&q=a+b". A
        // null value is sent as empty, names are not encoded, and an odd number of arguments
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder q = new StringBuilder();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                q.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            // The JVM always supports UTF-8, so the checked exception from encode is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        return q.toString();
    }

    /** A request whose answer is parsed as type, then handed to done on the main thread (null on failure with error). */
    private abstract static class Call<R> implements Runnable {
        final String path;
        final String form;
        final Type type;

        Call(String path, String form, Type type) {
            this.path = path;
            this.form = form;
            this.type = type;
            // The request is queued as soon as an instance is constructed, after the fields are
            // set, so the anonymous subclasses below are built only for this effect and never
            // stored.
            executor.execute(this);
        }

        @Override
        public void run() {
            R result = null;
            Throwable error = null;
            try {
                // Network, HTTP and JSON errors all end up in error, so exactly one of done and
                // failed runs.
                result = gson.fromJson(request(path, form), type);
            } catch (Exception e) {
                error = e;
            }
            final R r = result;
            final Throwable t = error;
            // Posted so done and failed, and the static caches they update, run only on the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (t == null) {
                        done(r);
                    } else {
                        failed(t);
                    }
                }
            });
        }

        abstract void done(R result);

        abstract void failed(Throwable error);
    }

    private static <T> void loadList(String path, Type type, final int limit, final ListCallback<T> callback) {
        new Call<List<T>>(path, null, type) {
            @Override
            void done(List<T> items) {
                // hasMoreData is true when a full page came back: with limit 20, 20 items mean
                // more may follow and 12 mean the end. With Integer.MAX_VALUE as limit it is false
                // in practice.
                callback.onSuccess(items, items.size() >= limit);
            }

            @Override
            void failed(Throwable error) {
                callback.onFailure(error);
            }
        };
    }

    private static <T> void loadKeyed(String path, Type type, final String key, final boolean isMore,
                                      final OnAlbumLoadListener<T, String> listener) {
        new Call<List<T>>(path, null, type) {
            @Override
            void done(List<T> items) {
                // isMore is the caller's own flag handed back with the key; the item count is not
                // checked here.
                listener.onSuccess(key, items, isMore);
            }

            @Override
            void failed(Throwable error) {
                listener.onFailure(key, error);
            }
        };
    }

    private static void change(String path, String form, final ActionCallback callback) {
        // The reply is parsed only to tell success from failure; its content is ignored.
        new Call<JsonObject>(path, form, JsonObject.class) {
            @Override
            void done(JsonObject result) {
                // A null callback makes the change fire-and-forget.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            void failed(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
    }

    public static void signUp(String email, String password, String zip, String birthYear,
                              final IHeartRadioSignUpCallback callback) {
        // A form-encoded POST; a failure reaches onError only as its message, which may be null.
        new Call<NIHRSignUpItem>("/account/signup", query("email", email, "password", password, "zipCode", zip,
                "birthYear", birthYear), NIHRSignUpItem.class) {
            @Override
            void done(NIHRSignUpItem result) {
                callback.onResult(result);
            }

            @Override
            void failed(Throwable error) {
                callback.onError(error.getMessage());
            }
        };
    }

    public static List<IHeartRadioCategory> getCachedCategories() {
        return categories;
    }

    public static void loadCategories(boolean refresh, final ListCallback<IHeartRadioCategory> callback) {
        // Without refresh, a cached list is answered synchronously, before this method returns,
        // with no request made.
        if (!refresh && categories != null) {
            callback.onSuccess(categories, false);
            return;
        }
        // Integer.MAX_VALUE as limit treats the categories as one whole page, so hasMoreData comes
        // back false.
        loadList("/categories", new TypeToken<List<IHeartRadioCategory>>() {
        }.getType(), Integer.MAX_VALUE, new ListCallback<IHeartRadioCategory>() {
            @Override
            public void onSuccess(List<IHeartRadioCategory> items, boolean hasMoreData) {
                categories = items;
                callback.onSuccess(items, hasMoreData);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** Live stations of the category named. */
    public static void loadLiveStations(String categoryName, boolean refresh,
                                        OnAlbumLoadListener<IHeartRadioStation, String> listener) {
        // The key handed back is categoryName itself, and isMore is always false for these
        // category lists.
        loadKeyed("/live?" + query("category", categoryName), new TypeToken<List<IHeartRadioStation>>() {
        }.getType(), categoryName, false, listener);
    }

    /** Custom (artist) radio of the category. */
    public static void loadStations(String categoryId, boolean refresh,
                                    OnAlbumLoadListener<IHeartRadioItem, String> listener) {
        // The same as loadLiveStations, with the category id as both the query value and the key.
        loadKeyed("/custom?" + query("category", categoryId), new TypeToken<List<IHeartRadioItem>>() {
        }.getType(), categoryId, false, listener);
    }

    /** Podcasts of the category. */
    public static void loadAlbums(String categoryId, boolean refresh,
                                  OnAlbumLoadListener<RadioItem2, String> listener) {
        loadKeyed("/podcasts?" + query("category", categoryId), new TypeToken<List<RadioItem2>>() {
        }.getType(), categoryId, false, listener);
    }

    /** The episodes of a podcast (id and name). */
    public static void loadEpisodes(String podcastId, ListCallback<IHeartRadioItem> callback) {
        loadList("/podcasts/episodes?" + query("id", podcastId), new TypeToken<List<IHeartRadioItem>>() {
        }.getType(), Integer.MAX_VALUE, callback);
    }

    /** The "Perfect For" list. */
    public static void loadListItems(ListCallback<IHeartRadioItem> callback) {
        loadList("/perfectfor", new TypeToken<List<IHeartRadioItem>>() {
        }.getType(), Integer.MAX_VALUE, callback);
    }

    /** The cached image of the artist, or "". */
    public static String getArtistImage(String artistId) {
        String url = artistImages.get(artistId);
        // A missing artist gives "" rather than null.
        return url == null ? "" : url;
    }

    public static void loadArtistImage(final String artistId, boolean refresh, final ImageCallback<String> callback) {
        // A cached hit answers synchronously with fromCache true; otherwise the image is fetched
        // and the callback later gets fromCache false.
        if (!refresh && artistImages.containsKey(artistId)) {
            callback.onArtistImage(artistId, artistImages.get(artistId), true);
            return;
        }
        new Call<JsonObject>("/artists/image?" + query("id", artistId), null, JsonObject.class) {
            @Override
            void done(JsonObject result) {
                // The reply must carry a string imageUrl; without it this throws in the
                // main-thread callback instead of reaching onArtistError.
                String url = result.get("imageUrl").getAsString();
                artistImages.put(artistId, url);
                callback.onArtistImage(artistId, url, false);
            }

            @Override
            void failed(Throwable error) {
                callback.onArtistError(error, artistId);
            }
        };
    }

    private static String searchPath(String type, NIHeartRadioGetUserInfoItem user, String keyword, int start, int size) {
        // start and size become offset and limit, so start 20 and size 20 ask for results 21 to
        // 40; with no user an empty profileId is sent.
        return "/search?" + query("type", type, "keyword", keyword, "offset", String.valueOf(start),
                "limit", String.valueOf(size), "profileId", user == null ? "" : user.profileId);
    }

    public static void searchStations(NIHeartRadioGetUserInfoItem user, String keyword, int start, int size,
                                      boolean isMore, OnAlbumLoadListener<StationItem, String> listener) {
        // Searches are keyed by keyword, so each answer comes back tagged with the text it belongs
        // to.
        loadKeyed(searchPath("stations", user, keyword, start, size), new TypeToken<List<StationItem>>() {
        }.getType(), keyword, isMore, listener);
    }

    public static void searchArtists(NIHeartRadioGetUserInfoItem user, String keyword, int start, int size,
                                     boolean isMore, OnAlbumLoadListener<ArtistItem, String> listener) {
        loadKeyed(searchPath("artists", user, keyword, start, size), new TypeToken<List<ArtistItem>>() {
        }.getType(), keyword, isMore, listener);
    }

    public static void searchTracks(NIHeartRadioGetUserInfoItem user, String keyword, int start, int size,
                                    boolean isMore, OnAlbumLoadListener<TrackItem, String> listener) {
        loadKeyed(searchPath("tracks", user, keyword, start, size), new TypeToken<List<TrackItem>>() {
        }.getType(), keyword, isMore, listener);
    }

    public static void searchTalkShows(NIHeartRadioGetUserInfoItem user, String keyword, int start, int size,
                                       boolean isMore, OnAlbumLoadListener<TalkShowItem, String> listener) {
        loadKeyed(searchPath("talkshows", user, keyword, start, size), new TypeToken<List<TalkShowItem>>() {
        }.getType(), keyword, isMore, listener);
    }

    /** The profile of the user logged in on the device with this key. */
    private static String profileId(String deviceKey) {
        NIHeartRadioGetUserInfoItem user = IHeartRadioActionManager.getInstance().getUserInfo(deviceKey);
        // Null when no user is stored for the key; query then sends profileId as empty.
        return user == null ? null : user.profileId;
    }

    /** The cached favourites of the user of the device with this key (null before a load). */
    public static List<IHeartRadioFavorite> getFavorites(String deviceKey) {
        return favorites.get(deviceKey);
    }

    public static void loadFavorites(final String deviceKey, int limit, int offset, boolean refresh,
                                     final ListCallback callback) {
        // offset and limit page through the favourites, and only the latest page is cached,
        // replacing the device's earlier one.
        loadList("/favorites?" + query("profileId", profileId(deviceKey), "offset", String.valueOf(offset),
                "limit", String.valueOf(limit)), new TypeToken<List<IHeartRadioFavorite>>() {
        }.getType(), limit, new ListCallback<IHeartRadioFavorite>() {
            @Override
            public void onSuccess(List<IHeartRadioFavorite> items, boolean hasMoreData) {
                // Stored before the callback runs, so getFavorites already returns the new page
                // inside onSuccess.
                favorites.put(deviceKey, items);
                callback.onSuccess(items, hasMoreData);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    private static String currentKey() {
        return IHeartRadioActionManager.getInstance().currentDeviceKey();
    }

    public static void addLiveFavorite(String stationId, ActionCallback callback) {
        // Uses the user of the current speaker, looked up when the call is made.
        change("/favorites/add", query("profileId", profileId(currentKey()), "type", "LIVE", "id", stationId), callback);
    }

    public static void addCustomFavorite(String artistId, String trackId, String featuredStationId,
                                         ActionCallback callback) {
        // Adds the artist as type ARTIST for the current speaker's user.
        change("/favorites/add", query("profileId", profileId(currentKey()), "type", "ARTIST", "id", artistId), callback);
    }

    public static void deleteFavorite(String type, String favoriteId, ActionCallback callback) {
        change("/favorites/delete", query("profileId", profileId(currentKey()), "id", favoriteId), callback);
    }

    /** Turns explicit content (custom radio) on or off for the user of the device with this key. */
    public static void setExplicitContent(String deviceKey, boolean on, ActionCallback callback) {
        // Sends "1" for on and "0" for off; the device key is given explicitly here, while the
        // favourite changes use the current speaker.
        change("/account/customRadio", query("profileId", profileId(deviceKey), "value", on ? "1" : "0"), callback);
    }
}
