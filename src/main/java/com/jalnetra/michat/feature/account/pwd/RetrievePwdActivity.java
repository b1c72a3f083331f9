/*
 * Screen where a user enters an account to ask for password retrieval. onCreate binds the layout
 * and wires the back and submit buttons. submit builds a request from the account field, shows a
 * loading dialog and posts it. A success opens a result dialog whose button opens login and closes
 * this screen; an error is shown as a toast.
 */
package com.jalnetra.michat.feature.account.pwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioRetrievePwdActivityBinding;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.RetrievePwdReq;

import app.net.DialogManager;
import app.net.HttpCallback2;
import app.net.ResultDialog;

/**
 * 找回密码页面
 */
@Deprecated
public class RetrievePwdActivity extends TioActivity {

    private TioRetrievePwdActivityBinding binding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RetrievePwdActivity.class));
    }

    private void onSubmitClick(View v) {
        submit();
    }

    /**
     * A null server message falls back to the local retrieve_pwd_success string, so the dialog has
     * text to show.
     */
    private void showResult(String msg, RetrievePwdReq request) {
        if (msg == null) {
            msg = getString(R.string.retrieve_pwd_success);
        }
        new ResultDialog(msg, (itemView, d) -> {
            goToLogin(this, itemView, d);
        }).show(this);
    }

    private void bindListeners() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Opens login and finishes the activity before dismissing the dialog, so the retrieval screen
     * does not stay in the back stack.
     */
    private static void goToLogin(Activity activity, View itemView, ResultDialog d) {
        LoginActivity.start(activity);
        activity.finish();
        d.dismiss();
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    /**
     * Returns before any dialog or network call when buildRequest rejects the input, so no loading
     * dialog is left open.
     */
    private void submit() {
        RetrievePwdReq request = buildRequest();
        if (request == null) {
            return;
        }

        DialogManager.showDialog(this, getString(R.string.loading));
        TioHttpClient.post(request, new HttpCallback2<Void>() {

            @Override
            public void onFinish() {
                super.onFinish();
                DialogManager.dismiss();
            }

            @Override
            public void onError(String errMsg) {
                TioToast.show(errMsg);
            }

            @Override
            public void onSuccess(Void data) {
                showResult(getMessage(), request);
            }
        });
    }

    /**
     * Shows a toast and returns null when the account field gives no submit text. Otherwise the
     * request gets this activity as its cancel tag.
     */
    private RetrievePwdReq buildRequest() {
        String account = binding.etAccount.getSubmitText();
        if (account == null) {
            TioToast.show(getString(R.string.account_null_tip));
            return null;
        }

        RetrievePwdReq req = new RetrievePwdReq(account);
        req.setCancelTag(this);
        return req;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.tio_retrieve_pwd_activity);
        initWindow();
        setStatusBarLightMode(false);
        addMarginTopEqualStatusBarHeight(binding.ivBack);
        bindListeners();
    }
}
