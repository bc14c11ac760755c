/*
 * Wraps one page of artist results as a list.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

/** A page of artists found. */
public class SearchArtistsData extends QobuzBaseItem {
    public List<SearchArtistsItem> mArtistsItemList;
}
