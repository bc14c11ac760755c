/*
 * Plain data holder filled through its setters; AlarmMusicAdapter reads title and sourceName,
 * using sourceName to find a string resource for the label.
 */
package com.galsaza.view.alarm.bean;

/** A row of the alarm music menu: a source the alarm can play from. */
public class AlarmMusicItem {
    public String title;
    public String sourceName;
    public int type;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
