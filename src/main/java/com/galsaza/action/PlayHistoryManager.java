package com.galsaza.action;

import android.content.Context;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.google.gson.Gson;

/** The songs played lately, kept as JSON in SharedPreferences. */
public class PlayHistoryManager {

    /** How many songs the history holds. */
    public int getCount() {
        String json = WAApplication.instance.getSharedPreferences("play_history", Context.MODE_PRIVATE)
                .getString("songs", null);
        return json == null ? 0 : new Gson().fromJson(json, AlbumInfo[].class).length;
    }
}
