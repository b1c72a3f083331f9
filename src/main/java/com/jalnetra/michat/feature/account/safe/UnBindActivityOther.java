/*
 * Lets the signed-in user move the account's phone number or mail address to a new one, chosen by
 * the "updateType" extra ("2" for phone, "3" for mail). Each of the two code buttons first opens a
 * VerificationDialog, and its ticket goes to sendCode, which requests a code for the old or the
 * new account and starts a VerifyCodeTimer on the button that was pressed. The confirm button
 * checks that both codes and the new account are filled in, then submitBind sends them with a
 * fresh nonce. On success the new value is stored in AccountInfo, BindActivity opens and this
 * screen finishes.
 */
package com.jalnetra.michat.feature.account.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.util.VerifyCodeTimer;
import com.lanrafen.verification.widget.VerificationDialog;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.androidutils.widget.edittext.TioEditText;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.request.GetCodeBindReq;
import com.nortanex.httpclient.model.request.UserBindReqOther;

import app.net.AccountInfo;
import app.net.HttpCallback2;
import app.net.RequestNonce;

public class UnBindActivityOther extends TioActivity implements View.OnClickListener {

    /**
     * Only "2" (phone) and "3" (mail) set up the labels in initViews and build a request in
     * submitBind.
     */
    public static void start(Context fromCxt, String updateType) {
        Intent intent = new Intent(fromCxt, UnBindActivityOther.class);
        intent.putExtra("updateType", updateType);
        fromCxt.startActivity(intent);
    }

    private WtTitleBar titleBar;

    /**
     * Holds the new phone number or mail address the user types; the new code is sent to it, and
     * it is the value stored on success.
     */
    private TioEditText telInput;
    private TextView titlesView;
    private TextView nameView;
    private TextView telView;
    private TioEditText codeInput;
    private TextView checkCodeView;

    private TioEditText newCodeInput;
    private TextView newCheckCodeView;
    private TextView newNameView;
    /**
     * Shows the current account, and its text, not AccountInfo, is the address the old code is
     * requested for.
     */
    private TextView oldAccountView;

    //3.提交按钮
    private Button confirmButton;

    //传值标识：更改绑定的手机号码或者邮箱号码
    private String updateType;

    /**
     * Here updateType is the code target, "0" for the old account or "1" for the new one, not the
     * field of the same name. No code request is sent until the dialog's success listener delivers
     * a ticket.
     */
    private void showVerifyDialog(Context fromCxt, String tel, String updateType) {
        VerificationDialog verifyDialog = new VerificationDialog(fromCxt);
        verifyDialog.setOnSuccessListener(ticket -> onVerifyPassed(tel, updateType, ticket));
        verifyDialog.show();
    }

