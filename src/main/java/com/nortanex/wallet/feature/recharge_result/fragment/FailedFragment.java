package com.nortanex.wallet.feature.recharge_result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;

import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.wallet.databinding.WalletRechargeResultFragmentFailedBinding;
import com.nortanex.wallet.feature.recharge_result.RechargeResult;
import com.nortanex.wallet.feature.recharge_result.RechargeResultActivity;

public class FailedFragment extends TioFragment {
    private WalletRechargeResultFragmentFailedBinding binding;
    //mvvm
    public final ObservableField<Boolean> visible = new ObservableField<>(true);
    /**
     * These initial values are only placeholders; onActivityCreated replaces them.
     */
    public final ObservableField<String> money = new ObservableField<>("200.00");
    public final ObservableField<String> failedReason = new ObservableField<>("账户余额不足");

    /**
     * 从结果页面获取值
     */
    private void fillFromResult() {
        RechargeResult result = getRechargeActivity().getResult();
        // A fragment restored after the process was killed comes before the new query's result.
        if (result == null) return;
        String money = result.getMoney();
        this.money.set(money);
        String reason = result.getFailedReason();
        this.failedReason.set(reason);
    }

    /**
     * 重置值
     */
    private void resetValues() {
        money.set("0.00");
        failedReason.set("");
    }

    public RechargeResultActivity getRechargeActivity() {
        // The cast fails unless the host is RechargeResultActivity.
        return ((RechargeResultActivity) getActivity());
    }

    public void onButtonClick(View view) {
        // Closes the whole result page, not only this fragment.
        finishActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands this fragment to the layout, so its fields and onButtonClick can be reached from
        // there.
        binding.setData(this);
        resetValues();
        // getResult is null until the query succeeds; a restored fragment then keeps the reset
        // values. Reset runs first, so a missing value never shows a placeholder.
        fillFromResult();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WalletRechargeResultFragmentFailedBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
