/*
 * Account and security screen that lists password change, account deletion, security questions and
 * the bound phone and email. initViews wires the rows to onClick and fills the phone and email
 * texts. onResume fills them again each time the screen comes back to the foreground. Deletion
 * goes through a confirm dialog before the request is posted. Questions returned through
 * onActivityResult are saved with a separate request.
 */
package com.jalnetra.michat.feature.account.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ag;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.account.pwd.ModifyPwdActivity;
import com.lanrafen.account.feature.register.question.SecurityQuestionActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.request.DelAccountReq;
import com.nortanex.httpclient.model.request.SecurityQuestionSetReq;

import app.net.AccountInfo;
import app.net.AppSession;
import app.net.ConfirmDialog;
import app.net.HttpCallback2;
import app.net.LoginManager;

/**
 * @description：账号与安全页面
 */
public class AccountSafeActivity extends TioActivity implements View.OnClickListener {
    private RelativeLayout modifyPwdLayout, modifyDelLayout, securityQuestionLayout;
    private RelativeLayout telLayout, mailLayout;
    /**
     * Looked up in initViews and written by refreshBindState, which therefore needs initViews to
     * have run first.
     */
    private TextView telText, mailText;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        modifyPwdLayout = findViewById(R.id.rl_modify_pwd);
        modifyDelLayout = findViewById(R.id.rl_modify_del);
        modifyPwdLayout.setOnClickListener(this);
        modifyDelLayout.setOnClickListener(this);
        securityQuestionLayout = findViewById(R.id.rl_security_question);
        securityQuestionLayout.setOnClickListener(this);


        telLayout = findViewById(R.id.rl_tel);
        telLayout.setOnClickListener(this);
        mailLayout = findViewById(R.id.rl_mail);
        mailLayout.setOnClickListener(this);
        telText = findViewById(R.id.tv_tel);
        mailText = findViewById(R.id.tv_mail);
        refreshBindState();
    }

    /**
     * Shows the delete row only when the delete flag is enabled. For phone and email, the unbind
     * string is shown when ag.a returns true for the value; otherwise the value itself is shown.
     */
    private void refreshBindState() {
        modifyDelLayout.setVisibility(AppSession.FeatureFlags.isDeleteEnabled() ? View.VISIBLE : View.GONE);
        String phone = AccountInfo.getPhone();
        String email = AccountInfo.getEmail();
        if (ag.a((CharSequence) phone)) {
            telText.setText(getString(R.string.unbind));
        } else {
            telText.setText(phone);
        }
        if (ag.a((CharSequence) email)) {
            mailText.setText(getString(R.string.unbind));
        } else {
            mailText.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_pwd:
                ModifyPwdActivity.start(this);
                break;
            case R.id.rl_modify_del:
                // The dialog text comes from the delete tip flag. Only the confirm button posts
                // the deletion, and a successful reply logs the user out through LoginManager.
                new ConfirmDialog.ConfirmDialogBuilder(AppSession.FeatureFlags.getDeleteTip())
                        .setPositiveText("确定")
                        .setNegativeText("取消")
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View itemView, ConfirmDialog d) {
                                DelAccountReq request = new DelAccountReq();
                                request.setCancelTag(this);
                                request.post(new HttpCallback2<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        ToastUtils.b("账号注销成功");
                                        LoginManager.logout();
                                    }

                                    @Override
                                    public void onError(String errMsg) {
                                        ToastUtils.b(errMsg);
                                    }
                                });
                            }

                            @Override
                            public void onCancel(View itemView, ConfirmDialog d) {
                                d.dismiss();
                            }
                        })
                        .build()
                        .show(AccountSafeActivity.this);
                break;
            case R.id.rl_security_question:
                SecurityQuestionActivity.start(this);
                break;
            case R.id.rl_tel:
                // Uses the same ag.a check as refreshBindState to pick the screen: UnBindActivity
                // when it returns true, otherwise UnBindActivityOther, both with type "2" for the
                // phone.
                if (ag.a((CharSequence) AccountInfo.getPhone())) {
                    UnBindActivity.start(this, "2");
                } else {
                    UnBindActivityOther.start(this, "2");
                }
                break;
            case R.id.rl_mail:
                // Same choice as for the phone row, with type "3" for the email.
                if (ag.a((CharSequence) AccountInfo.getEmail())) {
                    UnBindActivity.start(this, "3");
                } else {
                    UnBindActivityOther.start(this, "3");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initViews();
    }

    /**
     * The questions chosen on SecurityQuestionActivity are saved for the account.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the questions request code with RESULT_OK and non-null data. The
        // QUESTION_DATA extra is passed unchanged to the save request.
        if (requestCode == SecurityQuestionActivity.REQUEST_QUESTIONS && resultCode == RESULT_OK && data != null) {
            new SecurityQuestionSetReq(data.getStringExtra("QUESTION_DATA")).post(new HttpCallback2<String>() {
                @Override
                public void onSuccess(String resp) {
                    ToastUtils.b(getString(R.string.security_question_saved));
                }

                @Override
                public void onError(String errMsg) {
                    ToastUtils.b(errMsg);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the texts are filled twice on first show. Here it
        // keeps phone, email and the delete row current whenever the screen returns.
        super.onResume();
        refreshBindState();
    }
}