    /**
     * The request always carries the field updateType, while type only picks which button gets the
     * timer: "0" uses checkCodeView, "1" uses newCheckCodeView, and any other value sends the code
     * but starts no timer.
     */
    private void sendCode(String ticket, String tel, String type) {
        HttpClient.request(new GetCodeBindReq(ticket, updateType, tel), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                TioToast.show(getString(R.string.send_success));
                if (type.equals("0")) {
                    VerifyCodeTimer codeTimer = new VerifyCodeTimer(UnBindActivityOther.this, checkCodeView, 60000, 1000);
                    codeTimer.start();
                } else if (type.equals("1")) {
                    VerifyCodeTimer codeTimer = new VerifyCodeTimer(UnBindActivityOther.this, newCheckCodeView, 60000, 1000);
                    codeTimer.start();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                TioToast.show(errMsg);
            }
        });
    }

    private void initViews() {

        //获取传值的类型更改绑定的类型：手机或者邮箱
        if (getIntent() != null) {
            // Must run before the branches below, which read updateType to choose the phone or
            // mail texts.
            updateType = getIntent().getStringExtra("updateType");
        }

        titleBar = findViewById(R.id.titleBar);
        telInput = findViewById(R.id.et_tel);
        titlesView = findViewById(R.id.tv_titles);
        nameView = findViewById(R.id.tv_name);
        codeInput = findViewById(R.id.et_code);
        checkCodeView = findViewById(R.id.tv_checkcode);
        checkCodeView.setOnClickListener(this);
        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        telView = findViewById(R.id.tv_tel);
        newCodeInput = findViewById(R.id.et_code_new);
        newCheckCodeView = findViewById(R.id.tv_checkcode_new);
        newCheckCodeView.setOnClickListener(this);
        newNameView = findViewById(R.id.tv_name_new);
        oldAccountView = findViewById(R.id.tv_old_account);

        // For "2", both old-account views show AccountInfo's phone and every label uses the phone
        // strings; "3" does the same with the mail.
        if (updateType.equals("2")) {
            telView.setText(AccountInfo.getPhone());
            oldAccountView.setText(AccountInfo.getPhone());
            titlesView.setText(getString(R.string.change_phone_login));
            nameView.setText(getString(R.string.yuan_phone));
            titleBar.setTitle(getString(R.string.change_phone));
            telInput.setHint(getString(R.string.hint_input_phone));
            newNameView.setText(getString(R.string.new_phone));
        } else if (updateType.equals("3")) {
            telView.setText(AccountInfo.getMail());
            oldAccountView.setText(AccountInfo.getMail());
            titlesView.setText(getString(R.string.change_mail_login));
            nameView.setText(getString(R.string.yuan_mail));
            newNameView.setText(getString(R.string.new_mail));
            titleBar.setTitle(getString(R.string.change_mail));
            telInput.setHint(getString(R.string.hint_input_mail));
        }
        codeInput.setHint(getString(R.string.hint_input_code));
    }

    private void onVerifyPassed(String tel, String type, String ticket) {
        sendCode(ticket, tel, type);
    }

    /**
     * Checks a fixed order (old code, new account, new code) and toasts only the first empty
     * field's hint. For example, with the old code filled and the new account empty, it shows the
     * phone or mail hint, chosen by updateType, and returns false.
     */
    private boolean validateInput() {
        boolean back = true;
        String hint = null;
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            back = false;
            hint = getString(R.string.hint_input_code);
        } else if (TextUtils.isEmpty(telInput.getText().toString())) {
            hint = getString("3".equals(updateType) ? R.string.hint_input_mail : R.string.hint_input_phone);
            back = false;
        } else if (TextUtils.isEmpty(newCodeInput.getText().toString())) {
            hint = getString(R.string.hint_input_new_code);
            back = false;
        }
        if (!back) {
            TioToast.show(hint);
        }
        return back;
    }

    private void submitBind() {
        // A nonce is generated on each submit, not once per screen.
        String nonce = RequestNonce.generate();
        UserBindReqOther req = null;
        if (updateType.equals("2")) {
            // Arguments in order are the type, the nonce, the current account from AccountInfo,
            // the old code, the new account and the new code; the mail branch differs only in the
            // current account.
            req = new UserBindReqOther(updateType, nonce, AccountInfo.getPhone(), codeInput.getText().toString(), telInput.getText().toString(), newCodeInput.getText().toString());
        } else if (updateType.equals("3")) {
            req = new UserBindReqOther(updateType, nonce, AccountInfo.getMail(), codeInput.getText().toString(), telInput.getText().toString(), newCodeInput.getText().toString());
        }
        // Captured before the request, so the value saved on success is the one that was sent even
        // if the field changes while waiting.
        final String newAccount = telInput.getText().toString();
        HttpClient.request(req, new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                // Local account info gets the new value (as sent) before BindActivity opens and
                // this screen finishes.
                if (updateType.equals("2")) {
                    AccountInfo.setPhone(newAccount);
                } else if (updateType.equals("3")) {
                    AccountInfo.setMail(newAccount);
                }

                /**
                 * 更改成功提交后
                 */
                BindActivity.start(UnBindActivityOther.this, updateType);

                TioToast.show(getString(R.string.bind_success));
                finish();
            }

            @Override
            public void onFailure(String errMsg) {
                TioToast.show(errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tv_checkcode needs no input check because its account comes from oldAccountView.
        // tv_checkcode_new is refused with a hint until a new account is typed, since the code
        // goes to that account.
        switch (v.getId()) {
            case R.id.bt_confirm:
                if (validateInput()) {
                    submitBind();
                }
                break;
            case R.id.tv_checkcode:
                String account = oldAccountView.getText().toString();
                showVerifyDialog(this, account, "0");
                break;
            case R.id.tv_checkcode_new:
                if (!TextUtils.isEmpty(telInput.getText().toString())) {
                    String newAccount = telInput.getText().toString();
                    showVerifyDialog(this, newAccount, "1");
                } else {
                    TioToast.show(getString("3".equals(updateType) ? R.string.hint_input_mail : R.string.hint_input_phone));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceContext) {
        super.onCreate(savedInstanceContext);
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.tio_bind_other_activity);
        initViews();
    }
}
