/*
 * The Gson target for the alarm JSON. The annotation maps the alarms array onto mAlarmsList, and
 * the list starts empty, so a body without that key still yields an empty list rather than null.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The speaker's Alexa alarms; posted on the EventBus, it asks the alarm page to reload. */
public class AlexaAlarmItem {
    @SerializedName("alarms")
    private List<AlarmStatusInfoItem> mAlarmsList = new ArrayList<AlarmStatusInfoItem>();
    private int toneid;

    public List<AlarmStatusInfoItem> getmAlarmsList() {
        return mAlarmsList;
    }

    public void setToneid(int toneid) {
        this.toneid = toneid;
    }
}
