package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.artist.SimilarArtistItem;

/** An artist found by a search or kept as favourite. */
public class SearchArtistsItem extends SimilarArtistItem {
}
