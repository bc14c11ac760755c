/*
 * coverReleaseItem returns its argument as is, since an album is already a release item.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album found by a search or kept as favourite. */
public class SearchAlbumsItem extends QobuzNewReleasesItem {

    public QobuzNewReleasesItem coverReleaseItem(SearchAlbumsItem item) {
        return item;
    }
}
