/*
 * A row's title and its two icon resource ids.
 */
package com.galsaza.model.qobuz;

/** A row of the Qobuz slide menu. */
public class QobuzMenuItem {
    public String title;
    public int defaultIconRes;
    public int selectedIconRes;
}
