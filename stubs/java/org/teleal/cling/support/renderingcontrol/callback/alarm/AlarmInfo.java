// Stand-in for the vendor UPnP alarm extension: one alarm on the speaker.
package org.teleal.cling.support.renderingcontrol.callback.alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmInfo {
    public String name = "";
    public boolean enable = true;
    /** "HH:mm:ss" */
    public String time = "00:00:00";
    public int volume = 50;
    /** Repeat days, 0 = Monday .. 6 = Sunday; none means once. */
    public List<Integer> days = new ArrayList<Integer>();
    public String sourceName = "";
    public String sourceTitle = "";
    /** The preset key played, 0 for none. */
    public int presetIndex;
    /** The queue's or stream's URL played, "" for a preset or a channel that sourceTitle names. */
    public String sourceUrl = "";
    /** One-based index of the track the queue starts at, 0 for none. */
    public int sourceIndex;

    public String getName() {
        return name;
    }

    public List<Integer> getDaysSpecial() {
        return days;
    }

    public AlarmInfo deepCopy() {
        AlarmInfo copy = new AlarmInfo();
        copy.name = name;
        copy.enable = enable;
        copy.time = time;
        copy.volume = volume;
        copy.days = new ArrayList<Integer>(days);
        copy.sourceName = sourceName;
        copy.sourceTitle = sourceTitle;
        copy.presetIndex = presetIndex;
        copy.sourceUrl = sourceUrl;
        copy.sourceIndex = sourceIndex;
        return copy;
    }
}
