/*
 * Gson creates one of these per element of the speaker's list JSON, matching the field names name,
 * ad and ct; bItemMoreOption is only ever set locally.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

import java.io.Serializable;

/** A BT speaker the speaker's transmitter knows. */
public class BTDeviceItem implements Serializable {
    public String name;
    /** Address. */
    public String ad;
    /** 1 connected, 0 not. */
    public int ct;
    /** The row shows its options. */
    public boolean bItemMoreOption;
}
