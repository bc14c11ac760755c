/*
 * A plain holder that Gson fills from one alarm object: time and localTime come only from the
 * JSON, while source can also be set afterwards.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.model;

/** One Alexa alarm on the speaker. */
public class AlarmStatusInfoItem {
    private String time;
    private String localTime;
    private String source;

    public String getTime() {
        return time;
    }

    public String getLocalTime() {
        return localTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
