/*
 * Edits or deletes one saved receiving account passed in as JSON; the list screen sends every type
 * except WeChat here. onCreate rebuilds the account, then shows the bank-card form (type 3) or the
 * shared name/account form, relabelled for Alipay or USDT. Saving checks the fields, copies them
 * back into the same model object and posts it whole, while deleting posts only its id. Both close
 * the screen on success and toast the server message on failure.
 */
package com.nortanex.wallet.yanxun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.UserRecieverAccountDeleteReq;
import com.nortanex.httpclient.model.request.UserRecieverAccountUpdateReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;
import com.nortanex.wallet.R;

import app.net.HttpCallback2;

public class ScanWithdrawUpdateActivity extends TioActivity {
    private UserRecieverAccountResp.UserWithdrawAccount model;
    private TextView name_te;
    private TextView account_te;
    private TextView name_et;
    private TextView account_et;

    private TextView owner_et;
    private TextView band_card_account_te;
    private TextView nameBankEt;
    private TextView subNameBankEt;
    private TextView remarkBankEt;

    /**
     * Callers pass the account as JSON. The extra key used here must match the one onCreate reads.
     */
    public static void launch(Context context, String model) {
        Intent intent = new Intent(context, ScanWithdrawUpdateActivity.class);
        intent.putExtra("", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_withdraw_update);
        String dataModel = getIntent().getStringExtra("");
        // model must come back non-null with a type set, since initTitleBar and initView call
        // getType straight away.
        model = new Gson().fromJson(dataModel, UserRecieverAccountResp.UserWithdrawAccount.class);
        initTitleBar();
        initView();
        initListeners();
    }

    private void initTitleBar() {
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        // This title is replaced by the setTitle call below, which picks the text per type.
        titleBar.setTitle(getString(model.getType() == 3 ? R.string.select_withdraw_modify_band_card_account : R.string.select_withdraw_modify_alipay_account));
        String barTitle;
        if (model.getType() == 1) {
            barTitle = "";
        } else if (model.getType() == 2) {
            barTitle = getString(R.string.select_withdraw_modify_alipay_account);
        } else if (model.getType() == 3) {
            barTitle = getString(R.string.select_withdraw_modify_band_card_account);
        } else {
            barTitle = "";
        }
        titleBar.setTitle(barTitle);
    }

    private void initView() {
        // ll2 is made visible for bank cards and ll1 for every other type.
        findViewById(model.getType() == 3 ? R.id.ll2 : R.id.ll1).setVisibility(View.VISIBLE);

        name_et = findViewById(R.id.alipay_name_et);
        account_et = findViewById(R.id.alipay_account_et);

        owner_et = findViewById(R.id.band_card_owner_name_et);
        band_card_account_te = findViewById(R.id.band_card_account_et);
        nameBankEt = findViewById(R.id.band_name_et);
        subNameBankEt = findViewById(R.id.band_son_name_et);
        remarkBankEt = findViewById(R.id.band_card_remark_et);

        name_te = findViewById(R.id.alipay_name_te);
        account_te = findViewById(R.id.alipay_account_te);

        if (model.getType() == 2) {
            name_te.setText(getString(R.string.select_withdraw_alipay_name));
            account_te.setText(getString(R.string.select_withdraw_alipay_account));
        } else if (model.getType() == 1) {
            name_te.setText(getString(R.string.w_wx_name));
            account_te.setText(getString(R.string.w_wx_account));
        } else {
            name_et.setText("");
            name_et.setEnabled(false);
            name_te.setText(getString(R.string.w_deposit_network));
            account_te.setText(getString(R.string.w_deposit_address));
        }


        String value1;
        String value2;
        if (model.getType() == 3) {
            value1 = model.getName();
            value2 = model.getAccount();
            String value3 = model.getBankName();
            String value4 = model.getSubBankName();
            String value5 = model.getRemark();

            owner_et.setText(value1);
            band_card_account_te.setText(value2);
            nameBankEt.setText(value3);
            subNameBankEt.setText(value4);
            remarkBankEt.setText(value5);
        } else {
            // For USDT the address lives in remark, not account, and submitUpdate writes it back
            // to remark.
            if (model.getType() == 4) {
                name_et.setText(model.getName());
                name_et.setEnabled(false);
                value2 = model.getRemark();
            } else {
                value1 = model.getName();
                value2 = model.getAccount();
                name_et.setText(value1);
            }
            account_et.setText(value2);
        }
    }

    private void initListeners() {
        findViewById(R.id.sure_update_btn).setOnClickListener(this::onUpdateClick);
        findViewById(R.id.sure_delete_btn).setOnClickListener(this::onDeleteClick);
    }

    private void onUpdateClick(View view) {
        submitUpdate();
    }

    private void onDeleteClick(View view) {
        submitDelete();
    }

    private void submitUpdate() {
        // Bank cards need holder name, card number and bank name, while branch name and remark may
        // be empty. The other types need both of their fields.
        if (model.getType() == 3) {
            String name = owner_et.getText().toString().trim();
            String band_card = band_card_account_te.getText().toString().trim();
            String bankName = nameBankEt.getText().toString().trim();
            String subBankName = subNameBankEt.getText().toString().trim();
            String remark = remarkBankEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(band_card)
                    || TextUtils.isEmpty(bankName)) {
                ToastUtils.b(getString(R.string.must_edit_info_cannot_null));
                return;
            }
            // Fields are written into model before the request, so after a failed post the edited
            // values stay in memory and a retry sends them again.
            model.setName(name);
            model.setAccount(band_card);
            model.setBankName(bankName);
            model.setSubBankName(subBankName);
            model.setRemark(remark);
        } else {
            String name = name_et.getText().toString().trim();
            String account = account_et.getText().toString().trim();
            if (TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(account)) {
                ToastUtils.b(getString(R.string.must_edit_info_cannot_null));
                return;
            }
            // name_et is disabled for USDT but still read here, so an empty loaded name makes the
            // save fail the check.
            model.setName(name);
            if (model.getType() == 4) {
                model.setRemark(account);
            } else {
                model.setAccount(account);
            }
        }
        UserRecieverAccountUpdateReq req = new UserRecieverAccountUpdateReq(model);
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {

            @Override
            public void onSuccess(String data) {
                ToastUtils.b(getString(R.string.update_success));
                // Closing returns to the list screen, whose onResume reloads so the change shows.
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.b(message);
            }
        });
    }

    private void submitDelete() {
        // Deletion sends only the account id and posts at once, with no confirmation step.
        UserRecieverAccountDeleteReq req = new UserRecieverAccountDeleteReq(model.getId());
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {

            @Override
            public void onSuccess(String s) {
                ToastUtils.b(getString(R.string.del_success));
                finish();
            }

            @Override
            public void onFailure(String s) {
                ToastUtils.b(s);
            }
        });
    }
}
