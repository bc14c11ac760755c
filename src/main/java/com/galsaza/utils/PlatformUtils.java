/*
 * Answers the EasyLink support question by checking only for the system Wi-Fi feature, so any
 * phone with Wi-Fi hardware counts.
 */
package com.galsaza.utils;

import android.content.pm.PackageManager;

import com.galsaza.app.WAApplication;

/** What this phone can do. */
public class PlatformUtils {

    /** Whether the phone can run the EasyLink setup, which hands the Wi-Fi details to a new speaker over Wi-Fi. */
    public static boolean isSupported() {
        return WAApplication.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
