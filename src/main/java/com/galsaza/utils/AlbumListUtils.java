/*
 * Copies track lists shallowly: the new list is separate, but the AlbumInfo objects inside it are
 * shared.
 */
package com.galsaza.utils;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists of tracks. */
public class AlbumListUtils {

    /** The copy of a list that is handed to a play queue, so later changes to the list leave the queue alone. */
    public static List<AlbumInfo> toQueueList(List<AlbumInfo> albums) {
        // A null list throws NullPointerException.
        return new ArrayList<AlbumInfo>(albums);
    }
}
