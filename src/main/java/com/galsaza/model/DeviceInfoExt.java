/*
 * A Gson target for a speaker's player status: status, vol and uuid are read under those keys and
 * the other fields under their own names. The ByLocal setters change playback state on the phone
 * between reports.
 */
package com.galsaza.model;

import com.google.gson.annotations.SerializedName;

/** The live playback state of a speaker, as its player status tells it. */
public class DeviceInfoExt {
    public AlbumInfo albumInfo = new AlbumInfo();
    @SerializedName("status")
    private String dlnaPlayStatus = "STOPPED";
    private String dlnaPlayMedium = "";
    private String dlnaTrackSource = "";
    @SerializedName("vol")
    private int dlnaCurrentVolume;
    @SerializedName("uuid")
    private String deviceUUID;

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    /** "PLAYING", "PAUSED_PLAYBACK" or "STOPPED". */
    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public void setDlnaPlayMediumByLocal(String medium) {
        dlnaPlayMedium = medium;
    }

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSourceByLocal(String source) {
        dlnaTrackSource = source;
    }

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }
}
