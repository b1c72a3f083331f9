package com.nortanex.wallet.feature.recharge_result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;

import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.wallet.databinding.WalletRechargeResultFragmentSuccessBinding;
import com.nortanex.wallet.feature.recharge_result.RechargeResult;
import com.nortanex.wallet.feature.recharge_result.RechargeResultActivity;

public class SuccessFragment extends TioFragment {
    private WalletRechargeResultFragmentSuccessBinding binding;
    //mvvm
    public final ObservableField<String> money = new ObservableField<>("200.00");

    /**
     * 从结果页面获取值
     */
    private void fillMoney() {
        // A fragment restored after the process was killed comes before the new query's result.
        RechargeResult result = getRechargeActivity().getResult();
        if (result == null) return;
        String money = result.getMoney();
        this.money.set(money);
    }

    /**
     * 重置值
     */
    private void resetMoney() {
        money.set("0.00");
    }

    public RechargeResultActivity getRechargeActivity() {
        // The cast fails unless the host is RechargeResultActivity.
        return ((RechargeResultActivity) getActivity());
    }

    public void onButtonClick(View view) {
        // Closes the whole result page.
        finishActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands this fragment to the layout, so money and onButtonClick can be reached from there.
        binding.setData(this);
        resetMoney();
        // Reads the stored result, which is null until the query succeeds (a restored fragment then
        // keeps the reset value; the query adds a new fragment).
        fillMoney();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WalletRechargeResultFragmentSuccessBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
