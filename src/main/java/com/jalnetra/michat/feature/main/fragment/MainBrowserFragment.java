/*
 * Runs a main-tab web browser that loads an applet's home page through a proxy tunnel and sets the
 * tab's name, icon, minimized state and status dot. Selecting the tab either resumes a minimized
 * session or runs the applet entry dialog, applies the returned config, then acquires a tunnel
 * holder. On tunnel success it loads a pending URL, keeps the current page or reloads home; on
 * failure it either loads directly or shows a tunnel error overlay. The loadToken counter, which
 * is only ever incremented, discards callbacks from superseded connection attempts, while started,
 * pendingReload and pageFailed are shared by WebView callbacks, tunnel callbacks and button
 * handlers. initViews must run before any loading, and onDestroyView unregisters listeners,
 * invalidates pending callbacks and releases the holder.
 */
package com.jalnetra.michat.feature.main.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.browser.AppletEnterDialog;
import com.jalnetra.michat.feature.browser.ErrorFormatter;
import com.jalnetra.michat.feature.browser.PageStallMonitor;
import com.jalnetra.michat.feature.browser.TunnelErrorView;
import com.jalnetra.michat.feature.browser.TunnelWebProxy;
import com.jalnetra.michat.feature.main.MainActivity;
import com.jalnetra.michat.feature.main.base.MainTabFragment;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.AppletEnterReq;
import com.nortanex.httpclient.model.response.AppletEnterResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxUserSysNtf;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.net.HttpCallback2;
import app.net.ApiConfig;

/**
 * 主页浏览器
 */
public class MainBrowserFragment extends MainTabFragment implements TunnelWebProxy.ResumeListener {

    private WebView webView;
    private View tunnelDot;
    private TextView statusText;
    private TextView emptyText;
    private ProgressBar progressBar;

    /**
     * Trimmed but not normalized; an empty value makes reloadHome fall back to the cached home
     * URL, and normalizeUrl is applied only at load time.
     */
    private String homeUrl = "";
    private String homeIcon = "";

    /**
     * Main-looper handler, used only for the delayed holder release scheduled by onAppletChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by tab select and unselect; it gates the refresh-failure toast and the isVisible answers
     * given to the stall monitor and the error overlay.
     */
    private boolean visible = false;
    /**
     * Becomes true after the first successful applet entry; many callbacks return early while it
     * is false, and onAppletChanged resets it.
     */
    private boolean started = false;
    /**
     * When true, the next tunnel success calls reloadPending instead of keeping the page or
     * reloading home, and clears the flag.
     */
    private boolean pendingReload = false;
    /**
     * Set by a load error or a stall and cleared in onPageStarted, so onPageFinished leaves the
     * error overlay up for a page that failed.
     */
    private boolean pageFailed = false;
    /**
     * Each connectTunnel captures a new value; a callback whose captured value no longer matches
     * returns without acting. Reset and destroy bump it to drop in-flight callbacks.
     */
    private int loadToken = 0;
    private TunnelErrorView navigator;
    private PageStallMonitor bridge;

    /**
     * 待加载的子页面URL
     */
    private String pendingUrl;

    /**
     * Non-null only while the browser is minimized; it holds the config that resumeBrowser
     * restores, and it makes refresh, reset and tab-leave logic keep the session.
     */
    private AppletEnterResp pendingResp;

    /**
     * 加载子页面失败，显示提示界面
     */
    private void showError(int errorCode, String description, String failingUrl) {
        // The message always ends with the code in parentheses; for example an empty description
        // with code -2 gives "error (-2)", which is shown and reported together with the failing
        // host.
        if (navigator == null) return;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        String msg = (TextUtils.isEmpty(description) ? "error" : description) + " (" + errorCode + ")";
        navigator.showPageError(msg);
        String host = (failingUrl != null) ? Uri.parse(failingUrl).getHost() : "";
        TunnelWebProxy.getInstance().reportIssue("页面加载失败",
                "MainBrowser " + host + " " + msg);
    }

    /**
     * 关闭浏览器并通知MainActivity。
     */
    private void onCloseClick(View v) {
        closeBrowser();
    }

