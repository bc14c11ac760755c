/*
 * Keeps the chosen days as a sorted list without duplicates, read and changed through these
 * methods while an alarm is edited.
 */
package com.galsaza.view.alarm.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The repeat days of the alarm being edited, 0 = Monday .. 6 = Sunday; no day means once. */
public class AlarmRepeatBean {
    private List<Integer> days = new ArrayList<Integer>();

    /** Keeps a copy, so the alarm the days came from is not changed. */
    public void setDays(List<Integer> days) {
        this.days = new ArrayList<Integer>(days);
    }

    public List<Integer> getDays() {
        return days;
    }

    public boolean isOnce() {
        return days.isEmpty();
    }

    /** Once clears every day; not once leaves the days as they are. */
    public void setOnce(boolean once) {
        if (once) {
            days.clear();
        }
    }

    public boolean hasDay(int day) {
        return days.contains(day);
    }

    public void addDay(int day) {
        if (!days.contains(day)) {
            days.add(day);
            // Sorting after each add keeps the days ascending: adding 0 to [2, 4] gives [0, 2, 4].
            Collections.sort(days);
        }
    }

    public void removeDay(int day) {
        // Boxed so the day is removed by value: removeDay(3) on [1, 3] removes 3 instead of the
        // element at index 3.
        days.remove(Integer.valueOf(day));
    }

    public boolean hasAnyDay() {
        return !days.isEmpty();
    }
}
