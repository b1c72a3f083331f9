/*
 * Gets the user into the applet. A cached entry response is handed straight back; otherwise one
 * shared request is sent, and its outcome decides between caching the response, a failure/retry
 * dialog, or this class's own dialog that asks for a code. Static fields hold the single in-flight
 * request (requesting plus requestSeq, which makes stale replies and timeouts return early),
 * whether a dialog is up, and the callers queued while one is, so collectCallbacks hands each
 * queued caller the same outcome as the starter. Failure count, start time and first cause are
 * kept so a later success can report how long recovery took.
 */
package com.jalnetra.michat.feature.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ac;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.browser.AppletEnterFailDialog.FailInfo;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.AppletEnterReq;
import com.nortanex.httpclient.model.response.AppletEnterResp;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;

public class AppletEnterDialog extends Dialog {

    // ─── 兑换码弹窗 ───

    public interface AppletEnterCallback {
        void onSuccess(AppletEnterResp resp);
        void onFailed();
    }

    /** 兑换码弹窗或失败弹窗正在显示 */
    private static boolean failDialogShowing = false;
    /**
     * The failure dialog this class currently shows. Later failures update it in place, and only
     * dismissFailDialog or that same dialog's onStopped set it back to null.
     */
    private static AppletEnterFailDialog failDialog;
    /** 正在请求中 */
    private static boolean requesting = false;
    /**
     * Callers that asked while a request or dialog was active. The next notifySuccess or
     * notifyFailure tells each of them once, and they are dropped uncalled if no dialog can be
     * shown.
     */
    private static final List<AppletEnterCallback> pendingCallbacks = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * For dialogs opened by showEnterDialog this is a wrapper that sends the result to the starter
     * and every queued caller.
     */
    private final AppletEnterCallback callback;
    private EditText codeInput;
    private TextView errorText;
    private TextView confirmButton;
    /**
     * Set while a code submission is in flight, so repeated confirm or keyboard presses send one
     * request.
     */
    private boolean checking;

    public AppletEnterDialog(Context context, AppletEnterCallback callback) {
        super(context, R.style.TrillDialog);
        this.callback = callback;
    }

    // ─── 公开方法 ───

    public static void enter(Context context, AppletEnterCallback callback) {
        if (context == null) return;

        AppletEnterResp cached = AppletEnterCache.getCachedResp();
        if (cached != null) {
            if (callback != null) callback.onSuccess(cached);
            return;
        }

        // Only one request or dialog runs at a time; later callers queue and get the same outcome,
        // and contains() keeps one callback from being told twice.
        if (failDialogShowing || requesting) {
            if (callback != null && !pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback);
            }
            return;
        }

