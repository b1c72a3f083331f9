/*
 * Shows a dialog with the amount, formatted from cents behind a ¥ sign, and a password field. A
 * text watcher closes the dialog and hands the text and the current time to the listener as soon
 * as the field holds six characters. Only the static show creates and displays it.
 */
package com.nortanex.wallet.widget.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.nortanex.wallet.R;

import app.net.MoneyUtils;

/**
 * Asks for the 6-digit pay password of a payment of amountCents; once all six digits are in, the
 * dialog closes and the listener gets them with the time.
 */
public class PayPasswordDialog extends Dialog {
    private static final int LENGTH = 6;

    private PayPasswordDialog(Activity activity, Integer amountCents, KeyboardInputListener listener) {
        super(activity);
        setContentView(R.layout.wallet_pay_password_dialog);
        TextView amountView = findViewById(R.id.tv_pay_amount);
        amountView.setText("¥" + MoneyUtils.format(amountCents));
        EditText input = findViewById(R.id.et_pay_pwd);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The isShowing check makes the callback fire once: after the dismiss, editing the
                // field back to six characters no longer reaches the listener.
                if (s.length() == LENGTH && isShowing()) {
                    // Dismissed before the listener runs, so whatever the listener opens next does
                    // not sit under this dialog.
                    dismiss();
                    listener.onComplete(s.toString(), System.currentTimeMillis());
                }
            }
        });
    }

    public static void show(Activity activity, Integer amountCents, KeyboardInputListener listener) {
        new PayPasswordDialog(activity, amountCents, listener).show();
    }
}
