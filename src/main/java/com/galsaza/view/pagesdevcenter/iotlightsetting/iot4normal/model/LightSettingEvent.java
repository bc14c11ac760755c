/*
 * An immutable light report holding a type derived from the setting's name and the value as text.
 * getBrightness and isEnabled read that text as a number or as a flag.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.util.Arrays;

/**
 * A light setting the speaker reported. Type 1 is the on/off flag, 2 the brightness, 3 the colour;
 * any other type (4 the recommended preset) is preset data.
 */
public class LightSettingEvent {
    private static final String[] NAMES = {"enable", "brightness", "color", "mode"};
    public final int type;
    /** The reported value as the speaker sent it. */
    public final String value;

    public LightSettingEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /** The type of a report's setting name, 0 when it names none of them. */
    public static int typeOf(String name) {
        // indexOf is -1 for an unknown name, which gives 0; "color" gives 2 + 1 = 3, and "mode"
        // gives 4.
        return Arrays.asList(NAMES).indexOf(name) + 1;
    }

    public int getType() {
        return type;
    }

    public int getBrightness() {
        // Throws NumberFormatException when the value isn't an integer.
        return Integer.parseInt(value);
    }

    public boolean isEnabled() {
        // Anything other than exactly "0" counts as on.
        return !"0".equals(value);
    }
}
