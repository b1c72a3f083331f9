/*
 * Shows the outcome of one recharge, identified by a serial number from the launching intent.
 * onCreate gets the view model and, when a serial number is present, starts the query. On success
 * the view model stores a result and adds a success, processing or failure fragment. That fragment
 * goes into the binding's container and reads its values back through getResult.
 */
package com.nortanex.wallet.feature.recharge_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortanex.androidutils.page.BaseFragment;
import com.nortanex.androidutils.page.easy.EasyLightActivity;
import com.nortanex.wallet.R;
import com.nortanex.wallet.databinding.WalletRechargeResultActivityBinding;

public class RechargeResultActivity extends EasyLightActivity<WalletRechargeResultActivityBinding> {
    private RechargeResultViewModel viewModel;

    /**
     * @param serialNumber 充值流水号
     */
    public static void start(Context context, String serialNumber) {
        Intent intent = new Intent(context, RechargeResultActivity.class);
        // The same key string is read in getSerialNumber, so both must stay identical.
        intent.putExtra("RECHARGE_SERIAL_NUMBER", serialNumber);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_recharge_result_activity;
    }

    @Override
    public <T extends BaseFragment> T addFragment(T fragment) {
        // Sets the container before delegating, so every fragment the view model adds lands in
        // fragmentContainer.
        fragment.setContainerId(binding.fragmentContainer.getId());
        return super.addFragment(fragment);
    }

    @Override
    protected View getTopView() {
        return binding.topView;
    }

    /**
     * 获取充值流水号
     */
    public String getSerialNumber() {
        // Returns null when the activity was started without this extra, as start always supplies
        // it.
        return getIntent().getStringExtra("RECHARGE_SERIAL_NUMBER");
    }

    /**
     * 获取充值结果
     */
    public RechargeResult getResult() {
        // Null until a query succeeds: fragments restored after the process was killed read it before.
        return viewModel.getResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the early return below, because getResult dereferences viewModel even
        // when no query runs.
        viewModel = getViewModel(RechargeResultViewModel.class);
        String serialNumber = getSerialNumber();
        // With no serial number, no query runs, no fragment is added, and the result stays null.
        if (serialNumber == null) {
            return;
        }
        // 查询充值结果
        viewModel.query(serialNumber, this);
    }
}
