/*
 * Tests text for ASCII digits only: null, empty, signs and decimal points all fail.
 */
package com.galsaza.utils;

/** Checks on text. */
public class StringUtils {

    /** Whether the text is one or more digits. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }
}
