/*
 * Wraps one page of album results as a list.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

/** A page of albums found. */
public class SearchAlbumsData extends QobuzBaseItem {
    public List<SearchAlbumsItem> mAlbumItemsList;
}
