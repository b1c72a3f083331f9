/*
 * Shows the password login form and hands the typed account and password to a LoginPresenter
 * created with this activity as its listener. The other links open registration or password
 * recovery. The presenter is detached in onDestroy.
 */
package com.lanrafen.account.feature.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lanrafen.account.R;
import com.lanrafen.account.feature.register.FindPwdMethodActivity;
import com.lanrafen.account.feature.register.RegisterActivity;
import com.nortanex.androidutils.page.TioActivity;

import app.net.LoginContract;
import app.net.LoginPresenter;

/**
 * Login with account and password.
 */
public class LoginActivity extends TioActivity implements LoginContract.LoginListener {
    private LoginPresenter loginPresenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_activity);
        loginPresenter = new LoginPresenter(this);
        EditText etAccount = findViewById(R.id.et_account);
        EditText etPwd = findViewById(R.id.et_pwd);
        // The account is trimmed but the password is passed as typed, so spaces in it count; the
        // second argument is always null.
        findViewById(R.id.btn_login).setOnClickListener(v -> loginPresenter.login(
                etAccount.getText().toString().trim(), null, etPwd.getText().toString(), getActivity()));
        findViewById(R.id.tv_register).setOnClickListener(v -> RegisterActivity.start(this));
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> startActivity(new Intent(this, FindPwdMethodActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter made in onCreate, which must have run first or loginPresenter
        // is null here.
        loginPresenter.detachView();
    }
}
