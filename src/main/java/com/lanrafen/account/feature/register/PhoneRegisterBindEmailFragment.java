/*
 * Second page of phone registration, where the user also enters an email, the code sent to it and
 * a password, then registers and binds in a single presenter call. The public ObservableFields are
 * handed to the layout through binding.setData(this), and the click handlers read them and pass
 * them to a RegisterPresenter. The presenter answers through the CodeSendListener callbacks, which
 * drive the resend countdown and, on a successful bind, move on to login. The fragment sits inside
 * RegisterActivity, which switches between it and the plain registration page.
 */
package com.lanrafen.account.feature.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentActivity;

import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountPhoneRegisterBindEmailFragmentBinding;
import com.lanrafen.account.feature.login.LoginActivity;
import com.lanrafen.account.feature.login_sms.SmsLoginActivity;
import com.lanrafen.account.widget.ThirdPartyLoginView;
import com.nortanex.androidutils.page.easy.EasyFragment;
import com.nortanex.androidutils.util.ClickUtils;
import com.nortanex.androidutils.widget.TioToast;

import java.util.Locale;

import app.net.RegisterCodeContract;
import app.net.RegisterPresenter;

public class PhoneRegisterBindEmailFragment
        extends EasyFragment<AccountPhoneRegisterBindEmailFragmentBinding>
        implements RegisterCodeContract.CodeSendListener {
    private RegisterPresenter presenter;
    /**
     * Form state read by the click handlers; it starts as an empty string, so get() does not
     * return null before the user types.
     */
    public final ObservableField<String> email = new ObservableField<>("");
    public final ObservableField<String> phone = new ObservableField<>("");
    public final ObservableField<String> password = new ObservableField<>("");
    public final ObservableField<String> verifyCode = new ObservableField<>("");
    /**
     * Set to true on each countdown tick and back to false when the countdown finishes.
     */
    public final ObservableField<Boolean> codeSent = new ObservableField<>(false);

    @Override
    protected int getLayoutId() {
        return R.layout.account_phone_register_bind_email_fragment;
    }

    ///////////////
    /// init
    ///////////////
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setData(this);

        // Created after the binding is set up and detached in onDestroyView, so its lifetime
        // follows the fragment's view.
        presenter = new RegisterPresenter(this);

        // The agreement view starts selected here; the register call passes checkView's checked
        // state separately.
        selectAgreement();
    }

    private void selectAgreement() {
        binding.agreementView.setSelected(true);
    }

    ////////////////
    /// click
    ////////////////
    public void onLoginClick(View view) {
        if (!ClickUtils.isValidClick(view)) return;
        LoginActivity.start(getActivity());
        // Finishing the host activity closes the whole registration flow, not just this page.
        finishActivity();
    }

    public void onSmsLoginClick(View view) {
        if (!ClickUtils.isValidClick(view)) return;
        SmsLoginActivity.start(getActivity());
        finishActivity();
    }

    public void onRegisterClick(View view) {
        if (!ClickUtils.isValidClick(view)) return;
        //一键注册并绑定
        presenter.register(getContext(), phone.get(),
                email.get(), password.get(), verifyCode.get(), binding.checkView.checked.get());
    }

    @Override
    protected View getTopView() {
        return binding.statusBar;
    }

    @Override
    protected Boolean isLightStatusBar() {
        return true;
    }

    public void onBackClick(View view) {
        getRegisterActivity().showRegister();
    }

    public void onSendCodeClick(View view) {
        if (!ClickUtils.isValidClick(view)) return;
        //发送邮箱验证码
        presenter.sendEmailCode(getActivity(), email.get());
    }

    /////////////////
    /// presenter callback
    /////////////////
    @Override
    public void onVerifyParams(String sdkAppID, String appCode,
                               String securityStamp) {

    }

    @Override
    public void onCodeSent() {
        // Starts a 60-second countdown once the presenter reports that the email code was sent.
        presenter.startCountdown(60);
    }

    @Override
    public void onCountdown(int countdown) {
        codeSent.set(true);
        // With countdown 42 the button reads 已发送(42s); Locale.getDefault() only affects how the
        // digits are formatted.
        binding.tvGetCode.setText(String.format(Locale.getDefault(), "已发送(%ds)", countdown));
    }

    @Override
    public void onCountdownFinish() {
        codeSent.set(false);
        binding.tvGetCode.setText(getString(R.string.get_code));
    }

    @Override
    public void onBindEmailSuccess() {
        TioToast.show(getString(R.string.bind_mail_success));
        //绑定邮箱成功之后登录
        LoginActivity.start(getActivity());
        finishActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach this fragment because RegisterActivity forwards them while this page is
        // current; they are passed on to the third-party login widget.
        ThirdPartyLoginView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    private RegisterActivity getRegisterActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RegisterActivity) {
            return (RegisterActivity) activity;
        }
        return null;
    }
}
