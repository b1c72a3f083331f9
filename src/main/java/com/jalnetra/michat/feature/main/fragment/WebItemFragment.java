/*
 * Hosts one browsing page in a WebView. The home address normally loads through a tunnel line from
 * TunnelWebProxy. Direct loading is the fallback when that class allows it, and the page can start
 * payments through a JavaScript bridge. loadUrl asks the proxy for a holder and tags each request
 * with loadSeq so only the newest callback acts; success goes to reloadPage, which marks urlLoaded
 * and hands the address to loadRawUrl, which starts PageStallMonitor tracking before
 * WebView.loadUrl. Stalls reach onTunnelReady, WebView errors may ask the proxy to verify the line
 * and retry, and TunnelErrorView buttons re-enter loadUrl or refreshPage. Flags such as
 * forceReload, retryPending, pendingUrl and urlLoaded carry state across these asynchronous steps,
 * and payments return through payHandler or through payPending, which onResume turns into a status
 * query.
 */
package com.jalnetra.michat.feature.main.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.c;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.browser.PageStallMonitor;
import com.jalnetra.michat.feature.browser.TunnelErrorView;
import com.jalnetra.michat.feature.browser.TunnelWebProxy;
import com.jalnetra.michat.feature.main.MainActivity;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.yanxun.base.ClickFilter;
import com.jalnetra.michat.yanxun.lable.EasyFragment;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.db.table.CurrUserTable;
import com.nortanex.httpclient.model.request.WalletRechargeAppShopReq;
import com.nortanex.httpclient.model.request.WalletRechargeOrderStatusReq;
import com.nortanex.httpclient.model.response.AppletEnterResp;
import com.nortanex.httpclient.model.response.PayResp;
import com.nortanex.wallet.yanxun.activity.PayResult;
import com.nortanex.wallet.yanxun.activity.PayWebView;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.net.AppSession;
import app.net.ApiConfig;
import app.net.CurrentUser;
import app.net.DialogManager;
import app.net.FragmentRegistry;
import app.net.HttpCallback2;

/**
 * 浏览器Fragment
 */