    /**
     * Enables JavaScript, DOM storage and cookies (third-party too), blocks mixed content,
     * disables zoom, and installs a touch listener that consumes multi-touch events so pinch
     * gestures never reach the page.
     */
    private void setupWebView(WebView wv) {
        WebSettings s = wv.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(false);
        s.setLoadWithOverviewMode(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(wv, true);
        // 屏蔽多指缩放
        wv.setOnTouchListener((v, e) -> isMultiTouch(v, e));

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (bridge != null) bridge.onProgress(newProgress);
                if (progressBar == null) return;
                // Reaching 100 hides the bar; any lower value shows it with that value.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Tells the stall monitor that page content has been committed, so a slow rest of
                // the load is not treated the same as no response at all.
                if (bridge != null) bridge.markSubmitted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (bridge != null) bridge.stopTracking();
                // The page-error overlay is hidden only when this load did not fail, so a failed
                // load that still finishes keeps its error shown.
                if (!pageFailed && navigator != null && navigator.isPageError()) {
                    navigator.hide();
                }
                // The injected script adds or rewrites the viewport meta tag to device width with
                // scaling off; any exception inside the page is caught and ignored.
                view.evaluateJavascript(
                        "(function(){try{var m=document.querySelector('meta[name=viewport]');" +
                                "if(!m){m=document.createElement('meta');m.name='viewport';" +
                                "document.head.appendChild(m);}" +
                                "m.content='width=device-width,initial-scale=1.0," +
                                "maximum-scale=1.0,user-scalable=no';}catch(e){}})();",
                        null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                TunnelWebProxy.markNavigation(view);
                // A new navigation starts with no failure recorded.
                pageFailed = false;
                if (bridge != null) bridge.onUrlChanged(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageFailed = true;
                if (bridge != null) bridge.stopTracking();
                // The retry attempt runs first; its result decides below whether the error is
                // shown now or left to the retry.
                boolean retrying = TunnelWebProxy.tryRetryReload(view);
                // Only in tunnel-only mode, and only for errors recognised as tunnel errors, is
                // the line verified; retryLoad runs afterwards.
                if (!TunnelWebProxy.allowDirect() && TunnelWebProxy.isTunnelError(description)) {
                    TunnelWebProxy.getInstance().verifyLine(this::retryLoad);
                }
                // The overlay appears only when no retry is under way, the browser has started and
                // the error counts as a network error.
                if (!retrying && started) {
                    if (TunnelWebProxy.isNetworkError(errorCode, description)) {
                        showError(errorCode, description, failingUrl);
                    }
                }
            }

            /**
             * 页面重试
             */
            private void retryLoad() {
                // Sets pendingReload so the forced reconnect's success reloads the stalled URL or
                // the current page rather than jumping back to home.
                if (webView != null && isAdded() && started) {
                    pendingReload = true;
                    connectHome(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                TunnelWebProxy.markNavigation(view);
                String url = request.getUrl().toString();
                // Returning true stops the WebView from loading the URL itself; only https and
                // about URLs stay in the browser.
                boolean external = isExternalUrl(url);
                // Only main-frame, in-browser navigations start stall tracking; subframe requests
                // and external links are not monitored.
                if (!external && request.isForMainFrame() && bridge != null) {
                    bridge.startLoading(url);
                }
                return external;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TunnelWebProxy.markNavigation(view);
                return isExternalUrl(url);
            }
        });
    }

    private static boolean isMultiTouch(View v, MotionEvent e) {
        // Returning true consumes the event, so two-finger gestures are swallowed while
        // single-finger touches pass through to the WebView.
        return e.getPointerCount() > 1 || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN;
    }

    /**
     * 通道状态变化
     */
    @Override
    public void onResume2(boolean ok, String msg) {
        // Tunnel state change. Success and direct-allowed failure both reach reloadAfterResume at
        // the end; tunnel-only failure shows the error, sets pendingReload and returns without
        // reloading.
        if (!started || webView == null || !isAdded()) return;
        if (ok) {
            if (navigator != null) navigator.hide();
            setStatusColor(0xFF22C55E);
            setStatusText(TextUtils.isEmpty(msg) ? getString(R.string.browser_tunnel_ok) : msg);
        } else {
            if (!TunnelWebProxy.allowDirect()) {
                setStatusText(TextUtils.isEmpty(msg) ? getString(R.string.browser_tunnel_fail) : msg);
                pendingReload = true;
                onTunnelFail(msg);
                return;
            }
            setStatusColor(0xFFEF4444);
            setStatusText(TextUtils.isEmpty(msg) ? getString(R.string.browser_tunnel_fail) : msg);
            // With direct loading allowed, the holder is released and the page then reloads
            // without the tunnel.
            TunnelWebProxy.getInstance().releaseHolder(this);
        }
        TunnelWebProxy.reloadAfterResume(webView, this::reloadHome);
    }

    private boolean isExternalUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        // A string with no scheme has a null scheme, which matches neither test, so it counts as
        // external.
        return !"https".equalsIgnoreCase(scheme) && !"about".equalsIgnoreCase(scheme);
    }

    private String normalizeUrl(String raw) {
        String u = raw == null ? "" : raw.trim();
        if (u.isEmpty()) return u;
        if (u.startsWith("http://")) return "https://" + u.substring(7);
        if (u.startsWith("https://") || u.startsWith("about:")) return u;
        return "https://" + u;
    }

    /**
     * Absolute http(s) icon URLs pass through; anything else is handed to ApiConfig.toFullUrl.
     */
    private static String normalizeIcon(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        raw = raw.trim();
        if (raw.startsWith("http://") || raw.startsWith("https://")) return raw;
        return ApiConfig.toFullUrl(raw);
    }

    /**
     * homeIcon wins over icon and homeName over name; empty fields leave the previous URL, icon
     * and tab name unchanged.
     */
    private void applyApplet(AppletEnterResp resp) {
        if (resp == null) return;
        if (!TextUtils.isEmpty(resp.homeUrl)) homeUrl = resp.homeUrl.trim();
        String icon = !TextUtils.isEmpty(resp.homeIcon) ? resp.homeIcon : resp.icon;
        if (!TextUtils.isEmpty(icon)) {
            homeIcon = normalizeIcon(icon);
            updateIcon();
        }
        String name = !TextUtils.isEmpty(resp.homeName) ? resp.homeName : resp.name;
        if (!TextUtils.isEmpty(name)) {
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                mainActivity.setWebTabName(name.trim());
            }
        }
    }

