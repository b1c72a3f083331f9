/*
 * Wraps a PermissionRequester for one activity and one permission list, passing grant and denial
 * results on to a PermissionCallback. Results come in through onRequestPermissionsResult, which is
 * handed to the requester, and through onActivityResult, which re-checks the list directly.
 */
package com.jalnetra.michat.util;

import android.app.Activity;
import android.content.Intent;

import com.nortanex.permission.dialog.AppSettingsDialog;

import java.util.List;

import app.net.PermissionListener;
import app.net.PermissionRequester;

/**
 * 权限请求助手
 * 封装了权限请求、结果处理的通用逻辑
 */
public class PermissionHelper {

    private final Activity activity;
    private final List<String> permissions;
    private final PermissionCallback callback;
    private final PermissionRequester requester;

    public PermissionHelper(Activity activity, List<String> permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
        this.requester = new PermissionRequester(activity);

        // The callback is null-checked, so with no callback the results are dropped.
        this.requester.setListener(new PermissionListener() {
            @Override
            public void onGranted() {
                if (PermissionHelper.this.callback != null) {
                    PermissionHelper.this.callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (PermissionHelper.this.callback != null) {
                    PermissionHelper.this.callback.onDenied(permissions);
                }
            }

            @Override
            public void onPermanentlyDenied(List<String> permanentlyDenied, List<String> regularDenied) {
                // This branch never calls the callback; it only opens the settings dialog.
                new AppSettingsDialog.Builder(activity).build().show();
            }
        });
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        requester.request(permissions);
    }

    /**
     * 处理权限申请结果（跳转设置后）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 16061 is handled. The permissions are checked again as they stand now,
        // and an empty denied list counts as granted.
        if (requestCode == 16061) {
            List<String> deniedPermissions = com.nortanex.permission.PermissionUtils.getDeniedPermissions(activity, permissions);
            if (deniedPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied(deniedPermissions);
                }
            }
        }
    }

    /**
     * 处理权限申请回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passed through as is; the listener set in the constructor receives the outcome.
        requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }
}