public class WebItemFragment extends EasyFragment implements View.OnClickListener, TunnelWebProxy.ResumeListener {
    /**
     * Address that reloadPage loads. Callers may set it before the view exists, and onCreate
     * restores it only while it is still empty. initViews may append user query parameters, and
     * loadUrl may rewrite it to https.
     */
    public String homeUrl;
    public String title;
    /**
     * Controls the visibility of R.id.h_view in initViews and is saved and restored with the
     * instance state.
     */
    public boolean showHeader = false;
    private WebView webView;
    private static final int INPUT_FILE_REQUEST_CODE = 11;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * True only while the WebResourceRequest overload of shouldOverrideUrlLoading delegates to the
     * String overload, telling it whether the navigation is for a subframe.
     */
    private boolean subframeRequest;
    private ProgressBar progressBar;
    /**
     * Used by onCloseClick when present; it is not saved, so a fragment recreated through the
     * no-argument constructor has none.
     */
    public View.OnClickListener clickListener;
    /**
     * payMethod, orderNo and payChannel are filled from the PayResp when an external payment
     * starts, and queryPayStatus sends them back.
     */
    private String payMethod;
    private String orderNo;
    private int payChannel;
    /**
     * Set right after a payment screen or SDK call starts, and consumed by the next onResume.
     */
    private boolean payPending; // 有支付订单待查询
    private TunnelErrorView statusView;
    private View tunnelDot;
    private TextView statusText;
    // 加载序号，用于丢弃过期的隧道回调
    private int loadSeq;
    // 本次加载是否需要强制重新加载,沿加载链路保留到真正触发加载
    private boolean forceReload;
    // 隧道就绪后需要恢复加载
    private boolean retryPending;
    // 页面加载出错或卡住，页面完成时不隐藏状态提示
    private boolean pageErrored;
    // 页面处于可见状态
    private boolean visible = true;
    // 主页是否已开始加载
    private boolean urlLoaded;
    // 页面卡顿监测
    private PageStallMonitor tunnel;
    // 卡住时记下的待重新加载地址
    private String pendingUrl;
    // 页面已最小化
    private boolean paused;
    /**
     * Receives messages with what equal to 1 posted by payAlipay's worker thread, each carrying
     * the result map returned by PayTask.payV2.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();
                    // Status "9000" and "6001" both end with a message and a page reload; any
                    // other status shows the failure message and returns without reloading.
                    String resultStatus = payResult.getResultStatus();
                    String message;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        message = "支付成功";
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        message = "支付取消";
                    } else {
                        message = "支付失败";
                        ToastUtils.b(message);
                        return;
                    }
                    ToastUtils.b(message);
                    webView.reload();
                    break;
            }
        }
    };
    /**
     * Bound to the main looper and used only by scheduleReload to run reattachTunnel after
     * RECONNECT_DELAY_MS.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 页面是否仍处于可操作状态
    private boolean canOperate() {
        return isAdded() && visible && webView != null && webView.isShown() && c.a();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public WebItemFragment() {
    }

    /**
     * The listener lives only in memory, so after recreation the close button falls back to
     * MainActivity.
     */
    public WebItemFragment(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs once, on first creation (see initContent). It finds the views, wires the stall monitor
     * and error view callbacks, configures the WebView clients, personalizes the explore home
     * address and finally starts loading. Loading must stay last because loadUrl needs webView,
     * statusView and the clients in place.
     */
    private void initViews() {
        findView(R.id.h_view).setVisibility(showHeader ? View.VISIBLE : View.GONE);

        webView = (WebView) findView(R.id.wv_web);
        progressBar = (ProgressBar) findView(R.id.pb_load_bar);
        // The monitor watches webView under the label "Explore" and routes every stall report into
        // onTunnelReady.
        tunnel = new PageStallMonitor(webView, "Explore", new PageStallMonitor.StallCallback() {
            @Override
            public void onStall(boolean direct, String pageUrl, String stallMsg) {
                onTunnelReady(direct, pageUrl, stallMsg);
            }

            @Override
            public boolean isVisible() {
                return canOperate();
            }
        });
        tunnelDot = findView(R.id.v_web_tunnel_dot);
        statusText = (TextView) findView(R.id.tv_web_status);
        setTitleText(title);
        setDotColor(Color.LTGRAY);
        // retryTunnel re-enters loadUrl neither auto nor forced, so an already loaded page is not
        // reloaded; retryPage goes through refreshPage, which prefers the stalled address.
        statusView = TunnelErrorView.attach(getView(), new TunnelErrorView.RetryCallback() {
            @Override
            public boolean isVisible() {
                return canOperate();
            }

            @Override
            public void retryTunnel() {
                // 重试
                loadUrl(false, false);
            }

            @Override
            public void retryPage() {
                // 刷新页面
                refreshPage();
            }
        });

        // 重开主页
        findView(R.id.iv_web_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAction("点主页重开");
                loadHome(true);
            }
        });

