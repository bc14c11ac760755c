/*
 * A Serializable weekday row: title is shown, abbreviation and number identify the day, and enable
 * marks it chosen, which WeekdayAdapter shows as a tick.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.io.Serializable;

/** One row of the weekday picker. */
public class IOT4NormalWeekdayItem implements Serializable {
    /** Abbreviation and number of Everyday, then of Sunday to Saturday. */
    public static String[][] AllWeekday = {{"Everyday", "7"}, {"Sun", "0"}, {"Mon", "1"}, {"Tue", "2"},
            {"Wed", "3"}, {"Thu", "4"}, {"Fri", "5"}, {"Sat", "6"}};

    public String title;
    public String abbreviation;
    public String number;
    /**
     * Starts false, so a new row is unticked until setEnable(true).
     */
    public boolean enable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
