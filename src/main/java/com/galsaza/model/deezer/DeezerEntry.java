/*
 * A plain holder that an entry's loader fills. list() hides which of its three list fields was
 * filled, and the static helpers read image URLs while tolerating missing images.
 */
package com.galsaza.model.deezer;

import java.util.List;

/**
 * One entry of the Deezer catalogue: a section, a list, a track, an album, an artist, a
 * playlist, a mix or an action. Entries carry the url to load them with; lists come in
 * children, page (with paging) or content.
 */
public class DeezerEntry {

    /** A list of entries with the url of its next page. */
    public static class Page {
        public List<DeezerEntry> items;
        public Paging paging;
    }

    public static class Paging {
        public String nextUrl;
    }

    public static class Image {
        public String url;
    }

    public String url;
    public String name;
    public String title;
    public String id;
    public String key;
    public String type;
    public String category;
    public String playlistId;
    public List<Image> images;
    public Image image;
    public DeezerEntryList children;
    public Page page;
    public Page content;
    public List<DeezerEntry> actions;
    /** Set on playable tracks only. */
    public Object playInfo;
    public DeezerEntry related;
    /** The playlists offered by an add-to-playlist entry. */
    public List<DeezerCategory> items;

    /**
     * Only the first image is used; a null or empty list gives null.
     */
    public static String getImageUrl(List<Image> images) {
        return images == null || images.isEmpty() ? null : imageUrl(images.get(0));
    }

    public static String imageUrl(Image image) {
        return image == null ? null : image.url;
    }

    /** The entries this entry lists, whichever of page, content or children holds them. */
    public List<DeezerEntry> list() {
        // Checked in the fixed order page, content, children: page wins when several are set. The
        // result is null when none are set, or when the chosen page has null items.
        if (page != null)
            return page.items;
        if (content != null)
            return content.items;
        // DeezerEntryList is itself a List, so children is returned as it is.
        return children;
    }
}
