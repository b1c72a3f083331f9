/*
 * Takes an amount typed for a friend, turns it into cents and, once the pay password dialog
 * returns, posts a WalletTransferReq with the friend's uid from the intent. A success closes the
 * page; a failure shows the server's message and leaves the page open for another try.
 */
package com.nortanex.wallet.feature.trans_amount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.WalletTransferReq;
import com.nortanex.httpclient.model.response.UserInfoResp;
import com.nortanex.wallet.R;
import com.nortanex.wallet.widget.keyboard.PayPasswordDialog;

import app.net.AmountFormatter;
import app.net.HttpCallback2;

/**
 * The transfer of money to a friend (extras "uid", "nick"), opened from a one-to-one chat: the
 * amount, then the pay password; the server moves it from the wallet to the friend's.
 */
public class TransAmountActivity extends TioActivity {
    private EditText amountInput;

    public static void start(Activity activity, UserInfoResp userInfo) {
        // The uid travels as a string and is read back in the request callback.
        activity.startActivity(new Intent(activity, TransAmountActivity.class)
                .putExtra("uid", String.valueOf(userInfo.id))
                .putExtra("nick", userInfo.nick));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_trans_amount_activity);
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.trans_amount));
        TextView toView = findViewById(R.id.tv_to);
        toView.setText(getIntent().getStringExtra("nick"));
        amountInput = findViewById(R.id.et_amount);
        findViewById(R.id.btn_trans).setOnClickListener(v -> onTransClick());
    }

    private void onTransClick() {
        String text = amountInput.getText().toString().trim();
        int cents = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Rounding with rint rather than a plain cast keeps a value like 0.29, which is
                // 28.999999999999996 after * 100, at 29 cents. A result past the int range narrows
                // to Integer.MAX_VALUE.
                cents = (int) Math.rint(Double.parseDouble(AmountFormatter.format(text)) * 100);
            } catch (NumberFormatException e) {
                cents = 0;
            }
        }
        // Empty input, text that fails to parse, zero and negative amounts all end here with 0 or
        // less.
        if (cents <= 0) {
            TioToast.show(R.string.transfer_input_money);
            return;
        }
        // A final copy, since cents is reassigned and the lambda cannot capture it.
        final int amount = cents;
        PayPasswordDialog.show(this, amount, (inputText, time) -> {
            WalletTransferReq req = new WalletTransferReq(getIntent().getStringExtra("uid"), amount, inputText, time);
            req.setCancelTag(this);
            req.post(new HttpCallback2<String>() {
                @Override
                public void onSuccess(String data) {
                    TioToast.show(R.string.w_trans_success);
                    // Only a successful post closes the page; on failure the typed amount stays
                    // for a retry.
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    TioToast.show(msg);
                }
            });
        });
    }
}
