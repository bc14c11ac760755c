/*
 * Copies the first presetCount entries of the queue into a new list, or all of them when the queue
 * is shorter: 10 entries and 6 presets give 6, and 3 entries give 3.
 */
package com.galsaza.view.dlg;

import org.teleal.cling.support.playqueue.callback.b.b;

import java.util.ArrayList;
import java.util.List;

public class PresetFilter {

    /**
     * The entries of the first presetCount preset slots, in slot order, so that an entry's list
     * position is its slot number minus one.
     */
    public static List<b> filterByPreset(List<b> queue, int presetCount) {
        return new ArrayList<b>(queue.subList(0, Math.min(presetCount, queue.size())));
    }
}
