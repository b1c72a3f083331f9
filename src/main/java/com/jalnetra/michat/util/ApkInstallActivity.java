/*
 * Short-lived activity that installs the APK whose path arrives as an extra. After checking the
 * file exists, it either starts the install intent at once or, if package installs are not
 * allowed, asks the user to open settings. installPending and returnedFromSettings track that
 * trip: onPause marks the return only while a request is pending. onResume then checks the
 * permission again and installs, or shows a toast and finishes.
 */
package com.jalnetra.michat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.TioToast;

import java.io.File;

import app.net.ConfirmDialog;

/**
 * APK安装页面
 * 专门处理文件安装逻辑
 */
public class ApkInstallActivity extends Activity {

    private static final String EXTRA_APK_PATH = "extra_apk_path";

    private File apkFile;
    /**
     * Set just before settings is opened. onResume acts only when this and returnedFromSettings
     * are both true.
     */
    private boolean installPending;
    private boolean returnedFromSettings;

    /**
     * 启动安装页面
     */
    public static void start(Context context, File apkFile) {
        // A null context or file starts nothing.
        if (context == null || apkFile == null) {
            return;
        }
        Intent intent = new Intent(context, ApkInstallActivity.class);
        intent.putExtra(EXTRA_APK_PATH, apkFile.getAbsolutePath());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String apkPath = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_APK_PATH);
        apkFile = apkPath == null ? null : new File(apkPath);

        // A missing extra or a deleted file ends here with a toast, before any permission check.
        if (apkFile == null || !apkFile.exists()) {
            TioToast.show(getString(R.string.install_apk_missing));
            finish();
            return;
        }

        if (canInstallPackages()) {
            installApk();
        } else {
            showPermissionDialog();
        }
    }

    private boolean canInstallPackages() {
        // Before API 26 there is no per-app permission to install unknown apps, so installs count
        // as allowed.
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        return getPackageManager().canRequestPackageInstalls();
    }

    private void showPermissionDialog() {
        new ConfirmDialog.ConfirmDialogBuilder(getString(R.string.install_permission_tip))
                .setPositiveText(getString(R.string.go_setting))
                .setNegativeText(getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(View view, ConfirmDialog dialog) {
                        dialog.dismiss();
                        openInstallSettings();
                    }

                    @Override
                    public void onNegativeClick(View view, ConfirmDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .build()
                .show(this);
    }

    private void openInstallSettings() {
        installPending = true;
        // From API 26 it tries the per-app unknown-sources screen, then the general one. It then
        // falls back to this app's details page, which is the only option on older versions. If
        // every attempt throws, the pending flag is cleared and the activity finishes with a
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName())));
                return;
            } catch (Exception ignored) {
            }
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
                return;
            } catch (Exception ignored) {
            }
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            installPending = false;
            TioToast.show(getString(R.string.install_permission_denied));
            finish();
        }
    }

    private void installApk() {
        try {
            startActivity(FileOpenUtils.getOpenIntent(this, apkFile, "application/vnd.android.package-archive"));
        } catch (Exception e) {
            e.printStackTrace();
            TioToast.show(getString(R.string.cannot_open_file));
        }
        // Runs whether or not the installer intent started, so this activity does not stay open
        // after handing off.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for settings triggers this. Marking it lets onResume tell the return apart from
        // the first resume after onCreate, while the dialog is still showing.
        if (installPending) {
            returnedFromSettings = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!installPending || !returnedFromSettings) {
            return;
        }
        installPending = false;
        returnedFromSettings = false;
        if (canInstallPackages()) {
            installApk();
        } else {
            TioToast.show(getString(R.string.install_permission_denied));
            finish();
        }
    }
}
