/*
 * A mutable speaker record. devInfoExt and devStatus start as empty objects, so reads before the
 * first report never meet null.
 */
package com.galsaza.model;

/** A speaker on the network. */
public class DeviceItem {
    /** Host and port that the speaker's HTTP API answers on. */
    public String IP;
    public String uuid;
    public String Name;
    public String ssidName;
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
    public DeviceProperty devStatus = new DeviceProperty();
    public boolean usbMode;
    public boolean tfMode;
    public String usbResult;
    public String tfResult;
    public int trebleVlue;
    public int bassValue;
}
