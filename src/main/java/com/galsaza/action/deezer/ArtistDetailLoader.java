/*
 * Fetches a Deezer JSON entry by URL on a shared cached pool, parses it as DeezerEntry and keeps
 * the latest parse for each URL in a concurrent map. Both load overloads start a fetch and return
 * at once with whatever the map holds for that URL. That is null the first time, so a screen can
 * show cached data now and update when the callback runs on the main thread. The overload taking
 * LoadCallback2 adapts it to the paged LoadCallback with append false. get is the blocking HTTP
 * helper, also used by DeezerLoginAction.
 */
package com.galsaza.action.deezer;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.deezer.DeezerEntry;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a Deezer catalogue entry by its url. load returns the entry last loaded from that url
 * (or null) at once, then fetches it again and answers on the main thread.
 */
public class ArtistDetailLoader {

    public interface LoadCallback2<T> {
        void onSuccess(T result);

        void onFailure(Throwable error);
    }

    /** For paged lists: append tells whether the page continues the one shown. */
    public interface LoadCallback<T> {
        void onSuccess(T result, boolean append);

        void onFailure(Throwable error, boolean append);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, DeezerEntry> cache = new ConcurrentHashMap<String, DeezerEntry>();
    private static final Gson gson = new Gson();

    public static DeezerEntry load(final String url, final LoadCallback2<DeezerEntry> callback) {
        fetch(url, new LoadCallback<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry result, boolean append) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable error, boolean append) {
                callback.onFailure(error);
            }
        }, false);
        // Read just after the fetch is queued on another thread, so this is usually the entry from
        // an earlier load, though a very fast fetch may already have replaced it.
        return cache.get(url);
    }

    public static DeezerEntry load(String url, boolean append, LoadCallback<DeezerEntry> callback) {
        fetch(url, callback, append);
        return cache.get(url);
    }

    private static void fetch(final String url, final LoadCallback<DeezerEntry> callback, final boolean append) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeezerEntry entry = null;
                Throwable error = null;
                try {
                    entry = gson.fromJson(get(url), DeezerEntry.class);
                    // ConcurrentHashMap refuses null values, so a body that parses to null throws
                    // here and is reported as a failure, not a success.
                    cache.put(url, entry);
                } catch (Exception e) {
                    error = e;
                }
                // Copied into finals for the posted Runnable; failure decides which callback runs.
                final DeezerEntry result = entry;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // append is handed back unchanged, so the caller knows whether to add the
                        // page to the list or replace it.
                        if (failure == null)
                            callback.onSuccess(result, append);
                        else
                            callback.onFailure(failure, append);
                    }
                });
            }
        });
    }

    /** The body of a GET; blocks, so call it off the main thread. */
    static String get(String url) throws IOException {
        return HttpUtils.get(url);
    }
}
