/*
 * Converts a JSON body to an AlexaAlarmItem with Gson and never returns null: parse failures and
 * empty results both yield a fresh item with an empty list.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;

/** Reads the speaker's Alexa alarm JSON ({"alarms":[{"time", "localTime"}, ...]}). */
public class AlexaAlarmParser {

    /** The alarms in body; none when body is missing or not such JSON. */
    public static AlexaAlarmItem parse(String body) {
        try {
            AlexaAlarmItem item = new Gson().fromJson(body, AlexaAlarmItem.class);
            // Gson returns null for a null or blank body, and an explicit null alarms value leaves
            // the list null; both count as no alarms.
            if (item != null && item.getmAlarmsList() != null) {
                return item;
            }
        } catch (JsonParseException e) {
            // malformed: no alarms
        }
        return new AlexaAlarmItem();
    }
}
