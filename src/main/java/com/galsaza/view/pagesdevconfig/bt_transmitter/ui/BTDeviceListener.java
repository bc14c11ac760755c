/*
 * Takes the list from a caller and suppresses the first fetch. Call setHistoryList before the view
 * is built, because onCreateView hands items to the adapter.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.ui;

import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

import java.util.ArrayList;

/** The BT speakers page started from a history list handed over: it shows that list first. */
public class BTDeviceListener extends BTSpeakerSettingFragment {

    public void setHistoryList(ArrayList history) {
        if (history != null) {
            items = (ArrayList<BTDeviceItem>) history;
        }
    }

    @Override
    public void initData() {
    }
}
