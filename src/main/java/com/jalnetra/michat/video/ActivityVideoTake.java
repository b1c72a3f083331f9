package com.jalnetra.michat.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalnetra.michat.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes a photo or a video with the phone's camera and gives back its path (extra
 * "VideoPhotosResult", a list); nothing when the camera is left without one.
 */
public class ActivityVideoTake extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private File taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("taken") != null) {
            taken = new File(savedInstanceState.getString("taken"));
        }
        setContentView(R.layout.activity_video_take);
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> taken = capture(this, MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", REQUEST_CAPTURE));
        findViewById(R.id.tv_take_video).setOnClickListener(v -> taken = capture(this, MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", REQUEST_CAPTURE));
    }

    /**
     * Asks the phone's camera (a capture action) for a photo or video written to a new file of the
     * cache's "shoot" folder, named by prefix, the time and suffix; returns that file.
     */
    public static File capture(Activity page, String action, String prefix, String suffix, int requestCode) {
        File dir = new File(page.getCacheDir(), "shoot");
        dir.mkdirs();
        File file = new File(dir, prefix + System.currentTimeMillis() + suffix);
        Uri output = FileProvider.getUriForFile(page, page.getPackageName() + ".fileprovider", file);
        Intent capture = new Intent(action)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        page.startActivityForResult(capture, requestCode);
        return file;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (taken != null) {
            outState.putString("taken", taken.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && taken.length() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(taken.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("VideoPhotosResult", paths));
        }
        finish();
    }
}
