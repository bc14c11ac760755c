/*
 * Three process-wide static flags with plain setters; a value set by one page stays until some
 * page changes it. Paging and tabs start on and login starts off, and prepareContent does nothing.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;

/**
 * Switches of the host's content pages that the pages set: swiping between pages, the tabs and the
 * login row. The launcher shows one page at a time, so they only record what the pages ask for.
 */
public class ContentPagerHelper {

    public static boolean pagingEnabled = true;
    public static boolean tabsVisible = true;
    public static boolean loginVisible = false;

    public static void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public static void setTabsVisible(boolean visible) {
        tabsVisible = visible;
    }

    public static void setLoginVisible(boolean visible) {
        loginVisible = visible;
    }

    /** Readies the host to show a page over its content; the launcher has nothing to ready. */
    public static void prepareContent(Activity activity) {
    }
}
