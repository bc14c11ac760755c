/*
 * Carries what a preset save needs, from the calling activity and view to the source's URL,
 * metadata and queue name, in public fields that the caller fills.
 */
package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A request to save a source to one of the speaker's preset keys. */
public class PresetModeItem {
    public Activity activity;
    public View parent;
    public int search_id;
    public String searchUrl;
    public String title;
    public int search_page;
    public int page_count;
    public String strImgUrl;
    public List<AlbumInfo> albumlist;
    public String queueName;
    public String sourceType;
    public boolean isRadio;
    public String Metadata;
    public String Url;
    public String loginUserName;

    /** The local time as a suffix that makes a queue name unique. */
    public static String getLocalFormatTime() {
        // Builds a fresh formatter on each call, so threads share no formatter state; two calls
        // within one millisecond return the same suffix.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
