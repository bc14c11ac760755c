/*
 * Plain data holder that AlarmRateAdapter binds to one option row.
 */
package com.galsaza.view.alarm.bean;

/** A weekday row of the repeat page. */
public class AlarmRateItem {
    public String label;
    /** 1 when the day is ticked. */
    public int checked;
}
