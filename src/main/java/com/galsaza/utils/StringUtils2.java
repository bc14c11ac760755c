/*
 * Null-tolerant empty and blank tests. trim strips all control characters, so "\t\n" counts as
 * blank.
 */
package com.galsaza.utils;

/** Null-safe emptiness checks on text. */
public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Whether the text is null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
