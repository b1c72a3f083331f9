/*
 * Shows why entering an applet failed and drives automatic retries. Callers build a FailInfo from
 * an error, a business message or a missing page and pass it to setFailInfo. render then picks the
 * texts and, for kinds that can be retried, starts a countdown whose delay grows with each render.
 * When the countdown ends, the retry button is pressed or the network listener fires, retry()
 * calls Listener.onRetry once and waits for the next setFailInfo. Backing out dismisses the dialog
 * and calls onCancel, and the first onStop calls onStopped.
 */
package com.jalnetra.michat.feature.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ac;
import com.blankj.utilcode.util.c;
import com.jalnetra.michat.R;

/**
 * 小程序进入失败对话框。
 */
final class AppletEnterFailDialog extends Dialog {

    /**
     * Delays in seconds, picked by retryCount and capped at the last entry: the first render waits
     * 3 s, then 6 and 12, and the fourth and every later render waits 30.
     */
    private static final int[] RETRY_DELAYS = {3, 6, 12, 30};

    /**
     * onRetry comes from retry(), onCancel from the back button or a dialog cancel, and onStopped
     * at most once, from the first onStop.
     */
    interface Listener {
        void onRetry();

        void onCancel();

        void onStopped();
    }

    enum Kind {
        OFFLINE,
        UNREACHABLE,
        SERVER,
        LOGIN,
        BIZ,
        NO_PAGE
    }

    /**
     * message is never null; retrying marks a result for which a retry is already running, so
     * render shows no countdown.
     */
    static final class FailInfo {
        final Kind kind;
        final String message;
        final boolean retrying;

        private FailInfo(Kind kind, String message) {
            this(kind, message, false);
        }

        private FailInfo(Kind kind, String message, boolean retrying) {
            this.kind = kind;
            this.message = message == null ? "" : message;
            this.retrying = retrying;
        }

        static FailInfo ofNoPage() {
            return new FailInfo(Kind.NO_PAGE, "");
        }

        /**
         * Being offline outranks the text. Otherwise the formatted text is classed: exactly three
         * digits followed by "错误" becomes SERVER with "HTTP " plus the digits (so "502错误" gives
         * "HTTP 502"), text starting with "解析异常" is SERVER unchanged, and anything else is
         * UNREACHABLE.
         */
        static FailInfo ofError(String err) {
            String message = err == null ? "" : err.trim();
            if (!ErrorFormatter.isOnline()) {
                return new FailInfo(Kind.OFFLINE, message);
            }
            String formatted = ErrorFormatter.format(message);
            if (formatted.matches("\\d{3}错误")) {
                return new FailInfo(Kind.SERVER, "HTTP " + formatted.substring(0, 3));
            }
            if (formatted.startsWith("解析异常")) {
                return new FailInfo(Kind.SERVER, formatted);
            }
            return new FailInfo(Kind.UNREACHABLE, formatted);
        }

        static FailInfo ofRetrying(boolean offlineKind) {
            return new FailInfo(offlineKind ? Kind.OFFLINE : Kind.UNREACHABLE, "", true);
        }

        /**
         * Any message containing "登录" becomes LOGIN, which canRetry rejects, so such errors get no
         * countdown.
         */
        static FailInfo ofBiz(String message) {
            String safe = message == null ? "" : message.trim();
            return new FailInfo(safe.contains("登录") ? Kind.LOGIN : Kind.BIZ, safe);
        }

        /**
         * LOGIN and NO_PAGE are the only kinds with no countdown and no network-triggered retry.
         */
        boolean canRetry() {
            return kind != Kind.LOGIN && kind != Kind.NO_PAGE;
        }

        boolean isNetworkError() {
            return kind == Kind.OFFLINE || kind == Kind.UNREACHABLE;
        }
    }

    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable networkListener = this::retryIfConnected;
    /**
     * Ticks until retryAtMs. Seconds round up, so 2500 ms left shows 3. Each next tick is posted
     * after at most 1000 ms, so the last tick lands on the deadline. At the deadline it retries if
     * c.a() returns true, and otherwise checks again every 2000 ms.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long remainMs = retryAtMs - SystemClock.elapsedRealtime();
            if (remainMs <= 0L) {
                if (c.a()) {
                    retry();
                } else {
                    mainHandler.postDelayed(this, 2_000L);
                }
                return;
            }
            int seconds = (int) ((remainMs + 999L) / 1000L);
            hintView.setText(getContext().getString(R.string.tunnel_error_countdown, seconds));
            mainHandler.postDelayed(this, Math.min(1_000L, remainMs));
        }
    };

    private TextView titleView;
    private TextView descView;
    private TextView hintView;
    private TextView reasonView;
    private TextView retryView;
    private FailInfo failInfo;
    private int retryCount;
    /**
     * Based on SystemClock.elapsedRealtime, so changes to the wall clock do not move the deadline.
     */
    private long retryAtMs;
    private boolean retrying;
    private boolean stopReported;