        // 最小化
        findView(R.id.iv_web_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimizing is delegated to the parent only when it is a Nav1Fragment; otherwise
                // the click does nothing.
                if (getParentFragment() instanceof Nav1Fragment) {
                    ((Nav1Fragment) getParentFragment()).onAppletReady();
                }
            }
        });

        // 关闭
        findView(R.id.iv_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });

        // 检查并请求权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 100);
        }

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // 注入JS对象，供网页拉起支付
        webView.addJavascriptInterface(new JsPayBridge(getContext()), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult delivers the chosen files. Returning
                // true tells the WebView that the app handles the chooser.
                filePathCallback = filePath;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The first camera or microphone resource found decides the whole request. All
                // requested resources are granted when the origin host equals the home host
                // ignoring case, and denied otherwise. If homeUrl is null, or the origin has no
                // host, the request is denied. Requests with neither resource get the default
                // handling.
                for (String resource : request.getResources()) {
                    if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) ||
                            resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        // 仅对主页站点授权
                        Uri origin = request.getOrigin();
                        String homeHost = homeUrl == null ? null : Uri.parse(homeUrl).getHost();
                        if (origin != null && homeHost != null && homeHost.equalsIgnoreCase(origin.getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                        return;
                    }
                }
                // 默认处理
                super.onPermissionRequest(request);
            }

            // 监听网页加载进度来更新进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is also fed to the stall monitor, which uses it to judge whether the
                // page is moving.
                progressBar.setProgress(newProgress);
                if (tunnel != null) tunnel.onProgress(newProgress);
            }
        });

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // 隧道就绪后重新走隧道加载
            private void retryViaTunnel() {
                if (webView != null && isAdded()) {
                    retryPending = true;
                    loadUrl(true, false);
                }
            }

            // 页面内容已提交渲染
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (tunnel != null) tunnel.markSubmitted();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { // 页面开始加载回调
                super.onPageStarted(view, url, favicon);
                // Every navigation start is reported to the proxy, and pageErrored is cleared so
                // the finish of this new page may hide the status view.
                TunnelWebProxy.markNavigation(view);
                pageErrored = false;
                if (tunnel != null) tunnel.onUrlChanged(url);
            }


            @Override
            public void onPageFinished(WebView view, String url) { // 页面加载完毕回调
                // The history-clear request left by onDestroyView is honored only on the first
                // finished page that is not an about: page, so the blank page itself and
                // everything before it drop out of back navigation.
                progressBar.setVisibility(View.GONE);
                if (tunnel != null) tunnel.stopTracking();
                // 清除 about:blank 之前的历史
                if (clearHistoryPending && url != null && !url.startsWith("about:")) {
                    clearHistoryPending = false;
                    view.clearHistory();
                }
                // 未出错时隐藏状态提示
                if (!pageErrored && statusView != null && statusView.isShowing()) {
                    statusView.hide();
                }

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                Log.i("XWEBVIEW", "onPageFinished");

                // Cookies are persisted with CookieSyncManager below API 21 and with
                // CookieManager.flush from API 21 on.
                if (Build.VERSION.SDK_INT < 21) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegates to the String overload with the subframe flag set; the finally block
                // resets it even if that overload throws, so later calls through the String
                // overload see main-frame navigation.
                subframeRequest = !request.isForMainFrame();
                try {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                } finally {
                    subframeRequest = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截url实现跳转等操作 注意要处理所有的url比如scheme不一样的url
                TunnelWebProxy.markNavigation(view);
                // http:// 跳转升级为 https
                if (isDirectMode() && url.startsWith("http://")) {
                    String secureUrl = "https://" + url.substring(7);
                    if (subframeRequest) {
                        view.loadUrl(secureUrl);
                    } else {
                        loadRawUrl(secureUrl);
                    }
                    return true;
                }
                // Returning false lets the WebView perform the navigation itself; only main-frame
                // loads start stall tracking, because a subframe finishing would not reflect the
                // page.
                if (url.startsWith("http") || url.startsWith("https") ||
                        url.startsWith("ftp")) {
                    if (tunnel != null && !subframeRequest) tunnel.startLoading(url); // 子资源跳转不追踪
                    return false;
                }
                // 拦截所有非 http 跳转
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            // Marks the page errored so onPageFinished keeps the status view, and stops stall
            // tracking. When the failing address is exactly homeUrl, urlLoaded is cleared so a
            // later unforced reloadPage loads it again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { // 页面加载错误回调
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageErrored = true;
                if (tunnel != null) tunnel.stopTracking();
                if (failingUrl != null && failingUrl.equals(homeUrl)) {
                    urlLoaded = false;
                }
                // 判是否是隧道相关错误
                boolean tunnelRelated = TunnelWebProxy.tryRetryReload(view);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // 隧道错误：待隧道就绪后重试
                if (isDirectMode() && TunnelWebProxy.isTunnelError(description)) {
                    // When the page must use the tunnel, a tunnel error asks the proxy to verify
                    // the line; once verified, retryViaTunnel reloads through the tunnel.
                    TunnelWebProxy.getInstance().verifyLine(() -> retryViaTunnel());
                }
                if (!tunnelRelated && TunnelWebProxy.isNetworkError(errorCode, description)) {
                    showLoadError(errorCode, description, failingUrl);
                }
            }
        });

        // 主页带上用户信息
        if (Objects.equals(AppSession.FeatureFlags.getExploreHomeUrl(), homeUrl)) {
            CurrUserTable currUser = CurrUserDao.getById(CurrentUser.getUid());
            String session = TokenStore.getToken();
            if (currUser != null) {
                homeUrl = homeUrl + "?uid=" + currUser.getId() + "&loginname=" + Uri.encode(currUser.getLoginname())
                        + "&nick=" + Uri.encode(currUser.getNick()) + "&phone=" + Uri.encode(currUser.getPhone())
                        + "&avatar=" + Uri.encode(ApiConfig.getBaseUrl() + currUser.getAvatar())
                        + "&tio_session=" + Uri.encode(session);
            }
        }

        // The first load is forced so the home page is fetched even though urlLoaded would block
        // nothing yet.
        if (!TextUtils.isEmpty(homeUrl)) {
            // 加载主页网页
            loadHome(true);
        }
    }

    /**
     * 隧道就绪后强制重新加载主页
     */
    private void onTunnelRetry() {
        reloadPage(true);
    }

    // 用户关闭探索页
    private void onCloseClick(View view) {
        logAction("关闭");
        boolean onlyExplorePage = AppSession.FeatureFlags.closeAppOnLastExplorePage() && hasSingleExplorePage();
        if (clickListener == null || onlyExplorePage) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).closeExplorePage();
            }
        } else {
            clickListener.onClick(view);
        }
    }

    /**
     * 隧道结果返回后强制重新加载主页
     */
    private void onTunnelFallback() {
        reloadPage(true);
    }

    /**
     * 探索页卡住：切换线路并显示提示
     */
    private void onTunnelReady(boolean auto, String stallUrl, String reason) {
        if (webView == null || !isAdded()) return;
        TunnelWebProxy tunnelProxy = TunnelWebProxy.getInstance();
        String lineName = tunnelProxy.getLineName();
        String host = PageStallMonitor.host(stallUrl);
        // 切换线路
        tunnelProxy.reportLineEvent(true, host, reason);
        LogUtils.b("探索页卡住，" + tunnelProxy.onPageStalled() + "：" + reason);
        pendingUrl = auto ? null : stallUrl;
        pageErrored = true; // 页面完成时不隐藏提示
        webView.stopLoading();
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (statusView != null) {
            statusView.showStall(host + (TextUtils.isEmpty(lineName) ? "" : " · " + lineName));
        }
    }

    /*
     * 加载页面：先经隧道请求，成功后再加载主页。每次请求记序号，过期回调丢弃。
     */
    private void loadUrl(boolean auto, boolean immediate) {
        if (webView == null || TextUtils.isEmpty(homeUrl)) return;
        if (!isHttps(homeUrl)) {
            if (isDirectMode()) {
                String https = toHttps(homeUrl);
                TunnelWebProxy.getInstance().reportIssue("非https站点改https", homeUrl + " -> " + https);
                homeUrl = https;
                if (!isHttps(homeUrl)) {
                    showFailure("站点地址不是 https，无法走加密通道：" + homeUrl);
                    return;
                }
            } else {
                setDotColor(Color.LTGRAY);
                reloadPage(immediate);
                return;
            }
        }
        // The force flag is OR-ed, so a forced request is not lost when a newer unforced one
        // supersedes it: loadHome(true) then loadHome(false) leaves forceReload true, and only the
        // second callback acts and reloads.
        this.forceReload |= immediate;
        showProgress();
        setDotColor(Color.LTGRAY);
        if (statusView != null) statusView.markRetrying();
        // Callbacks compare their captured serial with loadSeq; a newer loadUrl or onDestroyView
        // increments it, so earlier callbacks return without effect.
        final int serial = ++loadSeq;
        // This fragment becomes a holder of the tunnel; onSwitchedAway and reattachTunnel release
        // it.
        TunnelWebProxy.getInstance().acquireHolder(this, auto, new TunnelWebProxy.TunnelCallback() { // 隧道请求探索页
            @Override
            public void onSuccess(String tunnelUrl) {
                // 已有更新的加载或页面已移除时不处理
                if (serial != loadSeq || webView == null || !isAdded()) return;
                if (statusView != null) statusView.hide();
                setDotColor(0xFF22C55E);
                // The force flag is read and cleared once per success. If a retry is pending on an
                // already loaded page, loading resumes instead. Otherwise reloadPage skips an
                // already loaded page unless forced; in that case the bar, left at 5 by
                // showProgress, is synced to the WebView's real progress.
                boolean reload = forceReload;
                forceReload = false;
                if (retryPending && urlLoaded) { // 已加载过的页面只恢复加载
                    retryPending = false;
                    resumeLoad();
                    return;
                }
                retryPending = false;
                boolean fromServer = reload || !urlLoaded; // force或者未加载过 要重新加载
                reloadPage(reload); // 不强制则不重新加载
                // 刷新进度条
                if (!fromServer) updateProgress();
            }

            @Override
            public void onFailure(String errorMsg) {
                // When direct loading is allowed, the failure color is shown and the home address
                // loads directly with the saved force flag. Otherwise the error view is shown and
                // forceReload stays set for the next attempt.
                if (serial != loadSeq || webView == null || !isAdded()) return;
                // 允许回落时降级直连，否则显示错误态
                if (!isDirectMode()) {
                    LogUtils.c("探索页隧道不可用，降级直连: " + errorMsg);
                    // 加载失败也隐藏掉当前加载转圈
                    if (statusView != null) statusView.hide();
                    setDotColor(0xFFEF4444);
                    boolean reload = forceReload;
                    forceReload = false;
                    reloadPage(reload);
                    return;
                }
                LogUtils.c("探索页隧道不可用，不直连，显示错误态: " + errorMsg);
                showFailure(errorMsg);
            }
        });
    }

    // 加载主页
    private void loadHome(boolean immediate) {
        loadUrl(false, immediate);
    }

    /**
     * Resets stall tracking and stops the WebView before showing either the unsupported view or
     * the tunnel error with the given message.
     */
    private void showFailure(String msg) {
        setDotColor(0xFFEF4444);
        if (tunnel != null) tunnel.reset();
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (webView != null) webView.stopLoading();
        if (statusView == null) return;
        if (!TunnelWebProxy.isProxySupported()) {
            statusView.showUnsupported();
        } else {
            statusView.showTunnelError(msg);
        }
    }

    /*
     *  已加载且非强制则不重新加载
     */
    private void reloadPage(boolean immediate) {
        if (webView == null || TextUtils.isEmpty(homeUrl)) return;
        if (urlLoaded && !immediate) return;
        if (isDirectMode() && !TunnelWebProxy.getInstance().isProxyReady()) { // 隧道未就绪时先建立隧道
            loadUrl(false, immediate);
            return;
        }
        urlLoaded = true;
        pendingUrl = null;
        loadRawUrl(homeUrl);
    }

    /**
     * 直接加载网址
     * @param url 网址
     */
    private void loadRawUrl(String url) {
        if (tunnel != null) tunnel.startLoading(url);
        webView.loadUrl(url);
    }

    private static String toHttps(String url) {
        // 已是https或带其他协议(含 ://)的不改
        if (url == null) url = "";
        else url = url.trim();
        if (url.regionMatches(true, 0, "http://", 0, 7)) {
            url = "https://" + url.substring(7);
        } else if (!url.regionMatches(true, 0, "https://", 0, 8) && !url.contains("://")) {
            url = "https://" + url;
        }
        return url;
    }

    /**
     * 判断网址是否为 https
     * @param url 网址
     * @return 判断结果
     */
    private boolean isHttps(String url) {
        return url != null && url.trim().toLowerCase(Locale.getDefault())
                .startsWith("https://");
    }

    /**
     * 设置隧道状态圆点颜色
     * @param colorRes 颜色
     */
    private void setDotColor(int colorRes) {
        if (tunnelDot == null) return;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colorRes);
        tunnelDot.setBackground(dot);
    }

    /**
     * The text is always set, but the view is shown only when the web status flag is on.
     */
    private void setTitleText(String t) {
        if (statusText != null) {
            statusText.setText(t == null ? "" : t);
            statusText.setVisibility(AppSession.FeatureFlags.showWebStatus() ? View.VISIBLE : View.GONE);
        }
    }

    // 页面已移除时释放隧道
    private void reattachTunnel() {
        if (!isAdded()) TunnelWebProxy.getInstance().releaseHolder(this);
    }

    // 下次页面完成时清除历史
    private boolean clearHistoryPending;
    // 刷新网页
    private void refreshPage() {
        if (webView == null || !isAdded()) return;
        if (isDirectMode() && !TunnelWebProxy.getInstance().isProxyReady()) { // 隧道未就绪时先建立隧道
            retryPending = true;
            loadUrl(false, false);
            return;
        }

        if (!TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            pendingUrl = null;
            loadRawUrl(url);
            return;
        }
        // 当前页是网页则直接刷新，否则重新加载主页
        String current = webView.getUrl();
        if (current == null || !(current.startsWith("https://") || current.startsWith("http://"))) {
            reloadPage(true);
            return;
        }
        if (tunnel != null) tunnel.startLoading(current);
        webView.reload();
    }

    // 显示进度条
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(5);
        }
    }

    // 按网页当前进度更新进度条
    private void updateProgress() {
        if (progressBar == null || webView == null) return;
        int p = webView.getProgress();
        if (p >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(p);
        }
    }

    // 是否只有一个探索页
    private boolean hasSingleExplorePage() {
        AppletEnterResp r = AppletEnterCache.getCachedResp();
        return r != null && r.explorePages().size() == 1;
    }


    /**
     * Unregisters from the fragment registry and schedules the delayed holder release check.
     */
    @Override
    public void onDestroy() {
        FragmentRegistry.getInstance().remove(this);
        scheduleReload();
        super.onDestroy();
    }

    /**
     * Loads about:blank so the old page stops running and marks history for clearing. It clears
     * urlLoaded so the next view loads the home address again, and bumps loadSeq so pending tunnel
     * callbacks are ignored.
     */
    @Override
    public void onDestroyView() {
        if (statusView != null) statusView.hide();
        logAction("关闭");
        if (tunnel != null) tunnel.reset();
        pendingUrl = null;
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            clearHistoryPending = true;
        }
        urlLoaded = false;
        loadSeq++;
        scheduleReload();
        super.onDestroyView();
    }

    /**
     * Delay before reattachTunnel checks whether the fragment is still added.
     */
    private static final long RECONNECT_DELAY_MS = 800;

    // 延迟检查页面是否已移除，已移除则释放隧道
    private void scheduleReload() {
        mainHandler.postDelayed(this::reattachTunnel, RECONNECT_DELAY_MS);
    }

    /**
     * True when TunnelWebProxy does not allow direct loading, meaning pages must go through the
     * tunnel.
     */
    private static boolean isDirectMode() {
        return !TunnelWebProxy.allowDirect();
    }

    // 是否已加载过网页
    private boolean hasLoadedPage() {
        if (webView == null) return false;
        String url = webView.getUrl();
        return urlLoaded || (url != null && (url.startsWith("https://") || url.startsWith("http://")));
    }

    // 最小化
    public void onMinimized() {
        logAction("最小化");
        paused = true;
        if (webView != null) webView.onPause();
    }

    // 从最小化恢复
    public void onReturnFromBackground() {
        paused = false;
        if (webView != null) webView.onResume();
        if (statusView != null && statusView.isShowing()) retryPending = true;
        onFragmentShown();
    }

    // 用户切走该浏览页
    public void onSwitchedAway() {
        logAction("切走");
        visible = false;
        if (isDirectMode() && (paused || hasLoadedPage())) return;
        TunnelWebProxy.getInstance().releaseHolder(this); // 释放隧道
    }

    // 切换回该页
    public void onFragmentShown() {
        visible = true;
        loadHome(false);
    }

    @Override
    public void onResume2(boolean success, String errorMsg) {
        if (webView == null || !isAdded()) return;
        if (!success && isDirectMode()) { // 失败时待恢复加载并显示错误
            retryPending = true;
            showFailure(errorMsg);
            return;
        }
        if (success && statusView != null) statusView.hide();
        setDotColor(success ? 0xFF22C55E : 0xFFEF4444);
        TunnelWebProxy.reloadAfterResume(webView, () -> onTunnelFallback());
    }

    /**
     * A remembered stalled address wins over resuming, so the user returns to the page that
     * stalled rather than the home address.
     */
    private void resumeLoad() {
        if (webView == null) return;
        if (!TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            pendingUrl = null;
            loadRawUrl(url);
            return;
        }
        TunnelWebProxy.reloadAfterResume(webView, () -> onTunnelRetry());
    }

    // 供外部打开其它页面时，更新网址
    public void setHome(String url, String title) {
        boolean urlChanged = !TextUtils.equals(this.homeUrl, url);
        this.homeUrl = url;
        this.title = title;
        setTitleText(title);
        if (urlChanged) urlLoaded = false;
        loadHome(urlChanged);
    }

    // 显示加载错误并上报
    private void showLoadError(int code, String desc, String failingUrl) {
        if (statusView == null) return;
        String message = (TextUtils.isEmpty(desc) ? "error" : desc) + " (" + code + ")";
        statusView.showPageError(message);
        String host = failingUrl == null ? "" : Uri.parse(failingUrl).getHost();
        TunnelWebProxy.getInstance().reportIssue("页面加载失败", "Explore " + host + " " + message);
    }

    /**
     * Sends the channel, method and order number saved when the payment started; a non-empty
     * response string is shown and the page reloads.
     */
    public void queryPayStatus() {
        WalletRechargeOrderStatusReq req = new WalletRechargeOrderStatusReq(payChannel, payMethod, orderNo);
        req.setCancelTag(this);
        req.send(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String resp) {
                handleResult(resp);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.b("支付系统异常,请稍后重试");
            }

            public void handleResult(String msg) {
                if (msg != null && !"".equals(msg)) {
                    ToastUtils.b(msg);
                    webView.reload();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payPending) {
            queryPayStatus();
            payPending = false;
        }
        if (statusView != null) statusView.autoRetry();
    }


    /**
     * Exposed to page scripts under the name "Android" by initViews; it keeps the context passed
     * at creation.
     */
    public class JsPayBridge {
        Context context;

        JsPayBridge(Context context) {
            this.context = context;
        }

        // 必须写JavascriptInterface
        @JavascriptInterface
        public String payInfo(String data) {
            Map<String, String> param2 = JSON.parseObject(data, Map.class);
            String orderId = param2.get("tradeNo");
            String types = Objects.equals(param2.get("type"), "wxpay") ? "1" : "2";
            String remark = param2.get("name");
            String price = param2.get("money");

            final WalletRechargeAppShopReq req = new WalletRechargeAppShopReq(orderId, remark, types, price);
            req.setCancelTag(this);
            req.send(new HttpCallback2<PayResp>() {
                @Override
                public void onSuccess(PayResp resp) {
                    // A payment starts only when the order info or the pay URL is an empty string;
                    // otherwise the generic error is shown. Pay type 1 may open PayWebView. Pay
                    // type 2 uses the SDK when the method is "alipay" with order info, or
                    // PayWebView when pay mode is 1 with a URL.
                    if (Objects.equals(resp.getOrderInfo(), "") || Objects.equals(resp.getPayUrl(), "")) {
                        if (resp.getPayType() == 1) { // 微信
                            if (Objects.equals(resp.getPayMethod(), "wxpay") && !Objects.equals(resp.getOrderInfo(), "")) {
                                ToastUtils.b("系统异常,请稍后重试");
                                return;
                            }
                            if (resp.getPayMode() == 1 && !Objects.equals(resp.getPayUrl(), "")) {
                                payChannel = resp.getPayType();
                                payMethod = resp.getPayMethod();
                                orderNo = resp.getOrderNo();

                                Intent intent = new Intent(getActivity(), PayWebView.class);
                                //微信特殊处理
                                String payUrl = resp.getPayUrl();
                                // Pay URLs containing this path are joined to the request's base
                                // URL before being opened.
                                if (payUrl.contains("/mytio/config/payWeb")) {
                                    payUrl = req.getBaseUrl() + payUrl;
                                }
                                intent.putExtra("payUrl", payUrl);
                                startActivity(intent);
                                payPending = true;
                                DialogManager.dismissLoading();
                                return;
                            }
                            DialogManager.dismissLoading();
                            ToastUtils.b("系统异常,请稍后重试");
                        }

                        if (resp.getPayType() != 2) {
                            return;
                        }
                        // 支付宝
                        if (Objects.equals(resp.getPayMethod(), "alipay") && !Objects.equals(resp.getOrderInfo(), "")) {
                            payChannel = resp.getPayType();
                            orderNo = resp.getOrderNo();

                            payAlipay(resp.getOrderInfo());
                            // Set right after the SDK thread starts so that the onResume following
                            // the payment screen queries the order status.
                            payPending = true;
                            DialogManager.dismissLoading();
                            return;
                        }
                        if (resp.getPayMode() == 1 && !Objects.equals(resp.getPayUrl(), "")) {
                            payChannel = resp.getPayType();
                            payMethod = resp.getPayMethod();
                            orderNo = resp.getOrderNo();

                            Intent intent = new Intent(getActivity(), PayWebView.class);
                            intent.putExtra("payUrl", resp.getPayUrl());
                            startActivity(intent);
                            payPending = true;
                            DialogManager.dismissLoading();
                            return;
                        }
                    }
                    DialogManager.dismissLoading();
                    ToastUtils.b("系统异常,请稍后重试");
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.c("===Pay ERROR==>" + msg);
                    DialogManager.dismissLoading();
                    ToastUtils.b(msg);
                }
            });

            return "Hello, ";
        }
    }

    // 支付宝支付业务
    private void payAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() { // 调用支付宝sdk支付订单
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_home_url", homeUrl);
        outState.putString("state_title", title);
        outState.putBoolean("state_show_h_view", showHeader);
    }

    private WebSettings webSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_item;
    }

    @Override
    protected void initContent(Bundle savedInstanceState, boolean isFirstCreate) {
        if (isFirstCreate) {
            initViews();
        } else {
            visible = true;
            loadHome(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == -1 && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onClick(View v) {
        if (!ClickFilter.isRepeatedClick(v)) {
            return;
        }
        v.getId();
    }


    // 恢复被系统回收前保存的状态
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(homeUrl)) {
                homeUrl = savedInstanceState.getString("state_home_url");
            }
            if (TextUtils.isEmpty(title)) {
                title = savedInstanceState.getString("state_title");
            }
            showHeader = savedInstanceState.getBoolean("state_show_h_view", showHeader);
        }
    }

    @Override
    public void onPause() {
        // Reports the app going to the background to the stall monitor before the normal pause.
        logAction("App退到后台");
        super.onPause();
    }

    /**
     * Forwards the action to the stall monitor; before initViews creates it, nothing is recorded.
     */
    private void logAction(String action) {
        if (tunnel != null) tunnel.onPageLeft(action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getActivity(), "权限被拒绝，无法使用摄像头或麦克风", Toast.LENGTH_SHORT).show();
        }
    }
}
