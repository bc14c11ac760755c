/*
 * Minutes are not capped at 60. For example, 3725 seconds gives "62:05".
 */
package com.galsaza.utils;

/** Times as text. */
public class TimeUtils {

    /** A duration in seconds as "m:ss". */
    public static String formatDuration(long seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
