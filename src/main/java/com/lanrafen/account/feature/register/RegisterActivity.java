/*
 * Hosts the two registration pages in one container and switches between them by hiding one
 * fragment and showing the other, recording the visible one in currentPage. On a fresh start, both
 * fragments are created and added, and the register page is shown. After recreation, the fragments
 * restored by the FragmentManager are reused, and the visible page is read back from their hidden
 * state. currentPage also decides which fragment receives forwarded activity results.
 */
package com.lanrafen.account.feature.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountRegisterActivityBinding;
import com.nortanex.androidutils.page.BaseFragment;
import com.nortanex.androidutils.page.easy.EasyActivity;

public class RegisterActivity extends EasyActivity<AccountRegisterActivityBinding> {
    //// init
    private PhoneRegisterFragment registerFragment;// 注册界面
    private PhoneRegisterBindEmailFragment bindEmailFragment;//绑定邮箱界面
    /**
     * Null until initPages runs; onActivityResult ignores results while it is null.
     */
    private ShowPage currentPage;

    private enum ShowPage {
        REGISTER,//注册界面
        BIND_EMAIL//绑定邮箱界面
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_register_activity;
    }

    @Override
    protected Integer getBackgroundColor() {
        return Color.WHITE;
    }

    private void initPages() {
        // Creation is skipped only when both pages were found among the restored fragments; a
        // hidden register page means the bind-email page was showing.
        if (registerFragment != null && bindEmailFragment != null) {
            // 恢复的页面保留其显示状态
            currentPage = registerFragment.isHidden() ? ShowPage.BIND_EMAIL : ShowPage.REGISTER;
            return;
        }
        registerFragment = new PhoneRegisterFragment();
        bindEmailFragment = new PhoneRegisterBindEmailFragment();

        addFragment(registerFragment);
        addFragment(bindEmailFragment);

        // 默认展示的页面
        showRegister();
    }

    /**
     * Every addFragment call from this activity, including both in initPages, passes through here
     * and so targets binding.container.
     */
    @Override
    public <T extends BaseFragment> T addFragment(T fragment) {
        // 设置 Fragment 所在的容器 id
        fragment.setContainerId(binding.container.getId());
        return super.addFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.b(this);
        binding.setData(this);
        if (savedInstanceState != null) {
            // After recreation the FragmentManager already holds the previous fragments, so they
            // are picked up by type instead of adding new copies.
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof PhoneRegisterFragment) {
                    registerFragment = (PhoneRegisterFragment) f;
                } else if (f instanceof PhoneRegisterBindEmailFragment) {
                    bindEmailFragment = (PhoneRegisterBindEmailFragment) f;
                }
            }
        }
        initPages();
    }

    public void showBindEmail() {
        hideFragment(registerFragment);// 隐藏 registerFragment
        showFragment(bindEmailFragment);// 显示 bindEmailFragment
        currentPage = ShowPage.BIND_EMAIL;
    }

    public void showRegister() {
        hideFragment(bindEmailFragment);// 隐藏 bindEmailFragment
        showFragment(registerFragment);// 显示 registerFragment
        currentPage = ShowPage.REGISTER;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentPage == null) return;
        switch (currentPage) {
            case REGISTER:
                registerFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case BIND_EMAIL:
                bindEmailFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
