/*
 * Fetches radio items over HTTP on a shared thread pool and parses the JSON with one Gson. get
 * runs the request off the main thread and posts either the body or the exception back to it, so
 * callbacks may touch views. requestItem and requestList build on get: one swaps a fully loaded
 * item into a copy of a list, the other parses a whole list, and both pass failures straight to
 * the callback.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import com.galsaza.utils.http.HttpUtils;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.medion.speaker.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads stations and podcasts from the radio service (base URL: the radio_base_url setting). */
public class RadioDataLoader {

    public interface RadioDataCallback {
        /** items: the requested list with the requested item loaded in full, in the same order. */
        void onItemLoaded(String requestType, int id, List<RadioItem> items);

        /** listType: 1 the whole list. */
        void onListLoaded(String requestType, int id, int listType, List<RadioItem> items);

        void onFailure(Throwable error);
    }

    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /** GETs path of the radio service; its reply (a String) or the error arrives on the main thread. */
    public static void get(final String path, final ApiCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path is appended to the base URL, e.g. "/recent", or "/items/" plus an
                    // id.
                    final String body = HttpUtils.get(WAApplication.instance.getString(R.string.radio_base_url) + path);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception thrown while reading the base URL or requesting reaches
                    // onFailure on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /** Loads the item in full and answers with a copy of list in which it replaces item. */
    public void requestItem(final List<RadioItem> list, final RadioItem item, final int id, final RadioDataCallback callback) {
        get("/items/" + id, new ApiCallback() {
            @Override
            public void onSuccess(Object body) {
                // The copy leaves the caller's list unchanged; item must be in it, since indexOf
                // finds its slot by equals.
                List<RadioItem> items = new ArrayList<RadioItem>(list);
                items.set(items.indexOf(item), gson.fromJson((String) body, RadioItem.class));
                callback.onItemLoaded("item", id, items);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Loads a list of the service: "recent" (the recently played, latest first) or "items" (all). */
    public void requestList(final String list, final RadioDataCallback callback) {
        get("/" + list, new ApiCallback() {
            @Override
            public void onSuccess(Object body) {
                // The TypeToken carries the element type, which a plain List class would lose, so
                // Gson builds RadioItem objects.
                List<RadioItem> items = gson.fromJson((String) body, new TypeToken<List<RadioItem>>() {}.getType());
                // Id 0 and list type 1 are fixed here, because this is always the whole list.
                callback.onListLoaded(list, 0, 1, items);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
