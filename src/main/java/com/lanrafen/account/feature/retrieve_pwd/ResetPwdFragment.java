/*
 * The second step of password recovery: it receives a verification code and an account in its
 * arguments, collects a new password twice and asks a RetrievePwdPresenter to reset it. Only
 * equality of the two entries is checked before the request. On success it shows a toast, opens
 * the login page and closes the host page.
 */
package com.lanrafen.account.feature.retrieve_pwd;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;

import com.blankj.utilcode.util.StringUtils;
import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountRetrievePwdResetPwdFragmentBinding;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.page.easy.EasyFragment;
import com.nortanex.androidutils.util.ClickUtils;
import com.nortanex.androidutils.widget.TioToast;

import app.net.BrandLookHelper;
import app.net.RetrievePwdContract;
import app.net.RetrievePwdPresenter;

public class ResetPwdFragment extends EasyFragment<AccountRetrievePwdResetPwdFragmentBinding> implements RetrievePwdContract.ResetView,
        RetrievePwdContract.CountDownFinishView {
    private RetrievePwdPresenter presenter;
    /**
     * Both values come from the arguments bundle filled by newInstance, so they survive the
     * fragment being recreated by the framework.
     */
    private String getSmsCode() {
        return getArguments().getString(KEY_SMS_CODE);
    }

    private String getPhone() {
        return getArguments().getString(KEY_PHONE);
    }

    /**
     * Both fields are bound to the layout via binding.setData(this) and start as empty strings.
     */
    public final ObservableField<String> password = new ObservableField<>("");
    public final ObservableField<String> confirmPassword = new ObservableField<>("");


    /**
     * Use this to build it so that code and phone travel in the
     * arguments bundle.
     */
    public static ResetPwdFragment newInstance(String smsCode, String phone) {
        ResetPwdFragment fragment = new ResetPwdFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_SMS_CODE, smsCode);
        bundle.putString(KEY_PHONE, phone);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * These keys are private, so only newInstance writes these entries and only the getters above
     * read them.
     */
    private static final String KEY_SMS_CODE = "KEY_SMS_CODE";
    private static final String KEY_PHONE = "KEY_PHONE";

    /**
     * Android needs a public no-argument constructor to recreate a fragment from saved state; data
     * travels in the arguments instead.
     */
    public ResetPwdFragment() {
    }

    private void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_retrieve_pwd_reset_pwd_fragment;
    }

    public void onSubmitClick(View v) {
        if (!ClickUtils.isValidClick(v)) {
            return;
        }

        // StringUtils.equals treats two nulls as equal and null against text as different; no
        // length rule is applied here.
        if (!StringUtils.equals(password.get(), confirmPassword.get())) {
            TioToast.show(getString(R.string.double_input_pwd_unsame));
            return;
        }

        // The code and account are passed through from the arguments, not from any input on this
        // page.
        presenter.resetPwd(getSmsCode(), getPhone(), password.get(), this);
    }

    @Override
    protected View getTopView() {
        // Passes the layout's top view to EasyFragment.
        return binding.topView;
    }

    @Override
    protected Boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onSuccess() {
        TioToast.show(getString(R.string.pwd_set_success_login));
        LoginActivity.start(getActivity());
        finishActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setData(this);
        // Sets the logo before the presenter is created.
        BrandLookHelper.applyBrandLogo(binding.logoView);
        presenter = new RetrievePwdPresenter(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }
}
