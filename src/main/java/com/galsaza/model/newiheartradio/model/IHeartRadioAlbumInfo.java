/*
 * Turns each kind of catalogue entry into an AlbumInfo through one convert overload per type. All
 * of them share of(), which sets title and presetName to the name, fills playUri from an
 * IHeartRadioApi URL format and the entry's id, and keeps the original entry in its matching
 * field.
 */
package com.galsaza.model.newiheartradio.model;

import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio entry as an album of the more menu or an alarm; one of the items is set, and
 * playUri is the address that the speaker plays it from, as the pages play it ("" for a talk show).
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public String presetName;
    public StationItem SearchStationItem;
    public ArtistItem SearchArtistItem;
    public TrackItem SearchSongItem;
    public TalkShowItem SearchPodcastItem;
    public IHeartRadioItem CustomRadioItem;
    public IHeartRadioStation LiveRadioItem;

    private static IHeartRadioAlbumInfo of(String name, String format, String id) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.presetName = name;
        info.title = name;
        // A null format means the entry has no play address, so playUri becomes "" and id is
        // ignored.
        info.playUri = format == null ? "" : String.format(format, id);
        info.sourceType = "iHeartRadio";
        return info;
    }

    public static AlbumInfo convert(StationItem item) {
        IHeartRadioAlbumInfo info = of(item.name, IHeartRadioApi.getStationUrlFormat(), item.id);
        info.SearchStationItem = item;
        return info;
    }

    public static AlbumInfo convert(ArtistItem item) {
        IHeartRadioAlbumInfo info = of(item.name, IHeartRadioApi.getArtistUrlFormat(), item.id);
        info.SearchArtistItem = item;
        return info;
    }

    public static AlbumInfo convert(TrackItem item) {
        // Tracks do not extend IHeartRadioItem, so title and trackId stand in for name and id.
        IHeartRadioAlbumInfo info = of(item.title, IHeartRadioApi.getTrackUrlFormat(), item.trackId);
        info.SearchSongItem = item;
        return info;
    }

    public static AlbumInfo convert(TalkShowItem item) {
        IHeartRadioAlbumInfo info = of(item.name, null, null);
        info.SearchPodcastItem = item;
        return info;
    }

    public static AlbumInfo convert(IHeartRadioStation item) {
        IHeartRadioAlbumInfo info = of(item.name, IHeartRadioApi.getStationUrlFormat(), item.id);
        info.LiveRadioItem = item;
        return info;
    }

    /**
     * Overloads are picked by static type: a StationItem held in an IHeartRadioItem variable lands
     * here, not in convert(StationItem).
     */
    public static AlbumInfo convert(IHeartRadioItem item) {
        // A custom radio plays only when it is an artist's.
        boolean artist = item.type.toUpperCase().contains("ARTIST");
        // type must be non-null. For example "artist" and "ARTIST" both match, while "LIVE" gives
        // an empty playUri.
        IHeartRadioAlbumInfo info = of(item.name, artist ? IHeartRadioApi.getArtistUrlFormat() : null, item.id);
        info.CustomRadioItem = item;
        return info;
    }
}
