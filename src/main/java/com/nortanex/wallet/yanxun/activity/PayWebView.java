/*
 * Shows a payment web page and passes app-scheme links on to other apps. onCreate reads the payUrl
 * and resultUrl extras and loads the first one. PayWebClient routes each navigation: weixin: and
 * alipay links open an external activity, http links load in place, and any other link is dropped.
 * Opening an Alipay link sets awaitingPayReturn; each later onResume then starts a two-second
 * timer that shows the title bar and loads resultUrl, unless a new navigation cancels it first.
 */
package com.nortanex.wallet.yanxun.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.wallet.R;

public class PayWebView extends TioActivity {

    /**
     * payUrl and resultUrl stay null if their extra is absent or exactly empty.
     */
    private String payUrl;
    private String resultUrl;
    private Context context;

    private WebView webView;
    private WtTitleBar titleBar;
    private CountDownTimer returnTimer;
    /**
     * Set when an Alipay link is handed off. Both the navigation handler and onResume read it, and
     * in this class nothing sets it back to false.
     */
    private boolean awaitingPayReturn;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_webview);

        this.context = this;

        titleBar = findViewById(R.id.titleBar);
        // Kept hidden until a payment-return page loads or the result timer fires.
        titleBar.setVisibility(View.GONE);

        // 获取支付地址
        Intent intent = getIntent();
        String coPayUrl = intent.getStringExtra("payUrl");
        String coResultUrl = intent.getStringExtra("resultUrl");
        if (!java.util.Objects.equals(coPayUrl, "")) payUrl = coPayUrl;
        if (!java.util.Objects.equals(coResultUrl, "")) resultUrl = coResultUrl;

        // 加载支付页面
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new PayWebClient());
        webView.getSettings().setJavaScriptEnabled(true);   //支持js
        webView.loadUrl(payUrl);
    }

    private class PayWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the page, so a page with a certificate error is never shown.
            handler.cancel();// 证书校验失败时取消加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any new navigation cancels a pending result reload, so the timer cannot replace the
            // page the user has just reached.
            if (returnTimer != null) {
                returnTimer.cancel();
                returnTimer = null;
            }
            Log.d("payWebview11 load url: ", url);

            if (url.startsWith("weixin:")) { // 微信
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            if (url.contains("/pay/return") || url.contains("/payreturn")) {
                titleBar.setVisibility(View.VISIBLE);
            }

            // While a payment return is awaited, any navigation that is neither an Alipay link nor
            // a return page closes the screen through onBackPressed.
            if (awaitingPayReturn && //正在等待支付返回
                    !url.startsWith("alipays:") &&//没有支付宝调用协议
                    !url.startsWith("alipay") &&//没有支付宝调用协议
                    !url.contains("/pay/return") && //不是支付返回页面
                    !url.contains("/payreturn")) //不是支付返回页面
            {
                onBackPressed();
            }
            // The "alipay" prefix also matches "alipays:", so either one hands the link to an
            // external app.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) { // 支付宝
                awaitingPayReturn = true;
                // startActivity throws when no installed app handles the link, and the dialog then
                // offers the download page.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // 没有检测到支付宝客户端
                    new AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }

            // Returning true for every other scheme stops the WebView from loading it at all.
            return true;
        }


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from running against a destroyed WebView.
        if (returnTimer != null) {
            returnTimer.cancel();
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("payWebview11 onResume: ", "");
        if (awaitingPayReturn) {
            // Runs 2000 ms in total. The 1000 ms ticks do nothing, and only onFinish acts.
            returnTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    // 重新加载支付结果页面
                    webView.loadUrl(resultUrl);
                }
            }.start();
        }
    }

}
