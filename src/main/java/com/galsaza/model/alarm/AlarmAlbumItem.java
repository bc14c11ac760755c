/*
 * Wraps the alarm's chosen music as an untyped payload and derives from it, by testing the
 * payload's runtime type, the URL and start index that the alarm plays; name, title and preset
 * index are filled in afterwards through setters.
 */
package com.galsaza.model.alarm;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.AlbumSource;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

/** The music picked for an alarm: its source type and what was picked (track, queue or preset). */
public class AlarmAlbumItem {
    public String sourceType;
    /**
     * Expected to be an a, AlbumInfo, AlbumSource or SourceItemBase; any other type yields url ""
     * and index 0.
     */
    public Object payload;
    public String name;
    public String title;
    public int presetIndex;

    public AlarmAlbumItem(String sourceType, Object payload) {
        this.sourceType = sourceType;
        this.payload = payload;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    /** The queue's or stream's URL that the pick plays; "" for a preset or a channel that its name names. */
    public String url() {
        if (payload instanceof a) {
            return ((a) payload).c;
        }
        if (payload instanceof AlbumInfo) {
            return ((AlbumInfo) payload).playUri;
        }
        return source() == null ? "" : source().SearchUrl;
    }

    /** One-based index of the track that the picked queue starts at, 0 for none. */
    public int index() {
        if (payload instanceof a) {
            return ((a) payload).f;
        }
        // A source's LastPlayIndex must be empty or parse as an int, or parseInt throws
        // NumberFormatException; an AlbumInfo payload has no source, so it gives 0.
        return source() == null || source().LastPlayIndex.isEmpty() ? 0 : Integer.parseInt(source().LastPlayIndex);
    }

    private SourceItemBase source() {
        // An AlbumSource is unwrapped to the source it holds, so url() and index() treat it like a
        // bare SourceItemBase.
        if (payload instanceof AlbumSource) {
            return ((AlbumSource) payload).source;
        }
        return payload instanceof SourceItemBase ? (SourceItemBase) payload : null;
    }
}
