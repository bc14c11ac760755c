/*
 * A plain holder read once by MessageDialogManager.show; activity becomes the dialog's context.
 */
package com.galsaza.view.dlg.msgdlg;

import android.app.Activity;

/** What MessageDialogManager shows: a title, a message and one button. */
public class MessageDlgItem {
    public Activity activity;
    public String title;
    public String message;
    public String btnConfimText;
    public int btnConfimColor;
}
