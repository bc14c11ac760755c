// Stand-in for the phone media-server library (org.wireme.mediaserver): one page of a local music
// search.
package org.wireme.mediaserver;

import com.galsaza.model.AlbumInfo;

import java.util.Collection;

public class MusicSplitPageItem {
    /** Tracks to page through; null means the phone's whole library. */
    Collection<AlbumInfo> items;
    int pageSize;
    /** 1-based. */
    public int page;
    /** 0 artist, 1 album, 2 title. */
    public int classify;

    public MusicSplitPageItem(boolean search, Collection<AlbumInfo> items, int page, int classify) {
        this(search, items.size(), page, classify);
        this.items = items;
    }

    public MusicSplitPageItem(boolean search, int pageSize, int page, int classify) {
        this.pageSize = pageSize;
        this.page = page;
        this.classify = classify;
    }
}
