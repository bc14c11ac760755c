/*
 * A mutable holder: type and mCurrList are public and also settable. The list is kept as given, so
 * later changes to it show through.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.util.List;

/** The weekdays picked for a schedule's repeat, posted on the EventBus. */
public class IOT4NormalEventMessage {
    public int type;
    public List<IOT4NormalWeekdayItem> mCurrList;

    public void setType(int type) {
        this.type = type;
    }

    public void setmCurrList(List<IOT4NormalWeekdayItem> list) {
        mCurrList = list;
    }
}
