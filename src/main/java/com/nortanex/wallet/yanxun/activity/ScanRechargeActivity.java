/*
 * Recharge screen: the user picks or types an amount and a channel, the server creates an order,
 * and the response decides how payment proceeds. createOrder sends the amount and, depending on
 * the returned payType and channel, either runs the Alipay SDK with payInfo on a background thread
 * or opens PayWebView with payUrl. Either way it records the order fields and sets
 * pendingStatusCheck. onResume then queries the order status once and shows the server's message.
 * The preset buttons, the input watcher and getInputMoney keep the amount to at most two decimals,
 * and "0" means no amount was entered.
 */
package com.nortanex.wallet.yanxun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.request.WalletRechargeAppReq;
import com.nortanex.httpclient.model.request.WalletRechargeOrderStatusReq;
import com.nortanex.httpclient.model.response.PayResp;
import com.nortanex.wallet.PayChannelConfig;
import com.nortanex.wallet.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.DialogManager;
import app.net.HttpCallback2;

/**
 * 类或接口作用：充值页面
 */
public  class ScanRechargeActivity extends TioActivity implements View.OnClickListener {

    /**
     * Parallel to amountViews by index, and filled in the same row-then-column order that
     * initViews uses for the buttons.
     */
    private List<BigDecimal> amounts = new ArrayList<>();
    private List<CheckedTextView> amountViews = new ArrayList<>();
    private EditText moneyInput;
    private RadioButton wechatRadio, alipayRadio;
    /**
     * orderId, payChannel and orderType come from the last order response and are sent by
     * queryOrderStatus. The SDK path does not set payChannel, so it keeps its earlier value or
     * null.
     */
    private String orderId;
    private String payChannel;
    private int orderType;
    private boolean pendingStatusCheck;//返回页面时是否查询订单状态
    private TextView chargeTipsView;
    /**
     * Static: set from the intent in each onCreate and read in initViews.
     */
    public static String chargeTips;

    private void createOrder(int type) {
        // The dialog is dismissed on every exit from onSuccess and in onError.
        DialogManager.showDialog(ScanRechargeActivity.this, "订单生成中...");
        // Sends the normalised amount from getInputMoney, so an input of "50.00" goes out as "50".
        WalletRechargeAppReq request = new WalletRechargeAppReq(type, getInputMoney());
        request.setCancelTag(this);
        request.execute(new HttpCallback2<PayResp>() {
            @Override
            public void onSuccess(PayResp result) {
                // A response that carries both payInfo and payUrl is treated as a system error.
                if (!java.util.Objects.equals(result.getPayInfo(), "") && !java.util.Objects.equals(result.getPayUrl(), "")) {
                    DialogManager.dismiss();
                    ToastUtils.b(ScanRechargeActivity.this.getString(R.string.w_sys_error));
                    return;
                }
                // The branch follows the payType the server returned, not the type that was
                // requested.
                if (result.getPayType() == 1) { //微信支付
                    // A wxpay response with payInfo ends in an error toast. WeChat continues only
                    // through a web page, with openType 1 and a payUrl.
                    if (java.util.Objects.equals(result.getPayChannel(), "wxpay") && !java.util.Objects.equals(result.getPayInfo(), "")) {
                        DialogManager.dismiss();
                        ToastUtils.b(ScanRechargeActivity.this.getString(R.string.w_sys_error));
                    } else {
                        if (result.getOpenType() == 1 && !java.util.Objects.equals(result.getPayUrl(), "")) {
                            orderType = result.getPayType();
                            payChannel = result.getPayChannel();
                            orderId = result.getOrderId();
                            Intent intent = new Intent(ScanRechargeActivity.this, PayWebView.class);
                            String url = result.getPayUrl();
                            // A payUrl containing this config path gets the request's base URL put
                            // in front of it. Only the WeChat branch does this.
                            if (url.contains("/mytio/config/payWeb")) {
                                url = request.getBaseUrl() + result.getPayUrl();
                            }
                            intent.putExtra("payUrl", url);
                            intent.putExtra("resultUrl", result.getResultUrl());
                            startActivity(intent);
                            // Set so that the onResume after PayWebView closes queries the order
                            // status.
                            pendingStatusCheck =  true;
                            DialogManager.dismiss();
                            return;
                        } else {
                            DialogManager.dismiss();
                            ToastUtils.b(ScanRechargeActivity.this.getString(R.string.w_sys_error));
                            return;
                        }
                    }
                }

                if (result.getPayType() == 2) { //支付宝支付
                    // Alipay with payInfo goes straight to the SDK, with no web page.
                    if (java.util.Objects.equals(result.getPayChannel(), "alipay") && !java.util.Objects.equals(result.getPayInfo(), "")) {
                        orderType = result.getPayType();
                        orderId = result.getOrderId();
                        launchAlipay(result.getPayInfo());
                        // The activity resumes when the SDK screen closes, so onResume queries the
                        // status then.
                        pendingStatusCheck = true;
                        DialogManager.dismiss();
                        return;
                    } else {
                        if (result.getOpenType() == 1 && !java.util.Objects.equals(result.getPayUrl(), "")) {
                            orderType = result.getPayType();
                            payChannel = result.getPayChannel();
                            orderId = result.getOrderId();
                            Intent intent = new Intent(ScanRechargeActivity.this, PayWebView.class);
                            intent.putExtra("payUrl", result.getPayUrl());
                            intent.putExtra("resultUrl", result.getResultUrl());
                            startActivity(intent);
                            pendingStatusCheck = true;
                            DialogManager.dismiss();
                            return;
                        } else {
                            DialogManager.dismiss();
                            ToastUtils.b(ScanRechargeActivity.this.getString(R.string.w_sys_error));
                            return;
                        }
                    }
                }

                // Any other payType, such as an order placed with type 3, only closes the dialog.
                DialogManager.dismiss();
            }

            @Override
            public void onError(String error) {
                LogUtils.c("===Pay ERROR==>" + error);
                DialogManager.dismiss();
                ToastUtils.b(error);
            }
        });
    }


