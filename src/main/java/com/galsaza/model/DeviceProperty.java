/*
 * A plain holder for the speaker's status. streamAll starts at -1 and the result strings start
 * empty, so any field left unset keeps those values.
 */
package com.galsaza.model;

/** The speaker's status; the field names are those of its status JSON. */
public class DeviceProperty {
    public String uuid;
    public String DeviceName;
    public String ssid;
    public String firmware;
    public String alexa_ver;
    public int capability;
    public int plm_support;
    public int streams;
    public int streamAll = -1;
    public int preset_key;
    /** Whether a USB disk or a TF card is in, and the speaker's answers that name them. */
    public boolean usbMode;
    public boolean tfMode;
    public String usbResult = "";
    public String tfResult = "";
}
