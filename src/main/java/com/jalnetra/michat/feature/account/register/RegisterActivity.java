/*
 * Registration screen that validates the form, posts a phone registration request and, on success,
 * shows a result dialog that leads to the login screen. bindListeners connects the register,
 * login, user agreement, privacy policy and agreement-row clicks. register relies on buildRequest
 * to check the fields in order and stop at the first problem with a toast. A loading dialog covers
 * the request and is dismissed in onFinish. A touch that reaches the activity itself hides the
 * soft keyboard.
 */
package com.jalnetra.michat.feature.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.c;
import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioRegisterActivityBinding;
import com.lanrafen.account.feature.login.LoginActivity;
import com.lzy.okgo.model.Response;
import com.nortanex.androidutils.feature.TioBrowserActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.AppUserAgreementReq;
import com.nortanex.httpclient.model.request.AppUserPolicyReq;
import com.nortanex.httpclient.model.request.PhoneRegisterReq;
import com.nortanex.httpclient.model.response.PhoneRegisterResp;

import app.net.AppSession;
import app.net.DialogManager;
import app.net.HttpCallback;
import app.net.ResultDialog;

/**
 * 注册页面
 *
 */
@Deprecated
public class RegisterActivity extends TioActivity {

    private TioRegisterActivityBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and finishes the
        // activities above it, instead of stacking a second registration screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens login, finishes this screen and then closes the dialog, so the completed form is not
     * left in the back stack.
     */
    private void goToLogin(Context context, View itemView, ResultDialog d) {
        LoginActivity.start(context);
        finish();
        d.dismiss();
    }

    private void showSuccess(Context context, PhoneRegisterReq request, String msg) {
        new ResultDialog(msg, (itemView, d) -> {
            goToLogin(context, itemView, d);
        }).show(context);
    }

    /**
     * Lets a tap anywhere on the agreement row flip the checkbox, not only a tap on the box
     * itself.
     */
    private void toggleAgreement(View v) {
        boolean isChecked = binding.cbAgreement.isChecked();
        binding.cbAgreement.setChecked(!isChecked);
    }

    private void bindListeners() {
        binding.btnRegister.setOnClickListener(this::onRegisterClick);
        binding.tvLogin.setOnClickListener(this::onLoginClick);
        binding.tvUserAgreement.setOnClickListener(this::openUserAgreement);
        binding.tvPrivacyPolicy.setOnClickListener(this::openPrivacyPolicy);
        binding.llAgreement.setOnClickListener(this::toggleAgreement);
    }

    private void register(Context context) {
        PhoneRegisterReq request = buildRequest();
        if (request == null) {
            return;
        }

        DialogManager.showDialog(this, getString(R.string.registering));
        TioHttpClient.post(
                this,
                request,
                new HttpCallback<BaseResp<PhoneRegisterResp>>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogManager.dismiss();
                    }

                    @Override
                    public void onSuccess(Response<BaseResp<PhoneRegisterResp>> response) {
                        BaseResp<PhoneRegisterResp> body = response.body();
                        String msg = body.getMsg();
                        if (body.isOk()) {
                            // 注册成功：跳转登录页面
                            if (msg == null) {
                                msg = getString(R.string.register_success);
                            }
                            showSuccess(context, request, msg);
                        } else {
                            TioToast.show(RegisterActivity.this, msg);
                        }
                    }

                    @Override
                    public void onError(Response<BaseResp<PhoneRegisterResp>> response) {
                        // Failures at the network level show the generic register_fail string, not
                        // a server message.
                        super.onError(response);
                        TioToast.show(getString(R.string.register_fail));
                    }
                }
        );
    }

    /**
     * Opens the privacy policy in the in-app browser, using the request's url() with a fixed query
     * that carries the Android flag, the language and the request's version field.
     */
    private void openPrivacyPolicy(View v) {
        AppUserPolicyReq req = new AppUserPolicyReq(c.e());
        String url = req.url() + "?p_is_android=1&_lau=cn&version=" + req.version;
        TioBrowserActivity.startWithUrlAndTitle(this, url, "隐私政策");
    }

    private void openUserAgreement(View v) {
        AppUserAgreementReq req = new AppUserAgreementReq(c.e());
        String url = req.url() + "?p_is_android=1&_lau=cn&version=" + req.version;
        TioBrowserActivity.startWithUrlAndTitle(this, url, "服务协议");
    }

    /**
     * Checks the fields in a fixed order: account, login name, nickname, password, invite code,
     * agreement. It returns null after a toast at the first failure, so each tap reports only one
     * problem.
     */
    private PhoneRegisterReq buildRequest() {
        String account = binding.etAccount.getSubmitText();
        if (account == null) {
            TioToast.show(getString(R.string.account_null_tip));
            return null;
        }

        String loginName = binding.etLoginName.getSubmitText();
        if (loginName == null) {
            TioToast.show(getString(R.string.register_account_label));
            return null;
        }
        // The trimmed login name must be a letter followed by 3 to 19 letters, digits or
        // underscores, so 4 to 20 characters in all. For example "a_12" passes, while "1abc"
        // (leading digit) and "abc" (too short) fail.
        if (!loginName.trim().matches("^[A-Za-z][A-Za-z0-9_]{3,19}$")) {
            TioToast.show(getString(R.string.register_account_format_tip));
            return null;
        }

        String nick = binding.etNick.getSubmitText();
        if (nick == null) {
            TioToast.show(getString(R.string.nick_null_tip));
            return null;
        }

        String pwd = binding.etPwd.getSubmitText();
        if (pwd == null) {
            TioToast.show(getString(R.string.pwd_null_tip));
            return null;
        }

        String inviteCode = binding.etInviteCode.getSubmitText();
        // The invite code is required only when the inviteEnable flag equals the string "1";
        // otherwise a missing code is sent as an empty string.
        if ("1".equals(AppSession.FeatureFlags.getFlag("inviteEnable"))) {
            if (inviteCode == null) {
                TioToast.show(getString(R.string.invite_code_null_tip));
                return null;
            }
        }

        if (!binding.cbAgreement.isChecked()) {
            TioToast.show("请同意服务协议和隐私政策");
            return null;
        }

        // Login name and invite code are trimmed before sending, while account, nickname and
        // password are passed as getSubmitText returned them.
        return new PhoneRegisterReq(
                account,
                loginName.trim(),
                nick,
                pwd,
                "",
                inviteCode == null ? "" : inviteCode.trim(),
                "",
                ""
        );
    }

    /**
     * Goes to login and finishes, so this screen does not stay underneath it.
     */
    private void onLoginClick(View v) {
        LoginActivity.start(this);
        finish();
    }

    private void onRegisterClick(View v) {
        register(v.getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.tio_register_activity);
        initWindow();
        setStatusBarLightMode(false);
        addMarginTopEqualStatusBarHeight(binding.topBar);
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
