/*
 * Hands the url to whichever app handles ACTION_VIEW. With no such app, startActivity throws
 * ActivityNotFoundException.
 */
package com.galsaza.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens web pages outside the app. */
public class BrowserUtils {

    /** Opens the url in the phone's browser. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
