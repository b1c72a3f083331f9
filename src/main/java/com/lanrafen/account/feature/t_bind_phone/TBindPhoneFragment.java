/*
 * A phone-binding page: the user enters a phone number, requests a code, then submits both to a
 * TBindPhonePresenter. A 60 countdown drives countingDown and the get-code text, as on the
 * recovery code page. Both the title-bar back button and the system back key reach canGoBack,
 * which hands going back to the presenter. On success it shows a toast and finishes the host
 * activity.
 */
package com.lanrafen.account.feature.t_bind_phone;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableField;

import com.lanrafen.account.R;
import com.lanrafen.account.databinding.AccountTBindPhoneFragmentBinding;
import com.nortanex.androidutils.page.easy.EasyFragment;
import com.nortanex.androidutils.util.ClickUtils;
import com.nortanex.androidutils.widget.TioToast;

import java.util.Locale;

import app.net.BrandLookHelper;
import app.net.TBindPhoneContract;
import app.net.TBindPhonePresenter;

public class TBindPhoneFragment extends EasyFragment<AccountTBindPhoneFragmentBinding> implements TBindPhoneContract.View {
    /**
     * All three fields are bound to the layout through binding.setData(this); phone and code start
     * empty and countingDown starts false.
     */
    public final ObservableField<String> phone = new ObservableField<>("");
    public final ObservableField<String> code = new ObservableField<>("");
    public final ObservableField<Boolean> countingDown = new ObservableField<>(false);
    private TBindPhonePresenter presenter;

    /**
     * The result of canGoBack is ignored; the call is made only so the presenter handles going
     * back.
     */
    private void onBackClick(View v) {
        canGoBack();
    }

    private void initViews() {
        binding.titleBar.getIvBack().setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_t_bind_phone_fragment;
    }

    public void onSubmitClick(View v) {
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        // The code and phone are submitted as entered, with no local checks.
        presenter.bindPhone(getContext(), code.get(), phone.get());
    }

    @Override
    public void onCountDown(int amount) {
        countingDown.set(true);
        // For 42, the text is the sent label followed by "(42s)".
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

        // Sends the code to the entered phone number.
        presenter.sendCode(getActivity(), phone.get());
    }

    @Override
    protected View getTopView() {
        return binding.topView;
    }

    @Override
    protected Integer getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected Boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void startCountDown() {
        // Unlike the recovery pages, this presenter takes no view argument here.
        presenter.startCountDown(60);
    }

    @Override
    public void onCountDownFinished() {
        countingDown.set(false);
        // Clears the flag and restores the get-code label.
        binding.getCodeText.setText(getString(R.string.get_code));
    }

    @Override
    public void onSuccess() {
        TioToast.show(getString(R.string.third_bind_phone_success));
        finishActivity();
        com.blankj.utilcode.util.c.a(true);
    }

    public boolean canGoBack() {
        // 返回交由 presenter 处理
        presenter.goBack(getHostActivity());
        // Always false, so TBindPhoneActivity never runs its default back handling.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setData(this);
        BrandLookHelper.applyBrandLogo(binding.logoView);
        // Created after the logo is set and before initViews wires the back button that calls it.
        presenter = new TBindPhonePresenter(this);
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
