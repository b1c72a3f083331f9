/*
 * Collects a withdrawal amount and a receiving account, then sends a withdrawal request once the
 * pay-password dialog completes. onCreate stores the tips text, builds the views and attaches
 * listeners. Choosing an account opens ScanWithdrawListActivity with request code 1, and
 * onActivityResult parses the returned JSON into selectedAccount and fills the receiving-info
 * views. The confirm button checks the amount, formats it into the static withdrawAmount, requires
 * an account and converts the amount to hundredths. It then opens PayPasswordDialog, whose
 * completion calls submitWithdraw. The balance from WalletStore is in hundredths and is divided by
 * 100 wherever it is shown or copied into the field.
 */
package com.nortanex.wallet.yanxun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.request.UserWithdrawApplyReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;
import com.nortanex.wallet.R;
import com.nortanex.wallet.widget.keyboard.KeyboardInputListener;
import com.nortanex.wallet.widget.keyboard.PayPasswordDialog;

import java.text.DecimalFormat;

import app.net.AmountFormatter;
import app.net.HttpCallback2;
import app.net.WalletStore;

public class ScanWithdrawActivity extends TioActivity {


    private EditText moneyEt;
    /**
     * Null until onActivityResult parses a non-null account. onWithdrawClick stops before the pay
     * dialog while it is null, which is what lets submitWithdraw call getType on it directly.
     */
    private UserRecieverAccountResp.UserWithdrawAccount selectedAccount;
    /**
     * Static, so every instance shares the last formatted amount. It is overwritten on each click
     * that passes checkAmount, even when the click then stops for lack of an account.
     */
    public static String withdrawAmount;

    /**
     * Static and reassigned from the intent in every onCreate before findViews reads it, so an
     * intent without the extra sets it to null and the layout's default tips stay.
     */
    public static String walletTipsText;

    private TextView balanceTv;
    private TextView withdrawAllTv;

    private TextView tipsTv;

    /**
     * Always two decimal places, e.g. a balance of 1234 hundredths becomes 12.34 and 1050 becomes
     * 10.50.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");

    private ImageView typeIv;
    private TextView typeTv;
    private TextView accountTv;
    private TextView numTv;
    private TioImageView payIv;

    private void onWithdrawClick(View v) {
        String amount = moneyEt.getText().toString();
        if (!checkAmount(amount)) {
            return;
        }
        // The hundredths value below is parsed from this formatted string, not from the raw text,
        // so its result must still parse as a double.
        withdrawAmount = AmountFormatter.format(amount);
        if (selectedAccount == null) {
            ToastUtils.b(getString(R.string.please_select_withdraw_type));
            return;
        }
        // Converts the amount to hundredths for the request and the pay dialog, e.g. "12.5"
        // becomes 1250; the value is rounded to the nearest hundredth.
        final Integer intAmount = (int) Math.round(Double.parseDouble(withdrawAmount) * 100);
        // The listener captures the same intAmount that the dialog receives, so the request
        // carries that value. The password text and time from onComplete pass straight into
        // submitWithdraw.
        PayPasswordDialog.show(this, intAmount, new KeyboardInputListener() {
            @Override
            public void onComplete(String inputText, long time) {
                submitWithdraw(intAmount, inputText, time);
            }
        });
    }

    /**
     * Rejects empty or non-numeric text and any value below 1; anything from 1 upwards passes.
     */
    private boolean checkAmount(String amount) {
        // Traced: "0.99" gives the too-little message, "1" and "1.00" pass, and "abc" falls into
        // the catch and reuses the empty-input message.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.b(getString(R.string.tip_withdraw_empty));
            return false;
        }

        try {
            if (Double.valueOf(amount) < 1) {
                ToastUtils.b(getString(R.string.tip_withdraw_too_little));
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtils.b(getString(R.string.tip_withdraw_empty));
            return false;
        }

        return true;
    }

    private void initData() {

    }

    private void onSelectAccountClick(View v) {
        // Request code 1 must match the check in onActivityResult, or the chosen account is
        // ignored.
        startActivityForResult(new Intent(this, ScanWithdrawListActivity.class), 1);
    }

    private void initPreferences() {

    }

    private void findViews() {
        moneyEt = findViewById(R.id.tixianmoney);

        tipsTv = findViewById(R.id.tv_withdraw_tips_text);
        // Literal backslash-n pairs in the tips text become real line breaks, and single-line mode
        // is turned off so they show.
        if (!TextUtils.isEmpty(walletTipsText)) {
            tipsTv.setSingleLine(false);
            tipsTv.setText(walletTipsText.replace("\\n", "\n"));
        }

        String money = getIntent().getStringExtra("money");
        // A prefilled amount passes through the leading-zero watcher only if setListeners runs
        // later; here the watcher is not yet attached, so "007" would stay as entered.
        if (!TextUtils.isEmpty(money)) {
            moneyEt.setText(money);
        }

        balanceTv = findViewById(R.id.blance_weixin);
        balanceTv.setText(moneyFormat.format(WalletStore.getBalance() / 100f));
        withdrawAllTv = findViewById(R.id.tixianall);

        // 收款信息
        typeIv = findViewById(R.id.type_iv);
        typeTv = findViewById(R.id.type_tv);
        accountTv = findViewById(R.id.tv_account);
        numTv = findViewById(R.id.tv_num);
        payIv = findViewById(R.id.iv_pay);
    }

