/*
 * Builds EQ command strings, e.g. bassCommand(7) gives "MCU+PAS+EQ:bass:7". Reports with this
 * prefix are turned into EqStatusEvents by PassthroughEvents.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.preset;

/** Passthrough commands of the speaker's EQ; levels run 0..10. */
public class EqPresets {

    public static String bassCommand(int value) {
        return "MCU+PAS+EQ:bass:" + value;
    }

    public static String trebleCommand(int value) {
        return "MCU+PAS+EQ:treble:" + value;
    }

    /** Asks for every EQ level; the speaker reports each one. */
    public static String queryCommand() {
        return "MCU+PAS+EQ:query";
    }
}
