/*
 * Builds a bottom sheet from the dlg_list layout. builder() creates the Dialog and looks up its
 * views, so it must run before any other method, since those fields are null until then. Rows are
 * plain Buttons appended in call order; picking one dismisses the sheet and reports its index. The
 * cancel button, back and a touch outside cancel the sheet and reach the cancel listener.
 * setSheetTitle, setCancelText and addSheetItem return nothing, so a chain ends at them.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medion.speaker.R;

/**
 * An action sheet at the bottom of the screen: a title, one row per added item and a cancel
 * button. Call builder() first; the config methods return the sheet for chaining.
 */
public class ListDialog {

    public interface ListDialogItemListener {
        void onItemClick(int position);
    }

    public interface ListDialogCancelListener {
        void onCancel();
    }

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout itemsLayout;
    private Button cancelButton;
    private ListDialogCancelListener cancelListener;

    public ListDialog(Context context) {
        this.context = context;
    }

    public ListDialog builder() {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dlg_list);
        // Bottom gravity with full width and wrapped height pins the sheet across the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = dialog.findViewById(R.id.dlg_title);
        itemsLayout = dialog.findViewById(R.id.dlg_items);
        cancelButton = dialog.findViewById(R.id.dlg_cancel);
        // cancel() is used rather than dismiss() so that the cancel listener below also hears the
        // button.
        cancelButton.setOnClickListener(v -> dialog.cancel());
        // Cancel, back and a touch outside all end in the cancel listener.
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null)
                cancelListener.onCancel();
        });
        return this;
    }

    public ListDialog setDialogCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ListDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public ListDialog setDialogCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** An empty title hides the title line. */
    public void setSheetTitle(String title) {
        titleView.setText(title);
        // Both null and an empty string count as empty here.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /** Adds a row; a click closes the sheet and tells the listener the row's index (from 0). */
    public void addSheetItem(String text, int color, final ListDialogItemListener listener) {
        // The index is the row count before adding: the first row gets 0, the third gets 2.
        final int position = itemsLayout.getChildCount();
        Button row = new Button(context);
        row.setText(text);
        row.setTextColor(color);
        row.setOnClickListener(v -> {
            // dismiss() does not run the cancel listener, so a pick reports only onItemClick.
            dialog.dismiss();
            listener.onItemClick(position);
        });
        itemsLayout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnSheetCancelListener(ListDialogCancelListener listener) {
        cancelListener = listener;
    }

    public void show() {
        dialog.show();
    }
}
