/*
 * Pairs a play-queue source item with its tracks; both are stored as given, with no copying or
 * checks.
 */
package com.galsaza.model;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/** A source queue with its tracks, as picked for an alarm. */
public class AlbumSource {
    public SourceItemBase source;
    public List<AlbumInfo> tracks;

    public AlbumSource(SourceItemBase source, List<AlbumInfo> tracks) {
        this.source = source;
        this.tracks = tracks;
    }
}
