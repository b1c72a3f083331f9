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
        setContentView(R.layout.activity_video_take);
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> take(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg"));
        findViewById(R.id.tv_take_video).setOnClickListener(v -> take(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4"));
    }

    private void take(String action, String prefix, String suffix) {
        File dir = new File(getCacheDir(), "shoot");
        dir.mkdirs();
        taken = new File(dir, prefix + System.currentTimeMillis() + suffix);
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", taken);
        Intent capture = new Intent(action)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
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
