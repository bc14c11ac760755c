/*
 * Holds the Qobuz confirm dialog and tip dialog in static fields, so at most one of each is kept
 * app-wide. Each show closes the earlier dialog of its kind if it is still showing, builds a new
 * OptionDialog with cancel and confirm buttons, and stores it. The dismiss methods close the
 * stored one.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;

import com.galsaza.view.dlg.OptionDialog;
import com.medion.speaker.R;

import config.ThemeColors;

/** The Qobuz pages' confirm dialog and tip dialog, one of each shown at a time. */
public class QobuzDialogHelper {

    /**
     * This is the last confirm dialog built; it is kept after dismissal until the next show
     * replaces it.
     */
    private static OptionDialog dialog;
    private static OptionDialog tipDialog;

    private static OptionDialog show(OptionDialog old, Activity activity, String title, String message, String cancel,
                                     String option, OptionDialog.DialogClickListener listener) {
        // Closing the showing dialog first keeps two dialogs of the same kind from stacking.
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
        OptionDialog d = new OptionDialog(activity, R.style.CustomDialog);
        // The dialog is shown first, and its texts, buttons and listener are set on it while it is
        // showing.
        d.show();
        d.setTitle(title);
        d.setMessage(message);
        d.setCancelButton(cancel, ThemeColors.dialogButtonColor);
        d.setConfirmButton(option, ThemeColors.dialogButtonColor);
        d.showCancelButton(true);
        d.setDialogClickListener(listener);
        return d;
    }

    public static void show(Activity activity, String title, String message, String cancel, String option,
                            OptionDialog.DialogClickListener listener) {
        // The new dialog replaces the stored one, so dismiss() always acts on the latest dialog.
        dialog = show(dialog, activity, title, message, cancel, option, listener);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showTipDialog(Activity activity, String title, String message, String cancel, String option,
                                     OptionDialog.DialogClickListener listener) {
        tipDialog = show(tipDialog, activity, title, message, cancel, option, listener);
    }

    public static void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }
}
