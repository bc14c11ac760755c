/*
 * A single static slot that any code can read or replace; it is null until something assigns it.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.helper;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/** What the speaker's Alexa alarms play: its alarm queue, once read. */
public class AlarmPlayData {
    public static SourceItemBase playItem;
}
