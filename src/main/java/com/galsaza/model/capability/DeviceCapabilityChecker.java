/*
 * A null capability or a service number outside 0..31 answers false.
 */
package com.galsaza.model.capability;

/** Whether a speaker offers a music service: the service number is a bit of its streams mask. */
public class DeviceCapabilityChecker {

    public static boolean isSupported(DeviceCapability capability, int serviceType) {
        // Java masks shift counts, so 1 << 32 would be 1; the bound prevents that. With streams 10
        // (binary 1010), service 3 tests 8 and is true, while service 2 tests 4 and is false.
        return capability != null && serviceType >= 0 && serviceType < 32
                && (capability.streams & (1 << serviceType)) != 0;
    }
}
