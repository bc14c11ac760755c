package com.galsaza.model.alarm;

/** The music picked for an alarm: its source type and what was picked (track, queue or preset). */
public class AlarmAlbumItem {
    public String sourceType;
    public Object payload;
    public String name;
    public String title;
    public int presetIndex;

    public AlarmAlbumItem(String sourceType, Object payload) {
        this.sourceType = sourceType;
        this.payload = payload;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }
}
