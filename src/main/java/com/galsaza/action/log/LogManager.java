/*
 * Sends action log lines to Android's logcat at debug level through one static helper.
 */
package com.galsaza.action.log;

import android.util.Log;

/** The app's action log. */
public class LogManager {

    /** Writes one action line to the Android log under its tag. */
    public static class ActionLogger {
        public static void log(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
