/*
 * Confirms a finished registration by showing the new account's uid and a reminder to keep it,
 * then logs in with that account when the button is pressed. The uid, login name and password come
 * from the launching Intent's extras. A LoginPresenter, created in onCreate and detached in
 * onDestroy, performs the login.
 */
package com.lanrafen.account.feature.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrafen.account.AppInfo;
import com.lanrafen.account.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.util.ClickUtils;

import app.net.LoginContract;
import app.net.LoginPresenter;

/**
 * 注册成功页面
 */
public class RegisterSuccessActivity extends TioActivity implements LoginContract.LoginListener {
    private String uid, loginName;
    private LoginPresenter loginPresenter;

    public void login(View view) {
        if (!ClickUtils.isValidClick(view)) return;
        // The password is read from the Intent at click time rather than kept in a field.
        String pwd = getIntent().getStringExtra("pwd");
        loginPresenter.login(loginName, uid, pwd, getActivity());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        ((TextView) findViewById(R.id.tv_uid)).setText(
                String.format(getString(R.string.you_app_is), AppInfo.appName));
        ((TextView) findViewById(R.id.tv_tip)).setText(
                String.format(getString(R.string.please_save_your_account), AppInfo.appName));

        uid = getIntent().getStringExtra("uid");
        loginName = getIntent().getStringExtra("loginname");
        // An empty or missing loginname extra falls back to the uid, so login always has a name to
        // send.
        if (TextUtils.isEmpty(loginName)) {
            loginName = uid;
        }
        ((TextView) findViewById(R.id.tv_my_uid)).setText(uid);

        loginPresenter = new LoginPresenter(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.detachView();
    }
}
