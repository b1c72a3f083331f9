/*
 * Hosts the password-recovery steps in one container, starting with InputPhoneFragment on a fresh
 * launch. showResetPwdFragment replaces the current step with a ResetPwdFragment built from a code
 * and an account. Every switch goes through the overridden switchFragment, which points the
 * fragment at this layout's container first.
 */
package com.lanrafen.account.feature.retrieve_pwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountRetrievePwdActivityBinding;
import com.nortanex.androidutils.page.BaseFragment;
import com.nortanex.androidutils.page.easy.EasyActivity;

public class RetrievePwdActivity extends EasyActivity<AccountRetrievePwdActivityBinding> {

    public static void start(Context context) {
        Intent intent = new Intent(context, RetrievePwdActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initFragment() {
        showInputPhoneFragment();
    }

    public void showResetPwdFragment(String smsCode, String phone) {
        switchFragment(ResetPwdFragment.newInstance(smsCode, phone));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_retrieve_pwd_activity;
    }

    @Override
    public <T extends BaseFragment> void switchFragment(T fragment) {
        // The container id must be set before the superclass switch so the fragment is placed into
        // this layout's container.
        fragment.setContainerId(binding.container.getId());
        super.switchFragment(fragment);
    }

    public void showInputPhoneFragment() {
        switchFragment(new InputPhoneFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.jaeger.library.a.b(this);
        binding.setData(this);
        // A recreated page keeps the fragments restored with it.
        if (savedInstanceState == null) initFragment();
    }
}
