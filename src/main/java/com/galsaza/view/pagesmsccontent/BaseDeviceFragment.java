/*
 * Adds one overridable back hook to BaseFragment and inherits everything else unchanged.
 */
package com.galsaza.view.pagesmsccontent;

/** Base of the speaker's setting pages. */
public class BaseDeviceFragment extends BaseFragment {

    /** Whether the page handles back itself; by default it does not. */
    public boolean canGoBack() {
        return false;
    }
}
