/*
 * Shows a login form that takes an account and a code. The get-code text checks the account, opens
 * a VerificationDialog, and once the dialog gives a ticket, posts an AccountCodeReq; the login
 * button passes the account and code to a LoginPresenter. A successful send starts a
 * VerifyCodeTimer on the get-code text. The presenter is made in onCreate and detached in
 * onDestroy.
 */
package com.lanrafen.account.feature.login_sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.michat.util.VerifyCodeTimer;
import com.lanrafen.account.R;
import com.lanrafen.verification.widget.VerificationDialog;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.AccountCodeReq;

import app.net.HttpCallback2;
import app.net.LoginContract;
import app.net.LoginPresenter;

/**
 * Login with the phone or e-mail and a code sent to it (after a captcha).
 */
public class SmsLoginActivity extends TioActivity implements LoginContract.LoginListener {
    private LoginPresenter loginPresenter;
    private EditText accountInput;
    private TextView getCodeText;

    public static void start(Context context) {
        Intent intent = new Intent(context, SmsLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_sms_login_activity);
        loginPresenter = new LoginPresenter(this);
        accountInput = findViewById(R.id.et_account);
        EditText codeInput = findViewById(R.id.et_code);
        getCodeText = findViewById(R.id.tv_get_code);
        // The account is read at click time, so edits made after the page opens are used.
        getCodeText.setOnClickListener(v -> sendCode(accountInput.getText().toString().trim()));
        // Both the account and the code are trimmed before the presenter sees them.
        findViewById(R.id.btn_login).setOnClickListener(v -> loginPresenter.loginByCode(
                accountInput.getText().toString().trim(), codeInput.getText().toString().trim(), this));
    }

    private void sendCode(String account) {
        // An empty account, or one of only spaces since the caller trims it, shows a hint and
        // opens no dialog.
        if (TextUtils.isEmpty(account)) {
            TioToast.show(getString(R.string.hint_input_phone));
            return;
        }
        VerificationDialog dialog = new VerificationDialog(this);
        // The request runs only after the dialog reports a ticket; setCancelTag ties it to this
        // activity so it can be cancelled with it.
        dialog.setOnVerifyListener(ticket -> new AccountCodeReq(ticket, account).setCancelTag(this)
                .post(new HttpCallback2<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        TioToast.show(getString(R.string.send_success));
                        // Each successful send builds a new timer on getCodeText with 60000 and
                        // 1000.
                        new VerifyCodeTimer(SmsLoginActivity.this, getCodeText, 60000, 1000).start();
                    }

                    @Override
                    public void onError(String msg) {
                        // The error message is shown as received, and no timer is started.
                        TioToast.show(msg);
                    }
                }));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.detachView();
    }
}
