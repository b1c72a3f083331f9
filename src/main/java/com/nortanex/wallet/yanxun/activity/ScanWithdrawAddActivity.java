/*
 * Form that adds a receiving account whose kind comes from the "add_type" extra, defaulting to 1.
 * onCreate reads the type before initTitleBar and initLabels branch on it: type 3 shows the
 * bank-card section, and every other value shows the shared name/account section with labels per
 * type. On submit, the fields of the chosen section are checked, packed into a UserWithdrawAccount
 * and sent with UserRecieverAccountAddReq. The screen closes on success.
 */
package com.nortanex.wallet.yanxun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.UserRecieverAccountAddReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;
import com.nortanex.wallet.R;

import app.net.HttpCallback2;

public class ScanWithdrawAddActivity extends TioActivity {
    /**
     * Type 4 is also handled and is treated as USDT in the title, labels and submit.
     */
    private int addType; // 1 wx 2 zhifubao 3yinhangka

    private EditText nameEt, accountEt;
    private TextView nameLabel, accountLabel;
    private EditText ownerNameEt, cardAccountEt, bankNameEt, subBankNameEt, remarkEt;

    public static void start(Context context, int addType) {
        Intent intent = new Intent(context, ScanWithdrawAddActivity.class);
        intent.putExtra("add_type", addType);
        context.startActivity(intent);
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void initTitleBar() {
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        // Values 1 to 3 get their own titles, and any other value, e.g. 4 or 7, gets the USDT
        // title.
        titleBar.setTitle(getString(addType == 1 ? R.string.w_add_wx_account :
                (addType == 2 ? R.string.select_withdraw_add_alipay_account :
                        (addType == 3 ? R.string.select_withdraw_add_band_card_account : R.string.w_add_usdt_account))));
    }

    private void initLabels() {
        // Only one section is made visible. Both sections' fields are still looked up below, so
        // submit can read whichever group applies.
        findViewById(addType != 3 ? R.id.ll1 : R.id.ll2).setVisibility(View.VISIBLE);
        nameEt = findViewById(R.id.alipay_name_et);
        accountEt = findViewById(R.id.alipay_account_et);
        nameLabel = findViewById(R.id.alipay_name_te);
        accountLabel = findViewById(R.id.alipay_account_te);

        ownerNameEt = findViewById(R.id.band_card_owner_name_et);
        cardAccountEt = findViewById(R.id.band_card_account_et);
        bankNameEt = findViewById(R.id.band_name_et);
        subBankNameEt = findViewById(R.id.band_son_name_et);
        remarkEt = findViewById(R.id.band_card_remark_et);

        if (addType == 2) {
            nameLabel.setText(getString(R.string.select_withdraw_alipay_name));
            accountLabel.setText(getString(R.string.select_withdraw_alipay_account));
        } else if (addType == 1) {
            nameLabel.setText(getString(R.string.w_wx_name));
            accountLabel.setText(getString(R.string.w_wx_account));
        } else {
            // Filling the fixed network name lets the USDT form pass the non-empty name check in
            // submit. Type 3 also lands here, but it edits the hidden section.
            nameEt.setText("USDT-TRC20");
            nameEt.setEnabled(false);
            nameLabel.setText(getString(R.string.w_deposit_network));
            accountLabel.setText(getString(R.string.w_deposit_address));
        }
    }

    private void setListeners() {
        findViewById(R.id.sure_band_btn)
                .setOnClickListener(view -> onSubmitClick(view));
    }

    private void submit() {
        UserRecieverAccountResp.UserWithdrawAccount account = new UserRecieverAccountResp.UserWithdrawAccount();
        // Types 1, 2 and 4 read the shared fields. Every other value goes to the bank branch.
        if (addType == 1 || addType == 2 || addType == 4) {
            String alipayName = nameEt.getText().toString().trim();
            String alipayAccount = accountEt.getText().toString().trim();

            if (TextUtils.isEmpty(alipayName) || TextUtils.isEmpty(alipayAccount)) {
                ToastUtils.b(getString(R.string.must_edit_info_cannot_null));
                return;
            }
            account.setType(addType);
            account.setName(alipayName);
            // A USDT address is sent in remark, not account, with the network text as the name.
            if (addType == 4) {
                account.setRemark(alipayAccount);
            } else {
                account.setAccount(alipayAccount);
            }

        } else {
            String ownerName = ownerNameEt.getText().toString().trim();
            String cardNo = cardAccountEt.getText().toString().trim();
            String bankName = bankNameEt.getText().toString().trim();
            String subBankName = subBankNameEt.getText().toString().trim();
            String remark = remarkEt.getText().toString().trim();
            // Branch name and remark are optional and may be sent as empty strings. Owner, card
            // number and bank are required.
            if (TextUtils.isEmpty(ownerName) || TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(bankName)) {
                ToastUtils.b(getString(R.string.must_edit_info_cannot_null));
                return;
            }

            // Hard-coded, so any addType outside 1, 2 and 4, e.g. 7, is sent as a bank card.
            account.setType(3);
            account.setName(ownerName); //户主姓名
            account.setAccount(cardNo); //银行卡号
            account.setBankName(bankName);
            account.setSubBankName(subBankName);
            account.setRemark(remark);
        }
        UserRecieverAccountAddReq addReq = new UserRecieverAccountAddReq(account);
        addReq.setCancelTag(this);
        addReq.execute(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.b(getString(R.string.add_success));
                finish();
            }

            @Override
            public void onFailure(String message) {
                // The form stays open with its input intact so the user can retry.
                ToastUtils.b(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_withdraw_add);

        // Defaults to 1 (WeChat) when the extra is missing.
        addType = getIntent().getIntExtra("add_type", 1);
        initTitleBar();
        initLabels();
        setListeners();
    }
}
