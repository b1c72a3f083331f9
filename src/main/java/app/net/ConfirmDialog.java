/*
 * Builds a two-button question dialog: the builder collects the message, the optional button texts
 * and a listener, then build hands the builder itself to the dialog. The overridden bind methods
 * fill the title and both buttons from it. Each click calls both listener methods of its side, so
 * a listener can implement either pair and still be reached.
 */
package app.net;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Two-button question. Neither button closes it: the listener does (dismiss/dismissDialog).
 */
public class ConfirmDialog extends OperDialog {
    /**
     * The dialog keeps the builder itself, so the bind methods read its fields when they run, not
     * when build is called.
     */
    private final ConfirmDialogBuilder builder;

    private ConfirmDialog(ConfirmDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected void bindTitle(TextView tvTitle) {
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(builder.message);
    }

    @Override
    protected void bindNegativeButton(TextView tvBtn) {
        // With no text set, setText is skipped and the button keeps the text it already had.
        if (builder.negativeText != null) {
            tvBtn.setText(builder.negativeText);
        }
        tvBtn.setOnClickListener(v -> {
            // With no listener set, a click does nothing at all and the dialog stays as it is.
            if (builder.listener != null) {
                builder.listener.onNegativeClick(v, this);
                builder.listener.onCancel(v, this);
            }
        });
    }

    @Override
    protected void bindPositiveButton(TextView tvBtn) {
        if (builder.positiveText != null) {
            tvBtn.setText(builder.positiveText);
        }
        tvBtn.setOnClickListener(v -> {
            if (builder.listener != null) {
                // The click-style callback runs before the confirm-style one, so a listener that
                // implements both gets two calls for one click.
                builder.listener.onPositiveClick(v, this);
                builder.listener.onConfirm(v, this);
            }
        });
    }

    /**
     * Callers implement one pair: onPositiveClick/onNegativeClick or onConfirm/onCancel.
     */
    public interface ConfirmDialogListener {
        default void onPositiveClick(View v, ConfirmDialog dialog) {
        }

        default void onNegativeClick(View v, ConfirmDialog dialog) {
        }

        default void onConfirm(View v, ConfirmDialog dialog) {
        }

        default void onCancel(View v, ConfirmDialog dialog) {
        }
    }

    /**
     * Only the message is required; texts and listener stay null until set, and each is checked
     * for null when the buttons are bound.
     */
    public static class ConfirmDialogBuilder {
        private final String message;
        private String positiveText;
        private String negativeText;
        private ConfirmDialogListener listener;

        public ConfirmDialogBuilder(String message) {
            this.message = message;
        }

        public ConfirmDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Another name for setListener: both write the same field, so the later call wins.
         */
        public ConfirmDialogBuilder setOnBtnListener(ConfirmDialogListener listener) {
            return setListener(listener);
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