    private void updateIcon() {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null && !TextUtils.isEmpty(homeIcon)) {
            mainActivity.setWebTabIcon(homeIcon);
        }
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity, and callers then
     * skip the tab update.
     */
    private MainActivity getMainActivity() {
        if (getActivity() instanceof MainActivity) {
            return (MainActivity) getActivity();
        }
        return null;
    }

    /**
     * The event label is passed to the stall monitor as the reason the page was left.
     */
    private void reportEvent(String event) {
        if (bridge != null) bridge.onPageLeft(event);
    }

    private void closeBrowser() {
        reportEvent("关闭");
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.leaveBrowser();
        }
    }

    /**
     * Without a cached config or before the first start this is a plain close. Otherwise the
     * WebView is paused with its page kept, and pendingResp is set before closing so that the next
     * tab select resumes instead of showing the entry dialog.
     */
    private void minimizeBrowser() {
        AppletEnterResp resp = AppletEnterCache.getCachedResp();
        if (resp == null || !started) {
            closeBrowser();
            return;
        }
        reportEvent("最小化");
        pendingResp = resp;
        if (webView != null) webView.onPause();
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.setWebTabMinimized(true);
        }
        closeBrowser();
    }

    /**
     * Consumes pendingResp, restores it into the cache and the tab, and resumes the WebView.
     * keepPage is true, so an http(s) page stays put; a visible error overlay sets pendingReload
     * so the failed page is retried instead.
     */
    private void resumeBrowser() {
        AppletEnterResp resp = pendingResp;
        pendingResp = null;
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.setWebTabMinimized(false);
        }
        AppletEnterCache.updateResp(resp);
        applyApplet(resp);
        if (webView != null) webView.onResume();
        if (!started) {
            started = true;
            showLoading();
            return;
        }
        if (navigator != null && navigator.isShowing()) {
            pendingReload = true;
        }
        connectTunnel(false, true);
    }

    private void onMinimizeClick(View v) {
        minimizeBrowser();
    }

    /**
     * In tunnel-only mode with the proxy not ready it reconnects instead of loading, and only once
     * started; that reconnect's success comes back here. pendingUrl is cleared because going home
     * replaces any stalled deep link.
     */
    private void reloadHome() {
        if (webView == null) return;
        reportEvent("点主页重开");
        if (TextUtils.isEmpty(homeUrl)) {
            homeUrl = AppletEnterCache.getHomeUrl();
        }
        if (TextUtils.isEmpty(homeUrl)) {
            setStatusText(getString(R.string.browser_no_home));
            return;
        }
        if (!TunnelWebProxy.allowDirect() && !TunnelWebProxy.getInstance().isProxyReady()) {
            if (started) connectHome(false);
            return;
        }
        pendingUrl = null;
        loadUrl(normalizeUrl(homeUrl));
    }

    /**
     * Stall tracking starts before the load so the whole navigation is covered; callers have
     * already checked that webView is not null.
     */
    private void loadUrl(String url) {
        if (bridge != null) bridge.startLoading(url);
        webView.loadUrl(url);
    }

    /**
     * 通道连接失败
     */
    private void onTunnelFail(String error) {
        setStatusColor(0xFFEF4444);
        setEmptyVisible(false);
        if (bridge != null) bridge.reset();
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (webView != null) webView.stopLoading();
        if (navigator == null) return;
        if (!TunnelWebProxy.isProxySupported()) {
            navigator.showUnsupported();
        } else {
            navigator.showTunnelError(error);
        }
    }

    /**
     * Builds a new oval drawable on each call rather than recoloring the existing background.
     */
    private void setStatusColor(int color) {
        if (tunnelDot == null) return;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        tunnelDot.setBackground(circle);
    }

    /**
     * First-start path: the placeholder text stays visible until a tunnel success or failure hides
     * it.
     */
    private void showLoading() {
        setStatusColor(0xFFCCCCCC);
        setStatusText(getString(R.string.browser_loading));
        setEmptyVisible(true);
        connectHome(false);
    }

    /**
     * 应用配置被清除时重置浏览器
     */
    private void onAppletChanged(AppletEnterResp resp) {
        if (resp == null && pendingResp == null) {
            started = false;
            homeUrl = "";
            pendingReload = false;
            loadToken++;
            if (navigator != null) navigator.hide();
            if (bridge != null) bridge.reset();
            pendingUrl = null;
            if (webView != null) {
                webView.stopLoading();
                webView.loadUrl("about:blank");
            }
            handler.postDelayed(this::delayedReconnect, 800);
        }
    }

    /**
     * 连接首页
     */
    private void connectHome(boolean forceLines) {
        // keepPage is false, so a success reloads home unless pendingReload asks for the pending
        // page.
        connectTunnel(forceLines, false);
    }

    private void connectTunnel(boolean forceLines, boolean keepPage) {
        setStatusColor(0xFFCCCCCC);
        setStatusText(getString(R.string.browser_loading));
        if (navigator != null) navigator.markRetrying();
        // Example: call A captures 5, then call B captures 6; when A's callback arrives loadToken
        // is 6, so A returns without acting.
        final int token = ++loadToken;
        TunnelWebProxy.getInstance().acquireHolder(this, forceLines,
                new TunnelWebProxy.TunnelCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        if (token != loadToken || webView == null || !isAdded()) return;
                        if (navigator != null) navigator.hide();
                        setStatusColor(0xFF22C55E);
                        setStatusText(TextUtils.isEmpty(msg) ? getString(R.string.browser_tunnel_ok) : msg);
                        setEmptyVisible(false);
                        // Order of outcomes: a pending reload comes first, then keeping a loaded
                        // http(s) page when keepPage is set, and otherwise home.
                        if (pendingReload) {
                            pendingReload = false;
                            reloadPending();
                            return;
                        }
                        if (keepPage && isHttpPage()) {
                            // The bar is hidden only if the kept page has already fully loaded; a
                            // page still loading keeps its bar.
                            if (progressBar != null && webView.getProgress() >= 100) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return;
                        }
                        reloadHome();
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (token != loadToken || webView == null || !isAdded()) return;
                        setStatusColor(0xFFEF4444);
                        setStatusText(TextUtils.isEmpty(msg) ? getString(R.string.browser_tunnel_fail) : msg);
                        // With direct loading allowed, a tunnel failure loads home directly
                        // instead of showing the tunnel error.
                        if (TunnelWebProxy.allowDirect()) {
                            fallbackToHome();
                            return;
                        }
                        onTunnelFail(msg);
                    }
                });
    }

    /**
     * Prefers the deep URL saved by a stall and clears it so it loads only once; otherwise
     * reloadAfterResume decides, given reloadHome as its fallback.
     */
    private void reloadPending() {
        if (webView == null) return;
        if (!TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            pendingUrl = null;
            loadUrl(url);
            return;
        }
        TunnelWebProxy.reloadAfterResume(webView, this::reloadHome);
    }

    /**
     * Page-retry action. When the tunnel is required but not ready it reconnects with
     * pendingReload set, so the retry runs after success; otherwise pending URL first, then a
     * reload of the current http(s) page, then home.
     */
    private void refreshPage() {
        if (webView == null || !isAdded()) return;
        if (!TunnelWebProxy.allowDirect() && !TunnelWebProxy.getInstance().isProxyReady()) {
            pendingReload = true;
            connectHome(false);
            return;
        }
        if (!TextUtils.isEmpty(pendingUrl)) {
            String deepUrl = pendingUrl;
            pendingUrl = null;
            loadUrl(deepUrl);
            return;
        }
        if (isHttpPage()) {
            if (bridge != null) bridge.startLoading(webView.getUrl());
            webView.reload();
        } else {
            reloadHome();
        }
    }

    /**
     * Stall handling: reports the line event, stops the load and shows the stall overlay. The URL
     * is kept for retry only when the monitor is not already retrying; pageFailed keeps the
     * overlay after onPageFinished.
     */
    private void showTunnelUrl(boolean retrying, String url, String cause) {
        if (webView == null || !isAdded() || !started) return;
        TunnelWebProxy proxy = TunnelWebProxy.getInstance();
        String lineName = proxy.getLineName();
        String host = PageStallMonitor.host(url);
        proxy.reportLineEvent(true, host, cause);
        proxy.onPageStalled();
        pendingUrl = retrying ? null : url;
        pageFailed = true;
        webView.stopLoading();
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (navigator != null) {
            // Example: host "a.com" with line "L1" gives "a.com · L1"; with no line name just
            // "a.com".
            String label = host + (TextUtils.isEmpty(lineName) ? "" : " · " + lineName);
            navigator.showStall(label);
        }
    }

    /**
     * 通道失败时直连加载首页
     */
    private void fallbackToHome() {
        TunnelWebProxy.getInstance().releaseHolder(this);
        setStatusColor(0xFFEF4444);
        setEmptyVisible(false);
        reloadHome();
    }

    /**
     * Despite its name it only releases the holder, and only if no new start happened during the
     * delay.
     */
    private void delayedReconnect() {
        if (!started) {
            TunnelWebProxy.getInstance().releaseHolder(this);
        }
    }

    @Override
    public void onTabSelected(int tabIndex, boolean isTabSwitch) {
        super.onTabSelected(tabIndex, isTabSwitch);
        visible = true;
        setTabVisible(true);
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.setBrowserShown(true);
        }
        if (pendingResp != null) {
            resumeBrowser();
            return;
        }
        AppletEnterDialog.enter(getContext(), new AppletEnterDialog.AppletEnterCallback() {
            @Override
            public void onSuccess(AppletEnterResp resp) {
                String prevUrl = homeUrl;
                applyApplet(resp);
                if (!started) {
                    started = true;
                    showLoading();
                    return;
                }
                connectTunnel(false, TextUtils.equals(prevUrl, homeUrl));
            }

            @Override
            public void onFailed() {
                closeBrowser();
            }
        });
    }

    /**
     * 应用信息刷新
     */
    public void refreshApplet(boolean navigate) {
        TunnelWebProxy.getInstance().clearCachedLines();
        if (pendingResp != null) return;
        AppletEnterResp cached = AppletEnterCache.getCachedResp();
        if (cached == null || TextUtils.isEmpty(cached.code)) return;
        new AppletEnterReq(cached.code).bind(this).request(new HttpCallback2<AppletEnterResp>() {
            @Override
            public void onSuccess(AppletEnterResp resp) {
                if (pendingResp != null) return;
                // A response without a home URL is handled like a revoked applet: the cache is
                // cleared and the browser closed.
                if (resp == null || TextUtils.isEmpty(resp.homeUrl)) {
                    AppletEnterCache.clear();
                    closeBrowser();
                    return;
                }
                AppletEnterCache.updateResp(resp);
                applyApplet(resp);
                if (navigate && webView != null && started) {
                    reloadHome();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (pendingResp != null) return;
                // Any failure other than a network error also clears the cache and closes.
                if (!isNetError()) {
                    AppletEnterCache.clear();
                    closeBrowser();
                    return;
                }
                // On network failures the cached config stays. The toast appears only while the tab
                // is visible.
                if (visible && isAdded()) {
                    TioToast.show(getString(R.string.applet_refresh_net_error,
                            TextUtils.isEmpty(msg) ? "?" : ErrorFormatter.format(msg)));
                }
                if (navigate && webView != null && started) {
                    reloadHome();
                }
            }
        });
    }

    /**
     * 离开标签页，释放通道
     */
    @Override
    public void onTabUnselected() {
        super.onTabUnselected();
        reportEvent("切走");
        visible = false;
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.setBrowserShown(false);
        }
        if (TunnelWebProxy.allowDirect() || pendingResp == null && !isHttpPage()) {
            TunnelWebProxy.getInstance().releaseHolder(this);
        }
    }

    /**
     * Both http and https count, so about:blank after a reset does not.
     */
    private boolean isHttpPage() {
        if (webView == null) return false;
        String url = webView.getUrl();
        return url != null && (url.startsWith("https://") || url.startsWith("http://"));
    }

    /**
     * Finds the views, creates the stall monitor and error overlay, and registers the event-bus
     * subscriber and the cache listener, which onDestroyView removes again.
     */
    @Override
    protected void initViews() {
        View root = getView();
        if (root == null) return;
        ViewGroup statusBarView = root.findViewById(R.id.fl_statusBar);
        if (statusBarView != null) {
            setupStatusBar(statusBarView);
        }
        webView = root.findViewById(R.id.browser_webview);
        tunnelDot = root.findViewById(R.id.v_tunnel_dot);
        statusText = root.findViewById(R.id.tv_browser_status);
        emptyText = root.findViewById(R.id.tv_browser_empty);
        progressBar = root.findViewById(R.id.browser_progress);
        setStatusColor(0xFFCCCCCC);

        ImageView btnHome = root.findViewById(R.id.iv_browser_home);
        ImageView btnMinimize = root.findViewById(R.id.iv_browser_minimize);
        ImageView btnClose = root.findViewById(R.id.iv_browser_close);
        // The monitor routes stalls to showTunnelUrl; its isVisible combines tab visibility, the
        // attached state and a utility check.
        bridge = new PageStallMonitor(webView, "MainBrowser", new PageStallMonitor.StallCallback() {
            @Override
            public void onStall(boolean retrying, String url, String cause) {
                showTunnelUrl(retrying, url, cause);
            }

            @Override
            public boolean isVisible() {
                return visible && isAdded() && com.blankj.utilcode.util.c.a();
            }
        });
        setupWebView(webView);
        // Tunnel retry reconnects and loads home; page retry goes through refreshPage.
        navigator = TunnelErrorView.attach(root, new TunnelErrorView.RetryCallback() {
            @Override
            public boolean isVisible() {
                return visible && isAdded() && com.blankj.utilcode.util.c.a();
            }

            @Override
            public void retryTunnel() {
                connectHome(false);
            }

            @Override
            public void retryPage() {
                refreshPage();
            }
        });

        btnHome.setOnClickListener(v -> onHomeClick(v));
        btnMinimize.setOnClickListener(this::onMinimizeClick);
        btnClose.setOnClickListener(v -> onCloseClick(v));

        ImClient.getInstance().getEventBus().register(this);
        AppletEnterCache.addListener(respListener);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed first and loadToken is bumped so that no event or tunnel callback
        // reaches the destroyed WebView; webView is then set to null, which makes every null guard
        // return.
        ImClient.getInstance().getEventBus().unregister(this);
        AppletEnterCache.removeListener(respListener);
        loadToken++;
        if (navigator != null) navigator.hide();
        if (bridge != null) bridge.reset();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        TunnelWebProxy.getInstance().releaseHolder(this);
        super.onDestroyView();
    }

    /**
     * App后台/锁屏
     */
    @Override
    public void onPause() {
        // Only reports the leave event to the monitor; the WebView itself is not paused here.
        reportEvent("App退到后台");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the error overlay retry on its own when the screen comes back.
        if (navigator != null) navigator.autoRetry();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxUserSysNtf(WxUserSysNtf sysNtf) {
        // Only notifications with code 35 trigger a refresh, with navigate true so a started
        // browser reloads home.
        if (sysNtf != null && sysNtf.code == 35) {
            refreshApplet(true);
        }
    }

    private void setStatusText(String text) {
        // null is shown as empty text.
        if (statusText != null) statusText.setText(text != null ? text : "");
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyText != null) emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onHomeClick(View v) {
        reloadHome();
    }

    /**
     * Kept in a field so the same listener instance is added in initViews and removed in
     * onDestroyView.
     */
    private final AppletEnterCache.AppletChangeListener respListener = this::onAppletChanged;
}
