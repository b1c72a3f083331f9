/*
 * A self-contained dialog. The constructor inflates tio_form_dialog, labels both buttons and wires
 * their clicks to the listener field. The setters write straight into the views, so they take
 * effect at once and can be chained before or after show.
 */
package com.nortanex.androidutils.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.nortanex.androidutils.R;

/**
 * A dialog with a title and one text field; its cancel and confirm buttons go to the listener,
 * which closes it.
 */
public class InputDialog extends Dialog {
    private final TextView titleView;
    private final EditText inputView;
    private final TextView confirmView;
    private InputListener listener;

    public InputDialog(Context context) {
        super(context);
        // This must come before setContentView; the platform rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only the layout's own background is drawn, not
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.tio_form_dialog);
        titleView = findViewById(R.id.tv_title);
        inputView = findViewById(R.id.et_input);
        confirmView = findViewById(R.id.tv_positiveBtn);
        TextView cancelView = findViewById(R.id.tv_negativeBtn);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(v, this);
            }
        });
        confirmView.setText(R.string.confirm);
        confirmView.setOnClickListener(v -> {
            // The listener is read at click time; with none set, a click does nothing and the
            // dialog stays open.
            if (listener != null) {
                listener.onConfirm(v, inputView.getText().toString(), this);
            }
        });
    }

    public InputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public InputDialog setHint(String hint) {
        inputView.setHint(hint);
        return this;
    }

    public InputDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public InputDialog setDefaultText(String text) {
        inputView.setText(text);
        return this;
    }

    /**
     * At most this many characters can be typed.
     */
    public InputDialog setMaxLength(int maxLength) {
        // Replaces any earlier filters. Text already in the field is not shortened, so call this
        // before setDefaultText.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * The text field is at least this many dp high.
     */
    public InputDialog setMinLength(int minLength) {
        // Converts dp to pixels using the screen density, so 100 at density 2 gives 200; the cast
        // drops any fraction.
        inputView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minLength,
                getContext().getResources().getDisplayMetrics()));
        return this;
    }

    public InputDialog setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }

    public interface InputListener {
        void onCancel(View view, InputDialog dialog);

        void onConfirm(View view, String input, InputDialog dialog);
    }
}
