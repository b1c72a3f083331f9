/*
 * Shows the wallet page. onCreate loads the payment config from the static walletConfig string,
 * copies its recharge switches and empty tip into the static PayChannelConfig fields, and wires
 * the five entries to their pages, giving the recharge and withdraw pages the config's tips.
 * onResume asks the server for the wallet info each time the page shows, stores the balance in
 * WalletStore and displays it formatted. A failed request only shows the message in a toast.
 */
package com.nortanex.wallet.feature.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.WalletInfoReq;
import com.nortanex.httpclient.model.response.WalletInfoResp;
import com.nortanex.wallet.PayChannelConfig;
import com.nortanex.wallet.R;
import com.nortanex.wallet.feature.bill.BillActivity;
import com.nortanex.wallet.yanxun.activity.ScanRechargeActivity;
import com.nortanex.wallet.yanxun.activity.ScanWithdrawActivity;
import com.nortanex.wallet.yanxun.activity.ScanWithdrawAddActivityWx;
import com.nortanex.wallet.yanxun.activity.ScanWithdrawListActivity;

import app.net.HttpCallback2;
import app.net.MoneyUtils;
import app.net.PaymentConfig;
import app.net.WalletStore;

/**
 * The wallet: the balance from the server (read again each time the page shows) and the ways in
 * to recharge, withdraw, the receiving accounts, a payment voucher and the records. walletConfig
 * (the server's wallet config, see PaymentConfig) is set by the "me" tab before it opens the page.
 */
public class WalletActivity extends TioActivity {
    public static String walletMode;
    /**
     * Read only in onCreate, so a value set after the page was created takes effect only when the
     * page is created again.
     */
    public static String walletConfig;

    /**
     * Filled only by a successful wallet request in onResume; until then it keeps the layout's
     * text.
     */
    private TextView balanceView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);
        PaymentConfig config = PaymentConfig.load(walletConfig);
        // These are process-wide static switches: each creation of this page overwrites them from
        // its own config, so the wallet page created last decides what any reader of
        // PayChannelConfig sees.
        PayChannelConfig.wechatPayEnabled = config.isRechargeTypeEnabled(1);
        PayChannelConfig.alipayEnabled = config.isRechargeTypeEnabled(2);
        PayChannelConfig.emptyTip = config.getEmptyTip();

        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.w_wallet));
        balanceView = findViewById(R.id.tv_balance);
        // The lambdas capture this config object, so the tips passed on come from the config
        // loaded at creation, not from a later walletConfig.
        findViewById(R.id.tv_recharge).setOnClickListener(v -> startActivity(new Intent(this, ScanRechargeActivity.class)
                .putExtra("chargeTipsText", config.getChargeTips())));
        findViewById(R.id.tv_withdraw).setOnClickListener(v -> startActivity(new Intent(this, ScanWithdrawActivity.class)
                .putExtra("walletTipsText", config.getWithdrawTips())));
        findViewById(R.id.tv_accounts).setOnClickListener(v -> startActivity(new Intent(this, ScanWithdrawListActivity.class)));
        findViewById(R.id.tv_voucher).setOnClickListener(v -> ScanWithdrawAddActivityWx.start4(this, 5));
        findViewById(R.id.tv_bill).setOnClickListener(v -> BillActivity.start(this, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new request on every resume refreshes the balance when the user comes back from any
        // page opened here.
        WalletInfoReq req = new WalletInfoReq();
        req.setCancelTag(this);
        req.get(new HttpCallback2<WalletInfoResp>() {
            @Override
            public void onSuccess(WalletInfoResp wallet) {
                // The balance goes into WalletStore before it is shown, so other readers of
                // WalletStore get the value the server just sent.
                WalletStore.setBalance(wallet.getBalance());
                balanceView.setText(MoneyUtils.format(wallet.getBalance()));
            }

            @Override
            public void onFailure(String msg) {
                // On failure the shown balance stays as it was; only the message appears.
                TioToast.show(msg);
            }
        });
    }
}
