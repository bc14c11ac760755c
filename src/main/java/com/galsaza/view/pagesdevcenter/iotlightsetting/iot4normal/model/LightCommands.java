/*
 * Builds light command strings, e.g. brightnessCommand(40) gives "MCU+PAS+LIGHT:brightness:40". A
 * report of that setting becomes a LightSettingEvent of type 2.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

/** Passthrough commands of the speaker's light. */
public class LightCommands {

    /** Asks for every light setting; the speaker reports each one. */
    public static String currentSettingsCommand() {
        return "MCU+PAS+LIGHT:query";
    }

    /** Sets the brightness, 0..100. */
    public static String brightnessCommand(int brightness) {
        return "MCU+PAS+LIGHT:brightness:" + brightness;
    }
}
