/*
 * Sets the Deezer grid spacing and padding to 8dp in pixels, once at class load; at density 3 that
 * is 24 px.
 */
package com.galsaza.action.deezer;

import com.galsaza.app.WAApplication;

/** Spacing of the Deezer grids, in px. */
public class ViewDimens {
    public static int gridSpacing = (int) (8 * WAApplication.instance.getResources().getDisplayMetrics().density);
    public static int gridPadding = gridSpacing;
}
