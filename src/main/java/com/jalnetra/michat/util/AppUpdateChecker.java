/*
 * Asks the server whether a newer app version exists and, when one is offered, shows the update
 * dialog on the top activity once that activity can host it. Calls to start() enable checking and
 * force an immediate check, while register() adds a callback that runs non-forced checks limited
 * to one request per 10 minutes. A response flows from check() through handleResponse() and
 * showLater() to showWhenReady(), which keeps retrying while no suitable activity is on top. All
 * state lives in static volatile fields shared by these methods.
 */
package com.jalnetra.michat.util;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.aj;
import com.jalnetra.michat.ActivityStack;
import com.jalnetra.michat.feature.splash.SplashActivity;
import com.nortanex.httpclient.model.request.SysVersionReq;
import com.nortanex.httpclient.model.response.SysVersionResp;

import app.net.HttpCallback2;

/**
 * 应用更新检查器
 */
public final class AppUpdateChecker {
    /**
     * check() returns early until start() sets this, so callbacks added by register() do nothing
     * before start() is called.
     */
    private static volatile boolean started = false; // 是否已启动
    /**
     * Set before the request and cleared in both callbacks, so at most one request from this class
     * is outstanding; overlapping calls are dropped rather than queued.
     */
    private static volatile boolean checking = false; // 是否正在检查
    /**
     * Stamped when the request is sent, not when it succeeds, so a failed request still starts the
     * 10-minute window for non-forced checks.
     */
    private static volatile long lastCheckTime = 0; // 上次检查时间
    /**
     * Version name of the last optional update whose dialog was shown; it is kept only in this
     * static field, so each optional version is offered once per process.
     */
    private static volatile String skippedVersion = "";
    private static volatile boolean lifecycleRegistered = false; // 是否注册了生命周期

    public static void start() {
        started = true;
        // 启动时先强制检查一次
        check(true);
    }

    public static void register(Application application) {
        // Guards against passing a second callback to c.a when register is called again.
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        // 回到前台时检查更新（受检查间隔限制）
        com.blankj.utilcode.util.c.a(new aj.c() {
            @Override
            public void a(Activity activity) {
                check(false);
            }

            @Override
            public void b(Activity activity) {
                // no-op
            }
        });
    }

    public static void check(boolean force) {
        // Returns before touching any other state, so a rejected call does not use up the
        // rate-limit window.
        if(!ActivityChecker.isActive(aj.a())){
            return;
        }
        if (!started || checking) {
            return;
        }
        long now = System.currentTimeMillis();
        // 10 * 60 * 1000 = 600000 ms, so a non-forced call 5 minutes after the last request
        // returns here; force bypasses only this test, not the started and checking guards.
        if (!force && now - lastCheckTime < 10 * 60 * 1000L) {
            return;
        }
        lastCheckTime = now;
        checking = true;
        SysVersionReq req = new SysVersionReq(com.blankj.utilcode.util.c.e());
        req.a("AppUpdateChecker");
        req.a(new HttpCallback2<SysVersionResp>() {
            @Override
            public void onSuccess(SysVersionResp response) {
                // Cleared before handling the response, so showing or retrying a dialog does not
                // block later checks.
                checking = false;
                handleResponse(response);
            }

            @Override
            public void onError(String reason) {
                checking = false;
                // 不阻断主流程，由下一次前台检查或启动检查再次触发
            }
        });
    }

    private static void handleResponse(SysVersionResp resp) {
        if (resp == null) {
            return;
        }
        // Any updateState other than 1 ends the check without a dialog.
        if (resp.getUpdateState() != 1) {
            return;
        }
        boolean force = resp.getForceUpdate() == 1;
        // Forced updates ignore skippedVersion and are offered on every check that reports them.
        if (!force && isSkipped(resp.getVersionName())) {
            return;
        }

        // 5 is the retry budget: showWhenReady runs with 5, 4, 3, 2, 1 and 0, giving six attempts
        // with five 1200 ms waits, about 6 s in all, before giving up.
        showLater(resp, 5);
    }

    private static void showLater(SysVersionResp resp, int retry) {
        ThreadUtils.a(() -> {
                    showWhenReady(retry, resp);
        });
    }


    private static void retryShow(SysVersionResp resp, int retry) {
        showLater(resp, retry - 1);
    }


    private static void showWhenReady(int retry, SysVersionResp resp) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (!canShowDialog(topActivity)) {
            if (retry > 0) {
                ThreadUtils.b().postDelayed(() ->retryShow(resp, retry), 1200);
            }
            return;
        }
        boolean force = resp.getForceUpdate() == 1;
        if(!force){
            // The version is marked as skipped just before the dialog opens, so an optional update
            // is not offered again even if the user only closes the dialog.
            setSkippedVersion(resp.getVersionName());
        }
        // The cast relies on canShowDialog having already confirmed a FragmentActivity.
        AppUpdateHelper.showUpdateDialog( (FragmentActivity) topActivity, resp);
    }

    private static boolean canShowDialog(Activity topActivity) {
        if (!(topActivity instanceof FragmentActivity)) {
            return false;
        }
        if (topActivity.isFinishing()) {
            return false;
        }
        if (topActivity.isDestroyed()) {
            return false;
        }
        // The splash screen is rejected, so an update found during launch waits through the
        // retries for the next activity.
        return !(topActivity instanceof SplashActivity);

    }

    private static void setSkippedVersion(String version) {
        skippedVersion = version == null ? "" : version;
    }

    private static boolean isSkipped(String version) {
        // Null or empty names never match, so an update without a version name is never
        // suppressed.
        return version != null && !version.isEmpty() && version.equals(skippedVersion);
    }

}