    /**
     * Compares by identity against the stored buttons: it checks the tapped one, unchecks the rest
     * and writes its amount, such as "20.00", into the input. That write triggers the text
     * watcher.
     */
    private void selectAmount(View view) {
        for (int i = 0, l = amountViews.size(); i < l; i++) {
            CheckedTextView v = amountViews.get(i);
            if (v == view) {
                moneyInput.setText(amounts.get(i).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                v.setChecked(true);
            } else {
                v.setChecked(false);
            }
        }
    }

    private void launchAlipay(String payInfo){
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ScanRechargeActivity.this);
                // payV2 blocks until the SDK finishes, so it runs on the thread started below.
                Map<String, String> result = alipay.payV2(payInfo, true);

                // Passes the result map to payHandler as what = 1, so it is handled on the main
                // thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there, where showing
     * toasts and calling finish are allowed.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // "9000" shows the success toast and closes the screen, "6001" shows the
                    // cancel toast, and any other status shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.b(getString(R.string.w_pay_success));
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if(TextUtils.equals(resultStatus, "6001")){
                            ToastUtils.b(getString(R.string.w_pay_cancel));
                        }else{
                            ToastUtils.b(getString(R.string.w_pay_fail));
                        }

                    }
                    break;
                }
            }
        }
    };


    private void initExtras() {
    }

    private void initAmounts() {
        amounts.add(new BigDecimal("10"));
        amounts.add(new BigDecimal("20"));
        amounts.add(new BigDecimal("50"));
        amounts.add(new BigDecimal("100"));
        amounts.add(new BigDecimal("200"));
        amounts.add(new BigDecimal("500"));
    }

    private void initViews() {
        // ♥选择充值金额
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘
        // Each row of the table holds amount cells, and each cell contains a tvRechargeMoney view.
        TableLayout amountTable = findViewById(R.id.tableLayoutRechargeMoney);
        View.OnClickListener amountClickListener = v -> selectAmount(v);

        for (int i = 0, l1 = amountTable.getChildCount(); i < l1; i++){
            TableRow row = (TableRow) amountTable.getChildAt(i);
            for(int ii = 0, l2 = row.getChildCount(); ii < l2; ii++){
                CheckedTextView rbtn = row.getChildAt(ii).findViewById(R.id.tvRechargeMoney);
                rbtn.setOnClickListener(amountClickListener);
                // Row-major index. With three cells per row, row 1 column 2 gives 1*3+2 = 5, the
                // sixth amount, 500, shown as "500.00" followed by the yuan string. More cells
                // than amounts would run past the list.
                int index = i * row.getChildCount() + ii;
                rbtn.setText(amounts.get(index).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + getString(R.string.yuan));
                amountViews.add(rbtn);
            }

        }
        // 创建订单
        findViewById(R.id.btn_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither channel is enabled, a toast appears and no order is created.
                if(!PayChannelConfig.wechatPayEnabled && !PayChannelConfig.alipayEnabled){
                    ToastUtils.b(getString(R.string.w_no_pay_type));
                    return;
                }
                // "0" covers both an empty input and zero values such as "0.00", because
                // getInputMoney normalises them.
                if(TextUtils.equals(getInputMoney(), "0")){
                    ToastUtils.b(getString(R.string.transfer_input_money));
                    return;
                }else{
                    RadioGroup rb_channel = findViewById (R.id.rgGroup);
                    // The id is -1 when nothing is checked, so the check rb_id > 0 sends that case
                    // to the pay-type toast. rb_band places a type 3 order.
                    int rb_id =rb_channel.getCheckedRadioButtonId();//获取被选中的支付方式的id
                    if(rb_id>0){
                        if(rb_id == R.id.rb_wx){
                            createOrder(1);
                        }else if(rb_id == R.id.rb_zfb){
                            createOrder(2);
                        }else if(rb_id == R.id.rb_band){
                            createOrder(3);
                        }
                    }else{
                        ToastUtils.b(getString(R.string.please_input_pay_type));
                    }
                }

            }
        });
        moneyInput = (EditText) findViewById(R.id.select_money_tv);
        chargeTipsView = (TextView) findViewById(R.id.tv_charge_tips_text);
        if(!TextUtils.isEmpty(chargeTips)){
            chargeTipsView.setSingleLine(false);
            // Turns each literal backslash-n pair in the tip text into a real line break.
            chargeTipsView.setText(chargeTips.replace("\\n", "\n" ));
        }

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /*
                 *  输入字符之后的操作
                 */
                if (charSequence.toString().contains(".")) {
                    // Keeps two decimals: in "12.345" the dot is at 2 and 6-1-2 = 3 > 2, so the
                    // text is cut to "12.34" and the cursor moves to the end.
                    if( charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2){
                        charSequence= charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        moneyInput.setText(charSequence);
                        moneyInput.setSelection(charSequence.length());
                    }
                }

                // A leading dot gets a zero put in front, so ".5" becomes "0.5", with the cursor
                // placed after the new zero.
                if(!TextUtils.isEmpty(charSequence) && charSequence.toString().trim().substring(0,1).equals(".")){
                    charSequence = "0"+charSequence;
                    moneyInput.setText(charSequence);
                    moneyInput.setSelection(1);
                }

                // Collapses a leading zero not followed by a dot: "05" becomes "0", while "0.5"
                // passes. Each setText here runs the watcher again, but it always shortens or
                // fixes the text, so the re-entry ends.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1
                        && !charSequence.toString().substring(1, 2).equals(".")) {
                    moneyInput.setText(charSequence.subSequence(0, 1));
                    moneyInput.setSelection(1);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typed text uses a 23sp font. An empty field goes back to a 12sp font with the
                // hint.
                if (!TextUtils.isEmpty(editable)) {
                    moneyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
                    moneyInput.setHint(null);
                } else {
                    moneyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    moneyInput.setHint(R.string.need_input_money);
                }

            }
        });
        wechatRadio  = (RadioButton) findViewById(R.id.rb_wx);
        alipayRadio = (RadioButton) findViewById(R.id.rb_zfb);
        wechatRadio.setVisibility(PayChannelConfig.wechatPayEnabled? View.VISIBLE :View.GONE);
        alipayRadio.setVisibility(PayChannelConfig.alipayEnabled? View.VISIBLE :View.GONE);
        RadioGroup rb_channel = findViewById (R.id.rgGroup);
        // WeChat is preselected when it is enabled, and Alipay otherwise. If both are disabled,
        // the charge button's check stops any order.
        rb_channel.check(PayChannelConfig.wechatPayEnabled?R.id.rb_wx:R.id.rb_zfb);

    }

    private void bindClicks() {
        findViewById(R.id.recharge_wechat).setOnClickListener(this);
        findViewById(R.id.recharge_alipay).setOnClickListener(this);
        findViewById(R.id.recharge_band).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    // 获取输入金额
    private String getInputMoney() {

        if(TextUtils.isEmpty(moneyInput.getText())) return "0";

        // Normalises the number: "100" stays "100", "12.50" becomes "12.5" and "0.00" becomes "0".
        // Text that BigDecimal cannot parse makes it throw.
        return new BigDecimal(moneyInput.getText().toString()).stripTrailingZeros().toPlainString();

    }

    public void queryOrderStatus(){
        // Uses the order fields recorded by the last createOrder.
        WalletRechargeOrderStatusReq status = new WalletRechargeOrderStatusReq(orderType, payChannel, orderId);
        status.setCancelTag(this);
        status.execute(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                // A non-empty server message clears the amount and is shown as a toast, while an
                // empty one changes nothing.
                if (result != null && !"".equals(result)) {
                    moneyInput.setText("");
                    ToastUtils.b(result);
                }

            }

            @Override
            public void onError(String error) {
                ToastUtils.b(getString(R.string.w_sys_error));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.a(this);
        setContentView(R.layout.activity_scan_recharge);
        // Must run before initViews, which reads chargeTips.
        chargeTips = getIntent().getStringExtra("chargeTipsText");

        initExtras();
        // Must run before initViews, which labels the buttons by indexing amounts.
        initAmounts();
        initViews();
        bindClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag means only one status query runs for each payment hand-off.
        if(pendingStatusCheck){
            queryOrderStatus();
            pendingStatusCheck = false;
        }
    }
}
