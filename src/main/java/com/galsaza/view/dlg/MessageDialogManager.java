/*
 * Keeps the one open message dialog in a static field; show dismisses it before building a
 * one-button OptionDialog from a MessageDlgItem.
 */
package com.galsaza.view.dlg;

import android.view.View;

import com.medion.speaker.R;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;

/** Shows one message dialog at a time: showing another closes the one before. */
public class MessageDialogManager {

    private static OptionDialog dialog;

    public static void show(MessageDlgItem item, View.OnClickListener onConfirm) {
        dismiss();
        dialog = new OptionDialog(item.activity, R.style.CustomDialog);
        dialog.setTitle(item.title);
        dialog.setMessage(item.message);
        dialog.setConfirmButton(item.btnConfimText, item.btnConfimColor);
        dialog.showCancelButton(false);
        // The confirm button leaves the dialog open, so closing it on confirm is up to onConfirm.
        dialog.setOnConfirmListener(onConfirm);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
