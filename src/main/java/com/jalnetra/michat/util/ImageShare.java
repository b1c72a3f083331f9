/*
 * Each ShareImageEvent's bitmap is written as a JPEG to a new file in the cache's "share" folder,
 * named by the current time. That file's content URI from the app's FileProvider then goes out in
 * an ACTION_SEND through the system chooser. EventBus calls the handler on the main thread, and
 * only while this object is registered.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.imclient.event.ShareImageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * "Share" of a picture in the image browser: the picture goes to the phone's share sheet (as a
 * JPEG in the cache, handed over through the app's FileProvider).
 */
public class ImageShare {
    private final Context context;

    public ImageShare(Context context) {
        // Only the application context is kept. Starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which is added to the chooser.
        this.context = context.getApplicationContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareImageEvent(ShareImageEvent event) {
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality is 90 of 100. A false return means no image was written, so the file is
            // deleted and the share ends with no message.
            if (!event.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                file.delete();
                return;
            }
        } catch (IOException e) {
            TioToast.show(e.getMessage());
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
