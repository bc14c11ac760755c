/*
 * Holds three integer masks from the speaker; DeviceCapabilityChecker tests service bits in
 * streams.
 */
package com.galsaza.model.capability;

/** The speaker's capability masks, from its status. */
public class DeviceCapability {
    public int capability;
    public int plm_support;
    public int streams;

    public DeviceCapability(int capability, int plm_support, int streams) {
        this.capability = capability;
        this.plm_support = plm_support;
        this.streams = streams;
    }
}
