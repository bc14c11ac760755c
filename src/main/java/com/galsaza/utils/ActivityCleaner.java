/*
 * Hides the soft keyboard of a closing activity's focused view and clears that focus. Nothing
 * happens when there is no activity or no focused view.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Lets go of what still points at a closing activity. */
public class ActivityCleaner {

    /** Hides the keyboard and drops the focus, so the input method lets go of the activity's views. */
    public static void clean(Activity activity) {
        if (activity == null)
            return;
        View focus = activity.getCurrentFocus();
        if (focus == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window token tells the input method which window to hide from. Flag 0
        // adds no extra conditions.
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        focus.clearFocus();
    }
}
