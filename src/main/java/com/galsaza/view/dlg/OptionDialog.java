/*
 * A themed Dialog whose content layout holds a title, a message and two buttons; the constructor
 * looks them up and makes itself their click handler. onClick routes Cancel to
 * DialogClickListener.clickCancel. It routes confirm to the OnConfirmListener when one is set,
 * otherwise to clickOption. Subclasses pass their own layout through the protected constructor and
 * may override onClick.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;

/**
 * A dialog with a title, a message, a confirm button and a cancel button. The views exist from
 * the constructor on, so it can be filled in before or after show(). The buttons do not close
 * the dialog: the listeners do.
 */
public class OptionDialog extends Dialog implements View.OnClickListener {

    public interface DialogClickListener {
        void clickCancel();

        void clickOption();
    }

    /**
     * These are protected so subclasses such as InputDialog can read and restyle the views
     * directly.
     */
    protected TextView titleView;
    protected TextView messageView;
    protected Button cancelButton;
    protected Button confirmButton;
    private DialogClickListener clickListener;
    private View.OnClickListener confirmListener;

    public OptionDialog(Context context, int themeResId) {
        this(context, themeResId, R.layout.dlg_option);
    }

    /**
     * The layout must hold dlg_cancel and dlg_confirm, since click handlers are set on them right
     * away. dlg_title and dlg_message are used by the setters.
     */
    protected OptionDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
        titleView = findViewById(R.id.dlg_title);
        messageView = findViewById(R.id.dlg_message);
        cancelButton = findViewById(R.id.dlg_cancel);
        confirmButton = findViewById(R.id.dlg_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /** Shows the title in the dialog; an empty or null title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setConfirmButton(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setCancelButton(String text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    /** Sets the confirm button's text, keeping its color. */
    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    /**
     * GONE removes the button from the layout rather than leaving a blank gap.
     */
    public void showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDialogClickListener(DialogClickListener listener) {
        clickListener = listener;
    }

    /** Takes the confirm button's clicks instead of DialogClickListener.clickOption. */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, Cancel does nothing and the dialog stays open.
        if (v == cancelButton) {
            if (clickListener != null)
                clickListener.clickCancel();
        } else if (confirmListener != null) {
            // The confirm listener receives the clicked confirm button as its view.
            confirmListener.onClick(v);
        } else if (clickListener != null) {
            clickListener.clickOption();
        }
    }
}
