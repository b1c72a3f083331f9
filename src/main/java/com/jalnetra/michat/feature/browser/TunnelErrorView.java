/*
 * Drives the error panel found under a parent view. showTunnelError, showPageError and showStall
 * fill in the texts, register a network listener and start a backoff countdown. When the countdown
 * ends, the network changes or the button is pressed, retryNow calls retryPage or retryTunnel on
 * the callback depending on the current error kind. A started retry blocks further retries until
 * the next show or hide, and a retry that comes due while the page is hidden waits for autoRetry.
 * The backoff index keeps growing across shows and returns to the first delay only on hide.
 */
package com.jalnetra.michat.feature.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.michat.R;

/**
 * 隧道/页面错误面板：错误文案 + 倒计时自动重试 + 手动重试。
 */
public final class TunnelErrorView {

    /** 自动重试退避：3/6/12/30 秒，之后一直用 30 秒 */
    private static final int[] RETRY_DELAYS_SEC = {3, 6, 12, 30};

    private final View container;
    private final TextView titleView;
    private final TextView descView;
    private final TextView retryButton;
    private final TextView hintView;
    private final TextView reasonView;
    private final RetryCallback listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 页面错误（重试=重新加载页面）还是隧道错误（重试=重建隧道） */
    private boolean isPageError;
    private int retryIndex;
    /** 下次自动重试的绝对时刻（elapsedRealtime） */
    private long retryAtMs;
    private boolean errorShown;
    /** 重试已发出，尚未结束 */
    private boolean retrying;
    /** 倒计时结束但页面不可见，等回到可见再触发 */
    private boolean waitingVisible;

    /**
     * Refreshes the hint text about once a second, rounding the remaining time up. Example: 2500
     * ms left shows 3 and reposts after 1000 ms; 400 ms left reposts after 400 ms, landing on
     * retryAtMs.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            long remainMs = retryAtMs - SystemClock.elapsedRealtime();
            if (remainMs <= 0L) {
                onCountdownEnd();
                return;
            }
            int remainSec = (int) ((remainMs + 999L) / 1000L);
            hintView.setText(container.getContext()
                    .getString(R.string.tunnel_error_countdown, remainSec));
            handler.postDelayed(this, Math.min(1000L, remainMs));
        }
    };

    /** 网络状态变化时尝试自动重试 */
    private final Runnable retryAction;

