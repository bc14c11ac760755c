package com.galsaza.model;

/** The live playback state of a speaker. */
public class DeviceInfoExt {
    public AlbumInfo albumInfo = new AlbumInfo();
    private String dlnaPlayStatus = "STOPPED";
    private String dlnaPlayMedium = "";
    private String dlnaTrackSource = "";
    private int dlnaCurrentVolume;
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

    /** E.g. "SONGLIST-NETWORK" while the speaker plays a queue of network tracks. */
    public void setDlnaPlayMedium(String medium) {
        dlnaPlayMedium = medium;
    }

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }
}
