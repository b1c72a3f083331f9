// Stand-in for com.blankj.utilcode.util.PermissionUtils (AndroidUtilCode): runtime permission
// requests by group name ("CAMERA", "STORAGE", "MICROPHONE"), made from UtilsTransActivity.
// Shortened names: b(String...) = permission, a(c) = rationale, a(SingleCallback) = callback,
// e() = request, d() = launchAppDetailsSettings; c = OnRationaleListener, c.a = ShouldRequest.
package com.blankj.utilcode.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {

    public interface c {
        void a(UtilsTransActivity activity, a shouldRequest);

        interface a {
            void a(boolean again);
        }
    }

    public interface SingleCallback {
        void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied);
    }

    /** The request UtilsTransActivity is working on. */
    static PermissionUtils current;

    final String[] permissions;
    c rationale;
    private SingleCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils b(String... groups) {
        Set<String> permissions = new LinkedHashSet<>();
        for (String group : groups) {
            switch (group) {
                case "CAMERA":
                    permissions.add(Manifest.permission.CAMERA);
                    break;
                case "STORAGE":
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case "MICROPHONE":
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    break;
                default:
                    permissions.add(group);
            }
        }
        return new PermissionUtils(permissions.toArray(new String[0]));
    }

    public PermissionUtils a(c rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionUtils a(SingleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void e() {
        if (isGranted(permissions)) {
            finish(null);
            return;
        }
        current = this;
        Intent intent = new Intent(Utils.getApp(), UtilsTransActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Sorts the permissions and calls back; activity (null when nothing was asked) tells denied-forever ones. */
    void finish(UtilsTransActivity activity) {
        if (current == this) {
            current = null;
        }
        List<String> granted = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) {
                granted.add(p);
            } else {
                denied.add(p);
                if (activity != null && !activity.shouldShowRequestPermissionRationale(p)) {
                    deniedForever.add(p);
                }
            }
        }
        if (callback != null) {
            callback.callback(denied.isEmpty(), granted, deniedForever, denied);
        }
    }

    /** Opens the system settings page of this app. */
    public static void d() {
        // Starts the settings screen directly, whereas AndroidUtilCode first checks that some
        // activity can handle the intent and does nothing otherwise.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
