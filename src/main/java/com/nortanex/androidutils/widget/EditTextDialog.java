/*
 * Builder for a form dialog on top of AbstractFormDialog. The setters only store values in fields;
 * these reach the views only through the bind methods below. Clicks go to the OnEditListener,
 * which receives the dialog so it can close it.
 */
package com.nortanex.androidutils.widget;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import app.net.AbstractFormDialog;

/**
 * A title, one input and two buttons. Neither button closes it: the listener does.
 */
public class EditTextDialog extends AbstractFormDialog {
    private final Activity activity;
    private int inputHeight;
    private String title;
    private String hint;
    private String positiveText;
    private int maxLength;
    private String content;
    private boolean multiLine;
    private OnEditListener listener;
    /**
     * Kept by bindInput so the confirm click can read the current text.
     */
    private TextView input;

    public EditTextDialog(Activity activity) {
        this.activity = activity;
    }

    /** In pixels. */
    public EditTextDialog setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
        return this;
    }

    public EditTextDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public EditTextDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public EditTextDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public EditTextDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * Same limit as setMaxLength.
     */
    public EditTextDialog setMaxCount(int maxCount) {
        return setMaxLength(maxCount);
    }

    public EditTextDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public EditTextDialog setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
        return this;
    }

    public EditTextDialog setListener(OnEditListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        show(activity);
    }

    @Override
    protected void bindTitle(TextView v) {
        v.setText(title);
    }

    @Override
    protected void bindInput(TextView v) {
        input = v;
        v.setHint(hint);
        // Zero or less means no limit. The filter is set before the text, so content longer than
        // maxLength is cut: 15 characters with a limit of 10 leaves the first 10.
        if (maxLength > 0) {
            v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (multiLine) {
            v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            // Single-line mode keeps the layout's input type and only limits the input to one
            // line.
            v.setSingleLine(true);
        }
        // Zero or less leaves the layout's height.
        if (inputHeight > 0) {
            v.setMinHeight(inputHeight);
        }
        v.setText(content);
    }

    @Override
    protected void bindNegativeButton(TextView v) {
        // The cancel label comes from the platform's own string resource.
        v.setText(android.R.string.cancel);
        v.setOnClickListener(btn -> {
            if (listener != null) {
                listener.onCancel(btn, this);
            }
        });
    }

    @Override
    protected void bindPositiveButton(TextView v) {
        // A null positive text keeps the label the layout already has.
        if (positiveText != null) {
            v.setText(positiveText);
        }
        v.setOnClickListener(btn -> {
            if (listener != null) {
                // The text is passed on untrimmed.
                listener.onConfirm(btn, input.getText().toString(), this);
            }
        });
    }

    public interface OnEditListener {
        void onCancel(View v, EditTextDialog dialog);

        void onConfirm(View v, String text, EditTextDialog dialog);
    }
}
