/*
 * Turns a version response into an update dialog, and also lets a FragmentActivity request the
 * version itself. The static showUpdateDialog is shared with AppUpdateChecker. The instance path
 * runs requestVersion → onVersionResponse → showUpdate → showUpdateDialog, and request errors are
 * shown as toasts.
 */
package com.jalnetra.michat.util;

import androidx.fragment.app.FragmentActivity;

import com.jalnetra.michat.R;
import com.nortanex.appupdate.entity.AppUpdate;
import com.nortanex.httpclient.model.request.SysVersionReq;
import com.nortanex.httpclient.model.response.SysVersionResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.net.HttpCallback2;
import app.net.ApiConfig;

public class AppUpdateHelper {

    private final FragmentActivity activity;

    public AppUpdateHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Each line is resolved through ApiConfig.toFullUrl and null or empty entries are dropped;
     * null or empty input returns null rather than an empty list, while a list holding only empty
     * entries returns an empty list.
     */
    private static List<String> convertLines(List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        List<String> updated = new ArrayList<>(lines.size());
        for (String line : lines) {
            if (line == null || line.length() <= 0) continue;
            updated.add(ApiConfig.toFullUrl(line));
        }
        return updated;
    }

    /**
     * 显示版本更新
     *
     * @param response 版本响应
     */
    public static void showUpdateDialog(FragmentActivity activity,SysVersionResp response) {
        // Nothing is built when the host is not active, since the dialog needs a live activity.
        if(!ActivityChecker.isActive(activity)){
            return;
        }
        // forceUpdate uses getForceUpdate() == 1, the same test AppUpdateChecker uses to exempt a
        // version from skipping.
        AppUpdate entity = new AppUpdate.Builder(
                        ApiConfig.toFullUrl(response.getUrl()))
                .lines(convertLines(response.getLines()), convertLines(response.getPatchLines()))
                .updateResourceId(R.layout.tio_dialog_update)
                .forceUpdate(response.getForceUpdate() == 1)
                .updateTitle(String.format(Locale.getDefault(), "发现新版本v%s", response.getVersionName()))
                .updateInfo(response.getContent())
                .newVersionName(response.getVersionName())

                // 补丁
                .patch(response.getPatchUrl(), response.getPatchMd5(), response.getPatchSize(), response.getBaseVersion(), response.getApkMd5(), response.getApkSize())
                .build();
        // The anonymous subclass keeps the dialog's own error handling through super.onError and
        // also toasts the message.
        new com.nortanex.appupdate.AppUpdateDialog(activity, entity) {
        @Override
        public void onError(String message) {
            super.onError(message);
            com.nortanex.androidutils.widget.TioToast.show(message);
        }
    }.show();
    }

    private void showUpdate(SysVersionResp response) {
        showUpdateDialog(activity,response);
    }

    /**
     * Passes this helper to req.a, the same object cancelRequests later hands to
     * TioHttpClient.cancel; results arrive through onVersionResponse or onRequestError.
     */
    public void requestVersion() {
        SysVersionReq req = new SysVersionReq(com.blankj.utilcode.util.c.e());
        req.a(this);
        req.a(new HttpCallback2<SysVersionResp>() {
            @Override
            public void onSuccess(SysVersionResp resp) {
                onVersionResponse(resp);
            }

            @Override
            public void onError(String reason) {
                onRequestError(reason);
            }
        });
    }

    public void onVersionResponse(SysVersionResp response) {
        // Unlike AppUpdateChecker, this path ignores skipped versions and shows an optional update
        // on every response with getUpdateState() == 1.
        if(response.getUpdateState() == 1){
            showUpdate(response);
        }
    }

    /**
     * The request's failure reason is toasted exactly as received.
     */
    public void onRequestError(String message) {
        com.nortanex.androidutils.widget.TioToast.show(message);
    }


    public void cancelRequests() {
        com.nortanex.httpclient.TioHttpClient.cancel(this);
    }
}