    AppletEnterFailDialog(Activity owner, Listener listener) {
        super(owner, R.style.TrillDialog);
        this.listener = listener;
        setOwnerActivity(owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_applet_enter_fail);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 0.78 times ac.a(), and the height wraps the content.
            params.width = (int) (ac.a() * 0.78f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.45f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        titleView = findViewById(R.id.tv_enter_fail_title);
        descView = findViewById(R.id.tv_enter_fail_desc);
        hintView = findViewById(R.id.tv_enter_fail_hint);
        reasonView = findViewById(R.id.tv_enter_fail_reason);
        retryView = findViewById(R.id.tv_enter_fail_retry);
        TextView backView = findViewById(R.id.tv_enter_fail_back);
        retryView.setOnClickListener(this::onRetryClick);
        backView.setOnClickListener(this::onBackClick);
        // Touches outside do nothing. A back press cancels, and the cancel listener routes it to
        // dismissWithCancel, the same path as the back button.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this::onCancel);

        // A FailInfo set before the views existed was only stored, so it is drawn now.
        if (failInfo != null) {
            render();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The network listener is registered only while the dialog is started and is removed in
        // onStop, so a stopped dialog does not retry on network changes.
        ErrorFormatter.addNetworkListener(networkListener);
    }

    @Override
    protected void onStop() {
        mainHandler.removeCallbacks(countdownRunnable);
        ErrorFormatter.removeNetworkListener(networkListener);
        // stopReported limits onStopped to one call even if the dialog is shown and stopped again.
        notifyStopped();
        super.onStop();
    }

    void setFailInfo(FailInfo failInfo) {
        this.failInfo = failInfo;
        // A result that is not itself retrying clears the flag so it can be retried. retry() sets
        // the flag and only this method resets it.
        retrying = failInfo != null && failInfo.retrying;
        // Before onCreate the views are null, so drawing waits for onCreate.
        if (titleView != null) {
            render();
        }
    }

    private void render() {
        // Clears any pending tick first, so a new result never runs two countdowns at once.
        mainHandler.removeCallbacks(countdownRunnable);
        FailInfo info = failInfo;
        titleView.setText(info.kind == Kind.OFFLINE
                ? R.string.net_offline_title
                : R.string.applet_enter_fail_title);
        descView.setText(errorTextRes(info.kind));
        reasonView.setText(info.message);
        reasonView.setVisibility(TextUtils.isEmpty(info.message) ? View.GONE : View.VISIBLE);
        retryView.setEnabled(!info.retrying);

        if (info.retrying) {
            hintView.setText(R.string.applet_enter_fail_retrying);
            return;
        }
        if (!info.canRetry()) {
            hintView.setText("");
            return;
        }

        // Each render of a retryable result advances retryCount, so repeated failures wait longer.
        int delay = RETRY_DELAYS[Math.min(retryCount, RETRY_DELAYS.length - 1)];
        retryCount++;
        retryAtMs = SystemClock.elapsedRealtime() + delay * 1000L;
        countdownRunnable.run();
    }

    private static int errorTextRes(Kind kind) {
        switch (kind) {
            case OFFLINE:
                return R.string.applet_enter_fail_offline;
            case SERVER:
                return R.string.applet_enter_fail_server;
            case LOGIN:
                return R.string.applet_enter_fail_login;
            case BIZ:
                return R.string.applet_enter_fail_biz;
            case NO_PAGE:
                return R.string.applet_enter_fail_no_page;
            case UNREACHABLE:
            default:
                return R.string.applet_enter_fail_unreachable;
        }
    }

    private void retry() {
        // The retrying flag makes the countdown, the network listener and the button together fire
        // onRetry only once per result.
        if (retrying || !isShowing()) {
            return;
        }
        mainHandler.removeCallbacks(countdownRunnable);
        retrying = true;
        retryView.setEnabled(false);
        hintView.setText(R.string.applet_enter_fail_retrying);
        listener.onRetry();
    }

    private void retryIfConnected() {
        // Also skipped for LOGIN and NO_PAGE, the same kinds that render gives no countdown.
        if (!isShowing() || failInfo == null || !failInfo.canRetry() || retrying) {
            return;
        }
        retry();
    }

    private void onRetryClick(View v) {
        retry();
    }

    private void onBackClick(View v) {
        dismissWithCancel();
    }

    private void onCancel(DialogInterface dialog) {
        dismissWithCancel();
    }

    private void dismissWithCancel() {
        // The pending tick is dropped so no retry fires after a cancel; onCancel is called whether
        // or not the dialog was still showing.
        mainHandler.removeCallbacks(countdownRunnable);
        if (isShowing()) {
            dismiss();
        }
        listener.onCancel();
    }

    private void notifyStopped() {
        if (stopReported) {
            return;
        }
        stopReported = true;
        listener.onStopped();
    }
}
