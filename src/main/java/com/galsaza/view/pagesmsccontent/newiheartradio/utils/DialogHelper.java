/*
 * Shows one modal OptionDialog at a time through a single static reference. Each show method first
 * dismisses any dialog still showing, then creates a new one, shows it and fills in the title,
 * message and buttons. The caller's listener is wrapped so that null can be passed. dismissDialog
 * clears the reference when the dialog is no longer needed.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import android.content.Context;
import android.view.View;

import com.medion.speaker.R;
import com.galsaza.view.dlg.OptionDialog;

import config.ThemeColors;

public class DialogHelper {
    /**
     * Static and shared by every caller, so opening any dialog here closes the one opened before
     * it.
     */
    private static OptionDialog dialog;

    /**
     * Shows a single confirm button. The back key and outside touches do not close it, so
     * confirming is the only exit this method provides.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String text, final View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new OptionDialog(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setConfirmButton(text, ThemeColors.accentColor);
        // The cancel button is hidden, so only the confirm listener can fire.
        dialog.showCancelButton(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /**
     * Two-button version with the theme border colour on the negative button. Outside touches do
     * not close it, but setCancelable is not called, so the back key follows OptionDialog's
     * default.
     */
    public static void showOptionDialog(Context context, String title, String msg, String negative, String positive,
                                        final OptionDialog.DialogClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new OptionDialog(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelButton(negative, ThemeColors.borderColor);
        dialog.setConfirmButton(positive, ThemeColors.accentColor);
        dialog.showCancelButton(true);
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons are forwarded to the caller's listener, and each is skipped when the
        // listener is null.
        dialog.setDialogClickListener(new OptionDialog.DialogClickListener() {
            @Override
            public void clickOption() {
                if (listener != null)
                    listener.clickOption();
            }

            @Override
            public void clickCancel() {
                if (listener != null)
                    listener.clickCancel();
            }
        });
    }

    /**
     * Same as showOptionDialog, except that the caller sets the negative button's colour.
     */
    public static void showColoredOptionDialog(Context context, String title, String msg, String negative, int negativeColor, String positive, final OptionDialog.DialogClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new OptionDialog(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelButton(negative, negativeColor);
        dialog.setConfirmButton(positive, ThemeColors.accentColor);
        dialog.showCancelButton(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogClickListener(new OptionDialog.DialogClickListener() {
            @Override
            public void clickOption() {
                if (listener != null)
                    listener.clickOption();
            }

            @Override
            public void clickCancel() {
                if (listener != null)
                    listener.clickCancel();
            }
        });
    }

    /**
     * Dismisses the dialog if it is still showing and drops the reference either way, so a hidden
     * dialog does not keep its activity alive.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
