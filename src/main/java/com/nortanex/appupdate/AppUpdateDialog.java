/*
 * Shows the update dialog from an AppUpdate's layout and texts. A confirm tap starts a worker
 * thread that downloads the APK into the cache directory, trying url and then each of lines until
 * one completes, and then opens ApkInstallActivity with the file. Progress and the outcome are
 * posted back through the activity's UI thread into the dialog and progressView fields that show()
 * sets.
 */
package com.nortanex.appupdate;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalnetra.michat.util.ApkInstallActivity;
import com.nortanex.androidutils.R;
import com.nortanex.appupdate.entity.AppUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The update offer: show() shows the update's dialog; "update" downloads the APK
 * (its URL, then the other lines) with its progress on the dialog and hands it to the installer.
 * A forced update cannot be closed. Failures go to onError(String).
 */
public class AppUpdateDialog {
    private final FragmentActivity activity;
    private final AppUpdate update;
    private Dialog dialog;
    private TextView progressView;

    public AppUpdateDialog(FragmentActivity activity, AppUpdate update) {
        this.activity = activity;
        this.update = update;
    }

    /** Shows the offer. */
    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(update.updateResourceId);
        // A forced update cannot be closed with the back key, and the cancel button below is
        // hidden too, which leaves only the confirm path.
        dialog.setCancelable(!update.forceUpdate);
        ((TextView) dialog.findViewById(R.id.tv_update_title)).setText(update.updateTitle);
        ((TextView) dialog.findViewById(R.id.tv_update_info)).setText(update.updateInfo);
        progressView = dialog.findViewById(R.id.tv_update_progress);
        View cancel = dialog.findViewById(R.id.tv_update_cancel);
        cancel.setVisibility(update.forceUpdate ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dialog.dismiss());
        View confirm = dialog.findViewById(R.id.tv_update_confirm);
        confirm.setOnClickListener(v -> {
            // Disabled so a second tap cannot start a parallel download into the same file; it is
            // enabled again only after every address has failed.
            confirm.setEnabled(false);
            download();
        });
        dialog.show();
    }

    /** A failure, to show to the user. */
    public void onError(String errMsg) {
    }

    private void download() {
        final List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(update.url)) {
            urls.add(update.url);
        }
        if (update.lines != null) {
            urls.addAll(update.lines);
        }
        // With newVersionName "2.1" the file is update/app-2.1.apk under the cache directory, and
        // each attempt writes over this same file.
        final File apk = new File(new File(activity.getCacheDir(), "update"), "app-" + update.newVersionName + ".apk");
        new Thread(() -> {
            // Stays the message when the address list is empty; otherwise each failed address
            // replaces it, so only the last failure is reported.
            String error = "no download address";
            for (String url : urls) {
                try {
                    fetch(url, apk);
                    activity.runOnUiThread(() -> {
                        dialog.dismiss();
                        ApkInstallActivity.start(activity, apk);
                    });
                    return;
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
            }
            final String message = error;
            activity.runOnUiThread(() -> {
                // Clears the percentage left by the failed attempt before the user may try again.
                progressView.setText("");
                dialog.findViewById(R.id.tv_update_confirm).setEnabled(true);
                onError(message);
            });
        }, "app-update").start();
    }

    private void fetch(String url, File target) throws Exception {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 counts as a failure and moves the loop on to the next
            // address.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 16384 bytes gives 25; when the length is unknown (total -1)
                    // or 0, the text stays at 0%.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Captured as a final local for the UI-thread lambda; one post is made for
                    // each chunk read.
                    activity.runOnUiThread(() -> progressView.setText(percent + "%"));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
