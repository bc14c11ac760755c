/*
 * An immutable pair of a repeat type and its day text, both fixed at construction and read through
 * the getters.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

/** A light schedule's repeat: its type and the days it names (weekday abbreviations). */
public class IOT4NormalRateItem {
    private final int type;
    private final String rate;

    public IOT4NormalRateItem(int type, String rate) {
        this.type = type;
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public String getRate() {
        return rate;
    }
}