    private void setListeners() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips leading zeros: "007" becomes "7", "0.5" becomes ".5" and "0" becomes
                // empty. setText re-triggers this method, but the text then has no leading zero,
                // so start stays 0 and the loop ends.
                int start = 0;
                while (start < editable.length() && editable.charAt(start) == '0') {
                    start++;
                }
                if (start > 0) {
                    editable.delete(0, start);
                    moneyEt.setText(editable);
                }
            }
        });

        /**
         * 全额提现
         */
        withdrawAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A balance under 100 hundredths (1.00) is refused, matching the lower bound in
                // checkAmount. Otherwise the field gets the float text, e.g. 1250 gives "12.5",
                // which the zero-stripping watcher leaves alone.
                float balance = WalletStore.getBalance();
                if (balance < 100) {
                    ToastUtils.b(getString(R.string.tip_withdraw_too_little));
                    return;
                }
                moneyEt.setText(balance / 100f + "");
            }
        });

        findViewById(R.id.ll_select)
                .setOnClickListener(view -> onSelectAccountClick(view));
        findViewById(R.id.sure_withdraw_btn)
                .setOnClickListener(view -> onWithdrawClick(view));
    }


    public void submitWithdraw(Integer amount, String inputText, long time) {
        // selectedAccount is non-null here because onWithdrawClick checks it before showing the
        // dialog. A null type is refused before any request is built.
        if (selectedAccount.getType() == null) {
            ToastUtils.b(getString(R.string.no_suport_tixian));
            return;
        }

        UserWithdrawApplyReq req = new UserWithdrawApplyReq(
                selectedAccount.getId(),
                amount,
                inputText,
                time
        );
        req.setCancelTag(this);
        req.execute(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                // On success the screen closes. On failure the server message is passed on and the
                // form stays open for another try.
                ToastUtils.a(R.string.wait_server_notify);
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.b(message);
            }
        });
    }

    /**
     * 选完类型的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled result or missing data leaves the earlier selection
        // and views unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("drawSelectType");
            Gson gson = new Gson();
            UserRecieverAccountResp.UserWithdrawAccount account = gson.fromJson(json, UserRecieverAccountResp.UserWithdrawAccount.class);
            // Gson returns null when the extra is absent, so selectedAccount keeps its previous
            // value.
            if (account != null) {
                selectedAccount = account;
                typeIv.setVisibility(View.VISIBLE);
                // Type 2 shows the Alipay account and number, 1 shows the id and receive-code
                // image, 4 shows the receive code as a USDT address, and anything else, including
                // null, is shown as a bank card.
                if (Integer.valueOf(2).equals(account.getType())) {
                    // alipay
                    typeIv.setImageResource(R.mipmap.ic_alipay_small);
                    typeTv.setText(getString(R.string.alipay));
                    accountTv.setText(account.getAlipayAccount());
                    numTv.setText(account.getAccountNo());
                    numTv.setVisibility(View.VISIBLE);
                } else if (Integer.valueOf(1).equals(account.getType())) {
                    // wechat
                    typeIv.setImageResource(R.mipmap.ic_wx_small);
                    typeTv.setText(getString(R.string.wechat));
                    accountTv.setText(account.getId() + "");
                    payIv.loadUrl(account.getReceiveCode());
                    numTv.setText("");
                    numTv.setVisibility(View.GONE);
                    payIv.setVisibility(View.VISIBLE);
                    // Returning early skips the hide below, so only type 1 leaves the receive-code
                    // image visible.
                    return;
                } else if (Integer.valueOf(4).equals(account.getType())) {
                    // USDT
                    typeIv.setImageResource(R.mipmap.ustd_small);
                    typeTv.setText("USDT");
                    accountTv.setText(account.getReceiveCode());
                    numTv.setText("");
                    numTv.setVisibility(View.GONE);
                } else {
                    typeIv.setImageResource(R.mipmap.ic_band_small);  // 银行卡
                    typeTv.setText(getString(R.string.yinhangka));
                    accountTv.setText(account.getBankName());
                    numTv.setText(account.getAccountNo());
                    numTv.setVisibility(View.VISIBLE);
                }
                // Hides an image left by an earlier type-1 selection.
                payIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.jaeger.library.a.a(this);
        setContentView(R.layout.activity_scan_withdraw);

        // Must run before findViews, which reads this field.
        walletTipsText = getIntent().getStringExtra("walletTipsText");

        // findViews has to precede setListeners, which attaches listeners to the views found
        // there.
        initPreferences();
        findViews();
        setListeners();
        initData();
    }
}
