/*
 * A password-recovery page that collects an account (phone or email), a verification code, a new
 * password and its confirmation, then submits them in one step. All server work and timing go
 * through a RetrievePwdPresenter, which this fragment receives as several callback views. The send
 * button calls sendCode, and startCountDown asks the presenter for a 60 countdown whose
 * onCountDown and onCountDownFinished callbacks swap the send button with a countdown text.
 * onSuccess shows a toast, opens the login page and finishes the host.
 */
package com.lanrafen.account.feature.retrieve_pwd;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;

import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountRetrievePwdInputPhoneFragmentBinding;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.page.easy.EasyFragment;
import com.nortanex.androidutils.util.ClickUtils;
import com.nortanex.androidutils.widget.TioToast;

import app.net.AccountHint;
import app.net.RetrievePwdContract;
import app.net.RetrievePwdPresenter;

public class InputPhoneFragment extends EasyFragment<AccountRetrievePwdInputPhoneFragmentBinding> implements RetrievePwdContract.CountDownView,
        RetrievePwdContract.ResetView,
        RetrievePwdContract.NextView,
        RetrievePwdContract.SendCodeView,
        RetrievePwdContract.CountDownFinishView {
    /**
     * Created in onActivityCreated and released in onDestroyView; every click handler and callback
     * below uses it, so they depend on that lifecycle order.
     */
    private RetrievePwdPresenter presenter;
    /**
     * Exposed to the layout through binding.setData(this); sendCode, requestCode and resetPwd all
     * take the account from this field, not from a view, and it starts as an empty string rather
     * than null.
     */
    public final ObservableField<String> phone = new ObservableField<>("");

    private void initViews() {
        // 返回按钮
        binding.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        // Passing this fragment as the view lets the presenter report back through the interfaces
        // it implements.
        binding.sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送验证码
                presenter.sendCode(getActivity(), phone.get(), InputPhoneFragment.this);
            }
        });
        // 根据手机号或邮箱模式设置提示
        if (AccountHint.mobileMode) {
            binding.codeInput.setHint(getString(R.string.hint_input_code));
            binding.accountInput.setHint(getString(R.string.hint_input_phone));
            binding.accountInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_mobilephone), null, null, null);
        } else if (AccountHint.emailMode) {
            // mobileMode is checked first, so it wins if both flags are set; if neither is set,
            // the hints and icon stay as the layout defines them.
            binding.codeInput.setHint(getString(R.string.mail_code));
            binding.accountInput.setHint(getString(R.string.hint_input_mail));
            binding.accountInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_email), null, null, null);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_retrieve_pwd_input_phone_fragment;
    }



    /**
     * Checks run in order: click throttle, missing new password, length under 6 (for example
     * "abc12" stops at the six-character hint), then a mismatch with the confirmation; a null
     * confirmation also fails equals and shows the mismatch toast.
     */
    public void onSubmitClick(View v) {

        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        String newpwd = binding.newPwdInput.getSubmitText();
        if (newpwd == null) {
            TioToast.show(getString(R.string.hint_input_new_pwd));
            return;
        }
        if (newpwd.length() < 6) {
            TioToast.show(getString(R.string.hint_nput_six_new_pwd));
            return;
        }
        String renewpwd = binding.confirmPwdInput.getSubmitText();

        if (!newpwd.equals(renewpwd)) {
            TioToast.show(getString(R.string.double_input_pwd_unsame));
            return;
        }

        // The code field is sent as typed, with no local check.
        presenter.resetPwd(binding.codeInput.getSubmitText(), phone.get(), newpwd, this);
    }

    @Override
    public void onCountDown(int amount) {
        binding.sendCodeView.setVisibility(View.GONE);
        binding.countDownText.setVisibility(View.VISIBLE);
        // Shows the sent label followed by the remaining amount, so 42 becomes the label then
        // "(42)".
        binding.countDownText.setText(getString(R.string.sended) + "(" + amount +")");
    }
    @Override
    public void startCountDown() {
        // 60 is the starting amount handed to the presenter, which drives the onCountDown ticks.
        presenter.startCountDown(60, this);
    }

    @Override
    public void onCountDownFinished() {
        binding.countDownText.setVisibility(View.GONE);
        binding.sendCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        // The toast comes first, then the login page is opened before this page is closed.
        TioToast.show(getString(R.string.pwd_set_success_login));
        LoginActivity.start(getActivity());
        finishActivity();
    }

    @Override
    protected Boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onNext() {
        // Uses requestCode, unlike the send button, which uses sendCode.
        presenter.requestCode(getActivity(), phone.get(), InputPhoneFragment.this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding data is set first, and the presenter is created before initViews attaches
        // listeners that call it.
        binding.setData(this);
        presenter = new RetrievePwdPresenter(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the creation in onActivityCreated; a recreated view gets a new presenter
        // there.
        presenter.destroy();
    }
}
