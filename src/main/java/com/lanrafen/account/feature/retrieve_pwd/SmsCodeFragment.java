/*
 * The code step of password recovery: it reads the account from its arguments, lets the user
 * request a code and then verify it through a RetrievePwdPresenter. While a 60 countdown runs,
 * countingDown is true and the get-code text shows the remaining seconds. onNext asks the host
 * RetrievePwdActivity to move on to the reset step with the typed code and the account.
 */
package com.lanrafen.account.feature.retrieve_pwd;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentActivity;

import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountRetrievePwdSmsCodeFragmentBinding;
import com.nortanex.androidutils.page.easy.EasyFragment;
import com.nortanex.androidutils.util.ClickUtils;

import java.util.Locale;

import app.net.BrandLookHelper;
import app.net.RetrievePwdContract;
import app.net.RetrievePwdPresenter;

public class SmsCodeFragment extends EasyFragment<AccountRetrievePwdSmsCodeFragmentBinding> implements RetrievePwdContract.CountDownView,
        RetrievePwdContract.NextView,
        RetrievePwdContract.SmsVerifyView,
        RetrievePwdContract.CountDownFinishView {
    private RetrievePwdPresenter presenter;
    private String getPhone() {
        return getArguments().getString(KEY_PHONE);
    }

    public final ObservableField<String> smsCode = new ObservableField<>("");
    /**
     * Exposed to the layout; true from the first tick until onCountDownFinished.
     */
    public final ObservableField<Boolean> countingDown = new ObservableField<>(false);

    private static final String KEY_PHONE = "KEY_PHONE";
    public SmsCodeFragment() {
    }

    private void initViews() {

    }

    /**
     * Only a RetrievePwdActivity host can switch to the reset step; any other host yields null.
     */
    private RetrievePwdActivity getRetrievePwdActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RetrievePwdActivity) {
            return (RetrievePwdActivity) activity;
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_retrieve_pwd_sms_code_fragment;
    }

    public void onVerifyClick(View v) {
        if (!ClickUtils.isValidClick(v)) {
            return;
        }

        // Passes the typed code and the account from the arguments.
        presenter.verifySmsCode(smsCode.get(), getPhone(), this);
    }

    @Override
    public void onCountDown(int amount) {
        countingDown.set(true);
        // The seconds are appended to the sent label, so 42 gives the label followed by "(42s)".
        binding.getCodeText.setText(String.format(
                Locale.getDefault(),
                getString(R.string.sended) + "(%ds)",
                amount
        ));
    }

    public void onGetCodeClick(View v) {
        if (!ClickUtils.isValidClick(v)) {
            return;
        }

        presenter.requestCode(getActivity(), getPhone(), this);
    }

    @Override
    protected View getTopView() {
        return binding.topView;
    }

    @Override
    protected Boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onNext() {
        // The typed code is carried forward, and ResetPwdFragment sends it with the new password.
        getRetrievePwdActivity().showResetPwdFragment(smsCode.get(), getPhone());
    }

    @Override
    public void startCountDown() {
        presenter.startCountDown(60, this);
    }

    @Override
    public void onCountDownFinished() {
        // Clears the flag and restores the get-code label for another request.
        countingDown.set(false);
        binding.getCodeText.setText(getString(R.string.get_code));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setData(this);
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
