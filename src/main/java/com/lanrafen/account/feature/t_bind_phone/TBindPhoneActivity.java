/*
 * Hosts a single TBindPhoneFragment and routes the back key through it. On creation it reuses a
 * fragment already restored in the container or adds a new one, then displays it. Because the
 * fragment's canGoBack returns false, the default back handling never runs while the fragment is
 * held; the fragment's presenter handles going back.
 */
package com.lanrafen.account.feature.t_bind_phone;

import android.graphics.Color;
import android.os.Bundle;

import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountTBindPhoneActivityBinding;
import com.nortanex.androidutils.page.BaseFragment;
import com.nortanex.androidutils.page.easy.EasyActivity;

public class TBindPhoneActivity extends EasyActivity<AccountTBindPhoneActivityBinding> {
    /**
     * Kept so onBackPressed can ask the fragment before leaving.
     */
    private TBindPhoneFragment fragment;

    private void initFragment() {
        // The reference is kept so onBackPressed can ask the fragment. A recreated page keeps the
        // fragment restored with it.
        fragment = (TBindPhoneFragment) getSupportFragmentManager().findFragmentById(binding.container.getId());
        if (fragment == null) addFragment(fragment = new TBindPhoneFragment());
        showFragment();
    }

    @Override
    public <T extends BaseFragment> T addFragment(T fragment) {
        // Sets the container id before the superclass adds the fragment.
        fragment.setContainerId(binding.container.getId());
        return super.addFragment(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_t_bind_phone_activity;
    }

    public void showFragment() {
        displayFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // With no fragment, back behaves normally; otherwise the fragment's answer decides.
        boolean can = true;
        if (fragment != null) {
            can = fragment.canGoBack();
        }
        if (can) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.setData(this);
        initFragment();
    }

    @Override
    protected Integer getBackgroundColor() {
        // Gives the page a white background.
        return Color.WHITE;
    }
}