    private TunnelErrorView(View container, RetryCallback listener) {
        this.container = container;
        this.listener = listener;
        // Built once, so addNetworkListener and removeNetworkListener receive the same instance.
        retryAction = () -> maybeAutoRetry(listener);
        titleView = container.findViewById(R.id.tv_tunnel_error_title);
        descView = container.findViewById(R.id.tv_tunnel_error_desc);
        retryButton = container.findViewById(R.id.tv_tunnel_error_retry);
        hintView = container.findViewById(R.id.tv_tunnel_error_hint);
        reasonView = container.findViewById(R.id.tv_tunnel_error_reason);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /** 在 {@code parent} 中查找错误面板；{@code parent} 为空或找不到面板时返回 {@code null}。 */
    public static TunnelErrorView attach(View parent, RetryCallback listener) {
        if (parent == null) {
            return null;
        }
        View container = parent.findViewById(R.id.ll_tunnel_error);
        if (container == null) {
            return null;
        }
        return new TunnelErrorView(container, listener);
    }

    private void onRetryClicked(View v) {
        retryNow();
    }

    private void maybeAutoRetry(RetryCallback listener) {
        // Network events are ignored while the panel is hidden, while it shows the unsupported
        // state (errorShown false), or while a retry is running.
        if (!isShowing() || !errorShown || retrying) {
            return;
        }
        if (listener.isVisible()) {
            retryNow();
        } else {
            waitingVisible = true;
        }
    }

    private void showError(boolean isPageError, String reason) {
        this.isPageError = isPageError;
        // Clearing retrying lets a failed retry that shows the error again start the next, longer
        // countdown.
        this.retrying = false;
        this.errorShown = true;
        if (!ErrorFormatter.isOnline()) {
            titleView.setText(R.string.net_offline_title);
            descView.setText(R.string.net_offline_desc);
        } else {
            titleView.setText(isPageError ? R.string.page_error_title : R.string.tunnel_error_title);
            descView.setText(isPageError ? R.string.page_error_desc : R.string.tunnel_error_desc);
        }
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setEnabled(true);
        reasonView.setText(TextUtils.isEmpty(reason) ? "" : reason);
        container.setVisibility(View.VISIBLE);
        ErrorFormatter.addNetworkListener(retryAction);
        scheduleRetry();
    }

    private void scheduleRetry() {
        cancelCountdown();
        // Clamped to the last entry. Successive shows wait 3, 6, 12, 30, 30 s and so on until hide
        // resets retryIndex.
        int idx = Math.min(retryIndex, RETRY_DELAYS_SEC.length - 1);
        int delaySec = RETRY_DELAYS_SEC[idx];
        retryIndex++;
        retryAtMs = SystemClock.elapsedRealtime() + delaySec * 1000L;
        waitingVisible = false;
        // Run directly so the first countdown text appears at once and the next tick gets
        // scheduled.
        countdownTick.run();
    }

    private void onCountdownEnd() {
        if (!listener.isVisible()) {
            // The retry is deferred; autoRetry or the network listener triggers it later.
            waitingVisible = true;
            hintView.setText(R.string.tunnel_error_wait_visible);
            return;
        }
        retryNow();
    }

    private void retryNow() {
        // Button, countdown and network events can all arrive; only the first starts a retry.
        if (retrying) {
            return;
        }
        cancelCountdown();
        waitingVisible = false;
        retrying = true;
        // Stays disabled until the next showError.
        retryButton.setEnabled(false);
        hintView.setText(isPageError ? R.string.page_error_retrying : R.string.tunnel_error_retrying);
        if (isPageError) {
            listener.retryPage();
        } else {
            listener.retryTunnel();
        }
    }

    private void cancelCountdown() {
        handler.removeCallbacks(countdownTick);
    }

    public void showTunnelError(String reason) {
        showError(false, reason);
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void showPageError(String reason) {
        showError(true, reason);
    }

    /** 当前是否正显示页面错误 */
    public boolean isPageError() {
        return isShowing() && isPageError;
    }

    public void showUnsupported() {
        cancelCountdown();
        ErrorFormatter.removeNetworkListener(retryAction);
        retrying = false;
        errorShown = false;
        isPageError = false;
        // No retry is offered: the countdown and the network listener are removed, and errorShown
        // false blocks auto retry.
        titleView.setText(R.string.tunnel_unsupported_title);
        descView.setText(R.string.tunnel_unsupported_desc);
        retryButton.setVisibility(View.GONE);
        hintView.setText("");
        reasonView.setText(TunnelReporter.webViewVersion());
        container.setVisibility(View.VISIBLE);
    }

    /** 页面卡住：按页面错误处理，有网时换成卡住文案 */
    public void showStall(String reason) {
        showError(true, reason);
        // When offline, the offline texts set by showError are kept.
        if (ErrorFormatter.isOnline()) {
            titleView.setText(R.string.page_stall_title);
            descView.setText(R.string.page_stall_desc);
        }
    }

    /** 外部已发起重试：停止倒计时并显示重试中 */
    public void markRetrying() {
        if (!isShowing()) {
            return;
        }
        // retryIndex is not touched, so a later error continues the backoff sequence.
        cancelCountdown();
        retrying = true;
        retryButton.setEnabled(false);
        hintView.setText(isPageError ? R.string.page_error_retrying : R.string.tunnel_error_retrying);
    }

    public void hide() {
        cancelCountdown();
        ErrorFormatter.removeNetworkListener(retryAction);
        isPageError = false;
        // Resetting the index makes the next error start again with the 3 s delay.
        retryIndex = 0;
        retrying = false;
        errorShown = false;
        waitingVisible = false;
        container.setVisibility(View.GONE);
    }

    /** 页面回到可见时调用，触发等待中的自动重试 */
    public void autoRetry() {
        // Every condition is re-checked, because visibility may return after a hide or after a
        // manual retry.
        if (isShowing() && errorShown && waitingVisible && !retrying && listener.isVisible()) {
            retryNow();
        }
    }

    /** 重试动作由调用方实现，本类只负责显示与状态机 */
    public interface RetryCallback {
        boolean isVisible();
        void retryPage();
        void retryTunnel();
    }
}
