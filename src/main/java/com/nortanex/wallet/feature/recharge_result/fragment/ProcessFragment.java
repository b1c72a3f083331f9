/*
 * Shows a recharge that is still in progress. onCreateView builds the view through the layout
 * binding; onActivityCreated then hands the fragment to that binding and copies the host's result
 * money into the watched money field. The binding wires the done button to onButtonClick.
 */
package com.nortanex.wallet.feature.recharge_result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;

import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.wallet.databinding.WalletRechargeResultFragmentProcessBinding;
import com.nortanex.wallet.feature.recharge_result.RechargeResult;
import com.nortanex.wallet.feature.recharge_result.RechargeResultActivity;

/**
 * The result page of a recharge that is still being processed: its money.
 */
public class ProcessFragment extends TioFragment {
    private WalletRechargeResultFragmentProcessBinding binding;
    /**
     * The binding watches this field, so each set replaces the text; "0.00" shows while the host
     * has no result.
     */
    public final ObservableField<String> money = new ObservableField<>("0.00");

    /**
     * Casts the host, so the fragment must live in a RechargeResultActivity.
     */
    public RechargeResultActivity getRechargeActivity() {
        return ((RechargeResultActivity) getActivity());
    }

    public void onButtonClick(View view) {
        finishActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.setData(this);
        // A fragment restored after the process was killed comes before the new query's result.
        RechargeResult result = getRechargeActivity().getResult();
        if (result != null) money.set(result.getMoney());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WalletRechargeResultFragmentProcessBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
