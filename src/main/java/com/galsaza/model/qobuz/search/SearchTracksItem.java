package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;

/** A track kept as favourite or bought. */
public class SearchTracksItem extends PlaylistDetailItem {
}
