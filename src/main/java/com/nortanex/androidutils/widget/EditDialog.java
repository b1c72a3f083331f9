/*
 * Wraps an EditTextDialog and forwards its builder-style setters, renaming some of them. Clicks on
 * the inner dialog's buttons reach the OnButtonClickListener with this wrapper in place of the
 * inner dialog.
 */
package com.nortanex.androidutils.widget;

import android.app.Activity;
import android.view.View;

/**
 * The same edit dialog as {@link EditTextDialog}, under the names its other callers use.
 */
public class EditDialog {
    private final EditTextDialog dialog;
    private OnButtonClickListener listener;

    public EditDialog(Activity activity) {
        dialog = new EditTextDialog(activity);
        // The inner listener reads the listener field at click time. So setOnButtonClickListener
        // can be called after construction, and with no listener set a click is ignored.
        dialog.setListener(new EditTextDialog.OnEditListener() {
            @Override
            public void onCancel(View v, EditTextDialog d) {
                if (listener != null) {
                    listener.onCancelClick(v, EditDialog.this);
                }
            }

            @Override
            public void onConfirm(View v, String text, EditTextDialog d) {
                if (listener != null) {
                    listener.onConfirmClick(v, text, EditDialog.this);
                }
            }
        });
    }

    /**
     * Height in pixels, applied as the input's minimum height; zero or less leaves the layout's
     * height.
     */
    public EditDialog setEditHeight(int height) {
        dialog.setInputHeight(height);
        return this;
    }

    public EditDialog setTitleText(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public EditDialog setHint(String hint) {
        dialog.setHint(hint);
        return this;
    }

    public EditDialog setConfirmText(String text) {
        dialog.setPositiveText(text);
        return this;
    }

    public EditDialog setMaxLength(int maxLength) {
        dialog.setMaxLength(maxLength);
        return this;
    }

    public EditDialog setContent(String content) {
        dialog.setContent(content);
        return this;
    }

    public EditDialog setSingleLine(boolean singleLine) {
        // Inverted here: true gives a single-line input, false a multi-line one.
        dialog.setMultiLine(!singleLine);
        return this;
    }

    public EditDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Neither button closes the dialog by itself, so the listener must call dismiss.
     */
    public interface OnButtonClickListener {
        void onCancelClick(View view, EditDialog dialog);

        void onConfirmClick(View view, String editText, EditDialog dialog);
    }
}
