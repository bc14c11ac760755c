package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/** An iHeartRadio entry as an album of the more menu or an alarm; one of the items is set. */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public String presetName;
    public StationItem SearchStationItem;
    public ArtistItem SearchArtistItem;
    public TrackItem SearchSongItem;
    public TalkShowItem SearchPodcastItem;
    public IHeartRadioItem CustomRadioItem;
    public IHeartRadioStation LiveRadioItem;

    private static IHeartRadioAlbumInfo of(String name) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.presetName = name;
        info.title = name;
        info.sourceType = "iHeartRadio";
        return info;
    }

    public static AlbumInfo convert(StationItem item) {
        IHeartRadioAlbumInfo info = of(item.name);
        info.SearchStationItem = item;
        return info;
    }

    public static AlbumInfo convert(ArtistItem item) {
        IHeartRadioAlbumInfo info = of(item.name);
        info.SearchArtistItem = item;
        return info;
    }

    public static AlbumInfo convert(TrackItem item) {
        IHeartRadioAlbumInfo info = of(item.title);
        info.SearchSongItem = item;
        return info;
    }

    public static AlbumInfo convert(TalkShowItem item) {
        IHeartRadioAlbumInfo info = of(item.name);
        info.SearchPodcastItem = item;
        return info;
    }

    public static AlbumInfo convert(IHeartRadioStation item) {
        IHeartRadioAlbumInfo info = of(item.name);
        info.LiveRadioItem = item;
        return info;
    }

    public static AlbumInfo convert(IHeartRadioItem item) {
        IHeartRadioAlbumInfo info = of(item.name);
        info.CustomRadioItem = item;
        return info;
    }
}
