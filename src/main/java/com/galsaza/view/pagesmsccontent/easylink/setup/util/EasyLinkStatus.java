/*
 * Reads a boolean resource to tell whether the EasyLink setup is offered.
 */
package com.galsaza.view.pagesmsccontent.easylink.setup.util;

import com.medion.speaker.R;
import com.galsaza.app.WAApplication;

/** Whether this build offers the EasyLink device setup (a build setting). */
public class EasyLinkStatus {

    public static boolean isEnabled() {
        // Reads the resource on every call and needs the application instance to exist.
        return WAApplication.instance.getResources().getBoolean(R.bool.easylink_enabled);
    }
}
