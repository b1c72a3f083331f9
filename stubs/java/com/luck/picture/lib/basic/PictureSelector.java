// Stands in for com.luck.picture.lib.basic.PictureSelector (PictureSelector v3): the picker is the
// phone's own gallery (see PictureSelectionModel.forResult); obtainSelectorList reads its answer.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /** The answer goes to the fragment's onActivityResult. */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(activity, fragment, selectMimeType);
    }

    /**
     * The picked items of the gallery's answer; a picked content is first copied into the app's
     * cache under its own name.
     */
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // This stub reads the gallery's ClipData or single Uri, where PictureSelector reads the
        // LocalMedia list that its own screen puts in the intent extras.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(picked, clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            add(picked, data.getData());
        }
        return picked;
    }

    private static void add(ArrayList<LocalMedia> picked, Uri uri) {
        ContentResolver resolver = Utils.getApp().getContentResolver();
        String path = uri.getPath();
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File copy = new File(new File(Utils.getApp().getCacheDir(), "picked"), nameOf(resolver, uri));
            copy.getParentFile().mkdirs();
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                // An item that cannot be copied is dropped, so the list can be shorter than what
                // was picked; PictureSelector does not drop items this way.
                return;
            }
            path = copy.getAbsolutePath();
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        picked.add(new LocalMedia(path, new File(path).getName(), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)));
    }

    private static String nameOf(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return String.valueOf(uri.getLastPathSegment());
    }
}
