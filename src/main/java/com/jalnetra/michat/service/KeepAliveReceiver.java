/*
 * Restarts LiveSerice after boot, after an app update, or on the app's own keep-alive broadcast,
 * but not when the msg_notice preference is off; an unset preference counts as on.
 */
package com.jalnetra.michat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetra.michat.util.LogUtils;
import com.jalnetra.michat.util.PrefsHelper;

public class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // A null intent gives a null action, which matches none of the cases below, so nothing is
        // started.
        String action = intent != null ? intent.getAction() : null;
        LogUtils.log("KeepAliveReceiver: " + action);
        //仅在开启消息通知时重启服务
        if (!PrefsHelper.getBoolean2("msg_notice", true)) {
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "com.jalnetra.michat.action.KEEP_ALIVE_RESTART".equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            LiveSerice.start(context.getApplicationContext());
        }
    }
}