        Activity activity = findActivity(context);
        // Without a live Activity no dialog can be shown, so the call ends here and the callback
        // is never called.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        sendRequest(activity, callback);
    }

    // ─── 失败弹窗状态 ───

    private static int failCount;
    private static long failStartTime;
    private static FailInfo firstFailure;

    private static Activity findActivity(Context context) {
        Context current = context;
        // Unwraps getBaseContext until an Activity appears; reaching a context that is not a
        // ContextWrapper gives null.
        while (current instanceof android.content.ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((android.content.ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    // ─── 请求 & 弹窗 ───

    private static int requestSeq;

    private static void sendRequest(final Activity activity, final AppletEnterCallback callback) {
        requesting = true;
        // Each send bumps the sequence, and every reply and timeout compares against it, so once a
        // retry or cancel has moved it on, an older request's result is ignored.
        final int seq = ++requestSeq;

        // When offline, the retrying dialog is posted with delay 0; when online it shows only if
        // nothing returns within 6000 ms, e.g. a reply at 2 s removes the timeout before it runs.
        final boolean immediate = !ErrorFormatter.isOnline();
        final Runnable timeout = () -> showFailIfStillRequesting(seq, activity, callback, immediate);
        mainHandler.postDelayed(timeout, immediate ? 0 : 6000);

        new AppletEnterReq().b(new HttpCallback2<AppletEnterResp>() {
            @Override
            public void onSuccess(AppletEnterResp resp) {
                // The timeout is removed first so a retrying row can't appear after this reply;
                // then stale replies return before touching shared state.
                mainHandler.removeCallbacks(timeout);
                if (seq != requestSeq) return;
                requesting = false;
                // A usable response is cached and passed to the starter and every queued caller,
                // and any failure dialog is closed with a recovery report.
                if (resp != null && resp.isUsable()) {
                    AppletEnterCache.updateResp(resp);
                    notifySuccess(resp, callback);
                    dismissFailDialog(true);
                    return;
                }
                // isDefault 1 without a usable page counts as no page and is shown as a failure,
                // not sent to the code dialog.
                if (resp != null && resp.isDefault != null && resp.isDefault == 1) {
                    showFailDialog(activity, callback, FailInfo.ofNoPage());
                    return;
                }
                // Any other reply asks for a code. The failure dialog is closed first because it
                // holds failDialogShowing, which would make showEnterDialog queue instead of open.
                dismissFailDialog(true);
                showEnterDialog(activity, callback);
            }

            @Override
            public void onFailure(BaseResp<AppletEnterResp> baseResp) {
                mainHandler.removeCallbacks(timeout);
                if (seq != requestSeq) return;
                requesting = false;
                showFailDialog(activity, callback, FailInfo.ofBiz(baseResp == null ? null : baseResp.getMsg()));
            }

            @Override
            public void onError(String errMsg) {
                mainHandler.removeCallbacks(timeout);
                if (seq != requestSeq) return;
                requesting = false;
                showFailDialog(activity, callback, FailInfo.ofError(errMsg));
            }
        });
    }

    private static void showFailIfStillRequesting(int seq, Activity activity,
                                                  AppletEnterCallback callback, boolean immediate) {
        // Acts only if this is still the newest request and no reply has cleared requesting;
        // immediate passes on whether the device was offline when the request was sent.
        if (seq != requestSeq || !requesting) return;
        showFailDialog(activity, callback, FailInfo.ofRetrying(immediate));
    }

    /** 记录一次失败；重试行不算失败次数 */
    private static void recordFailure(FailInfo info) {
        if (info.retrying) return;
        failCount++;
        // Only the first real failure of a dialog session is reported; later ones only raise the
        // count, e.g. error, error, business failure gives failCount 3 and one report.
        if (firstFailure == null) {
            firstFailure = info;
            reportFailure(info);
        }
    }

    private static void reportFailure(FailInfo info) {
        // Reporting is wrapped so a reporter exception never stops the dialog flow.
        try {
            TunnelReporter.report("applet", "进小程序失败-" + info.kind,
                    "[进小程序失败] " + info.kind + " " + info.message
                            + " 入口 " + TunnelReporter.proxyEndpoint(),
                    "online=" + ErrorFormatter.isOnline(), info.isNetworkError());
        } catch (Throwable ignore) {
        }
    }

    private static void showEnterDialog(Activity activity, AppletEnterCallback callback) {
        // Nobody can see a dialog here, so queued callers are dropped without being called.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            pendingCallbacks.clear();
            return;
        }
        // The flag also covers this code dialog, so a second one never stacks and the caller
        // queues instead.
        if (failDialogShowing) {
            if (callback != null && !pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback);
            }
            return;
        }
        try {
            // Set before show() so calls made meanwhile queue. The wrapper sends the dialog's
            // result through notifySuccess/notifyFailure so queued callers hear it too.
            failDialogShowing = true;
            new AppletEnterDialog(activity, new AppletEnterCallback() {
                @Override public void onSuccess(AppletEnterResp resp) { notifySuccess(resp, callback); }
                @Override public void onFailed() { notifyFailure(callback); }
            }).show();
        } catch (Throwable t) {
            // If show() throws, the flag is reset and queued callers are dropped so the next
            // enter() starts afresh.
            failDialogShowing = false;
            pendingCallbacks.clear();
        }
    }

    private static void showFailDialog(Activity activity, AppletEnterCallback callback, FailInfo info) {
        // A failure while the dialog is up only counts and updates the shown info; the session's
        // start time and first failure stay.
        if (failDialog != null && failDialog.isShowing()) {
            recordFailure(info);
            failDialog.setFailInfo(info);
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            pendingCallbacks.clear();
            return;
        }
        if (failDialogShowing) {
            if (callback != null && !pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback);
            }
            return;
        }
        // A new session begins here: time and counters reset before the first failure is recorded,
        // so recovery is measured from this dialog's opening.
        failStartTime = SystemClock.elapsedRealtime();
        failCount = 0;
        firstFailure = null;
        recordFailure(info);
        try {
            failDialogShowing = true;
            // The holder lets the listener compare itself with failDialog, so onStopped from an
            // old dialog cannot clear a newer one.
            final AppletEnterFailDialog[] holder = new AppletEnterFailDialog[1];
            holder[0] = new AppletEnterFailDialog(activity, new AppletEnterFailDialog.Listener() {
                @Override
                public void onRetry() {
                    // Retry reuses the original callback. The dialog stays up, so the next failure
                    // updates it and a usable reply closes it.
                    sendRequest(activity, callback);
                }

                @Override
                public void onCancel() {
                    // Bumping the sequence makes the in-flight reply and its timeout return early,
                    // so nothing arriving after cancel is acted on.
                    requestSeq++;
                    requesting = false;
                    notifyFailure(callback);
                }

                @Override
                public void onStopped() {
                    if (failDialog == holder[0]) {
                        failDialog = null;
                        failDialogShowing = false;
                    }
                }
            });
            failDialog = holder[0];
            failDialog.show();
            failDialog.setFailInfo(info);
        } catch (Throwable t) {
            failDialog = null;
            failDialogShowing = false;
            pendingCallbacks.clear();
        }
    }

    /** 重试成功时的日志：用时 / 首次原因（只是慢还是真失败）/ 失败次数 */
    private static void reportRecovery() {
        try {
            TunnelReporter.flushPending();
            FailInfo first = firstFailure;
            // Whole seconds, truncated, e.g. 7500 ms reports 7.
            long elapsedSec = (SystemClock.elapsedRealtime() - failStartTime) / 1000L;
            String firstDesc = first == null ? "只是慢（没有真失败）" : first.kind + " " + first.message;
            TunnelReporter.report("applet", "进小程序恢复",
                    "[进小程序恢复] 用时 " + elapsedSec + " 秒 尝试 " + failCount
                            + " 次 首次 " + firstDesc + " 入口 " + TunnelReporter.proxyEndpoint(),
                    "", false);
        } catch (Throwable ignore) {
        }
        // Cleared after the try so a reporter exception still ends the session.
        firstFailure = null;
    }

    private static void notifyFailure(AppletEnterCallback callback) {
        for (AppletEnterCallback cb : collectCallbacks(callback)) {
            try {
                cb.onFailed();
            } catch (Throwable ignore) {
            }
        }
    }

    private static void notifySuccess(AppletEnterResp resp, AppletEnterCallback callback) {
        for (AppletEnterCallback cb : collectCallbacks(callback)) {
            try {
                cb.onSuccess(resp);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * The primary callback comes first, then each queued caller other than it. The queue is
     * emptied so those callers are never told a later outcome too.
     */
    private static List<AppletEnterCallback> collectCallbacks(AppletEnterCallback primary) {
        List<AppletEnterCallback> out = new ArrayList<>();
        if (primary != null) out.add(primary);
        for (AppletEnterCallback cb : pendingCallbacks) {
            if (cb != null && cb != primary) out.add(cb);
        }
        pendingCallbacks.clear();
        return out;
    }

    // ─── 兑换码输入 ───

    private void setChecking(boolean checking) {
        this.checking = checking;
        if (confirmButton != null) {
            confirmButton.setEnabled(!checking);
            confirmButton.setText(checking
                    ? getContext().getString(R.string.applet_code_checking)
                    : getContext().getString(R.string.applet_code_confirm));
        }
    }

    private void submitCode() {
        if (checking) return;
        // The code is trimmed, so input of only spaces counts as empty and sends nothing.
        String code = codeInput.getText() == null ? "" : codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(getContext().getString(R.string.applet_code_empty));
            return;
        }

        setChecking(true);
        new AppletEnterReq(code).a(this).b(new HttpCallback2<AppletEnterResp>() {
            @Override
            public void onSuccess(AppletEnterResp resp) {
                setChecking(false);
                // The cache is filled so later enter() calls return at once, and dismiss() runs
                // before the callback, clearing failDialogShowing.
                if (resp != null && resp.isUsable()) {
                    AppletEnterCache.updateResp(resp);
                    dismiss();
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                    return;
                }
                // A reply without a usable page leaves the dialog open, showing the no-page text.
                showError(getContext().getString(R.string.applet_no_page));
            }

            @Override
            public void onError(String errMsg) {
                setChecking(false);
                // 非服务端返回的错误按网络错误提示
                if (!isServerError()) {
                    showError(getContext().getString(R.string.applet_code_net_error,
                            TextUtils.isEmpty(errMsg) ? "?" : ErrorFormatter.format(errMsg)));
                    return;
                }
                // Clearing the input fires the TextWatcher, which hides the error, so the message
                // must be set after it; an empty server message falls back to the generic error
                // text.
                codeInput.setText("");
                showError(TextUtils.isEmpty(errMsg) ? getContext().getString(R.string.applet_code_error) : errMsg);
            }
        });
    }

    private static void dismissFailDialog(boolean reportRecovery) {
        AppletEnterFailDialog dialog = failDialog;
        // Recovery is reported only when a failure dialog was open.
        if (dialog == null) return;
        // Fields are cleared before dismissing, so this dialog's onStopped finds failDialog no
        // longer pointing at it and changes nothing.
        failDialog = null;
        failDialogShowing = false;
        if (reportRecovery) {
            reportRecovery();
        }
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void dismiss() {
        // Clearing the shared flag lets the next enter() open a dialog right away.
        failDialogShowing = false;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_applet_code);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 78% of ac.a(), truncated, e.g. 1080 gives 842.
            lp.width = (int) (ac.a() * 0.78F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.45F;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        codeInput = findViewById(R.id.et_applet_code);
        errorText = findViewById(R.id.tv_applet_error);
        confirmButton = findViewById(R.id.tv_applet_confirm);
        TextView cancelButton = findViewById(R.id.tv_applet_cancel);

        confirmButton.setOnClickListener(this::onConfirmClicked);
        // dismiss() does not fire the cancel listener, so onFailed runs once from here.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onFailed();
            }
        });
        codeInput.setOnEditorActionListener((v, actionId, event) -> {
            // Done or Go on the keyboard submits just like the confirm button.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                submitCode();
                return true;
            }
            return false;
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A back press or another cancel() reports failure; the cancel button avoids a second
        // report by calling dismiss().
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onFailed();
            }
        });
    }

    private void onConfirmClicked(View v) {
        submitCode();
    }

    private void showError(String msg) {
        // errorText is null until onCreate runs, so earlier calls do nothing.
        if (errorText == null) return;
        if (TextUtils.isEmpty(msg)) {
            errorText.setVisibility(View.GONE);
            errorText.setText("");
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(msg);
        }
    }

    @Override
    protected void onStop() {
        // Queued callbacks stay: the outcome that follows the dismiss (notifySuccess or
        // notifyFailure) tells them.
        failDialogShowing = false;
        super.onStop();
    }
}
