/*
 * Plain holder with public fields and no checks; the token page reads only deviceItem, which it
 * passes to DeviceActions.send.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.model;

import com.galsaza.model.DeviceItem;

/** Where the Dueros flow runs: its container, the host it started from and the speaker it signs in. */
public class DuerosDataInfo {
    /** Container id the flow's pages open in. */
    public int frameId;
    /** 0: the music content host, 1: the device setup host (LinkDeviceAddActivity), 2: another host. */
    public int fromAddr;
    public DeviceItem deviceItem;
}
