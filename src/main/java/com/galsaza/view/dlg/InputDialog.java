/*
 * Adds a text field to OptionDialog's title, message and buttons, using the dlg_input layout. A
 * watcher fitted in the constructor forwards every text change, with the confirm button, to the
 * InputTextListener. onClick replaces the parent's button handling: Cancel may dismiss and then
 * calls onCancel, while confirm passes the current text to onConfirm. Because onClick is
 * overridden, the parent's DialogClickListener and OnConfirmListener are never called on this
 * dialog.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.medion.speaker.R;

/**
 * An OptionDialog with a text input. Confirm hands the text to the listener, which closes the
 * dialog when the text suits it; Cancel closes the dialog itself unless auto-dismiss is off.
 */
public class InputDialog extends OptionDialog {

    public interface InputDialogListener {
        void onCancel();

        void onConfirm(String text);
    }

    /** Told of each change of the text, with the confirm button (to enable or disable it). */
    public interface InputTextListener {
        void onTextChanged(CharSequence text, Button positiveBtn);
    }

    public EditText editText;
    private boolean autoDismiss = true;
    private InputDialogListener inputListener;
    private InputTextListener textListener;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dlg_input);
        editText = findViewById(R.id.dlg_input);
        // The watcher is fitted once here and reads textListener on each change, so the listener
        // can be set later. Text set through setInputText also reaches it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textListener != null)
                    textListener.onTextChanged(s, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setShowMessage(boolean show) {
        messageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    /** Off: Cancel leaves the dialog open too, and the listener closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setInputDialogListener(InputDialogListener listener) {
        inputListener = listener;
    }

    public void setOnTextChangedListener(InputTextListener listener) {
        textListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click other than Cancel counts as confirm; only the two buttons are wired to this
        // method. The text is passed untrimmed, and with no listener set, confirm does nothing.
        if (v == cancelButton) {
            // Dismissing comes before onCancel, so the listener sees a closed dialog unless
            // auto-dismiss is off.
            if (autoDismiss)
                dismiss();
            if (inputListener != null)
                inputListener.onCancel();
        } else if (inputListener != null) {
            inputListener.onConfirm(editText.getText().toString());
        }
    }
}
