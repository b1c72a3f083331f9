// Stands in for com.huantansheng.easyphotos.ui.EasyPhotosActivity (not served): no screen of its
// own; it asks the phone's camera (into a file of the app's cache, shared by the FileProvider
// authority) or the phone's gallery, and returns the picture(s) as Photo under
// "keyOfEasyPhotosResult".
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_CAMERA = "easyphotos.camera";
    public static final String EXTRA_AUTHORITY = "easyphotos.authority";
    public static final String EXTRA_COUNT = "easyphotos.count";
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_ALBUM = 12;

    private File photoFile;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            photoUri = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), photoFile);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAMERA);
        } else {
            // A count above 1 only switches on multiple picking, and the gallery sets no upper
            // limit, unlike the EasyPhotos album, which stops at count.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAMERA) {
                photos.add(new Photo(photoFile.getAbsolutePath(), photoUri));
            } else if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        photos.add(toPhoto(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    photos.add(toPhoto(data.getData()));
                }
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The original flag is always false in this stub, whereas EasyPhotos reports whether the
        // user chose to send originals.
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra("keyOfEasyPhotosResult", photos)
                .putExtra("keyOfEasyPhotosResultSelectedOriginal", false));
        finish();
    }

    /** A file uri keeps its path; anything else is copied into the cache under its last segment. */
    private Photo toPhoto(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new Photo(uri.getPath(), uri);
        }
        File copy = new File(new File(getCacheDir(), "easyphotos"), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return new Photo(copy.getAbsolutePath(), uri);
    }
}
