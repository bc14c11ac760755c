/*
 * Caches sort keys in a private SharedPreferences file named sort_keys, keyed by the original
 * text. get returns null for text that was never stored.
 */
package com.galsaza.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/** Sort keys (pinyin) of titles, artists and albums, kept on the phone so they are worked out once. */
public class SortKeyCache {

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("sort_keys", Context.MODE_PRIVATE);
    }

    /** The stored sort key of the text, or null. */
    public static String get(String text) {
        return prefs().getString(text, null);
    }

    public static void put(String text, String sortKey) {
        // apply writes to disk in the background, but get sees the new value at once.
        prefs().edit().putString(text, sortKey).apply();
    }
}
