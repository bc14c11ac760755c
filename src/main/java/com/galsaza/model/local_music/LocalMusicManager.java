/*
 * Builds the alarm's source rows from a fixed list of source names.
 */
package com.galsaza.model.local_music;

import android.content.Context;

import com.galsaza.view.alarm.bean.AlarmMusicItem;

import java.util.ArrayList;

/** The music sources an alarm can play from: those whose pages AlarmMusicSelectActivity opens. */
public class LocalMusicManager {

    private static final String[] ALARM_SOURCES = {
            "Douban", "iHeartRadio", "Ximalaya", "Rhapsody", "Tidal", "UPnPServer"
    };

    public static ArrayList<AlarmMusicItem> getAlarmMusicSources(Context context) {
        // Each call returns new items in the array's order, so callers may change them without
        // touching the constant.
        ArrayList<AlarmMusicItem> items = new ArrayList<AlarmMusicItem>();
        for (String name : ALARM_SOURCES) {
            AlarmMusicItem item = new AlarmMusicItem();
            // The title and the source name are the same string; no translation happens here.
            item.setTitle(name);
            item.setSourceName(name);
            items.add(item);
        }
        return items;
    }
}
