/*
 * Opens the system picker for any openable file from a fragment and later turns the returned Uri
 * into a file path. A file Uri gives its path as it is; any other Uri is copied into a "chosen"
 * folder in the cache dir, under the name the provider reports. The application context saved by
 * open is reused by getResult, with the app context from Utils as a fallback when open has not run
 * in this process.
 */
package app.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking any file with the phone's file picker, for a fragment: open asks for it, getResult
 * gives the picked file's path (a picked content is first copied into the app's cache under its
 * own name), or null when the result is another one's or nothing was picked.
 */
public class FileChooser {
    /**
     * The caller's result handler must pass this code on; getResult returns null for any other.
     */
    public static final int REQUEST_CODE = 0x0F11;
    private static Context context;

    public static void open(Fragment fragment) {
        context = fragment.requireContext().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String getResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null) {
            context = Utils.getApp();
        }
        ContentResolver resolver = context.getContentResolver();
        // Only the last part of the reported name is used, e.g. "a/b.pdf" gives
        // cache/chosen/b.pdf. A later pick with the same name overwrites that file.
        File copy = new File(new File(context.getCacheDir(), "chosen"), new File(nameOf(resolver, uri)).getName());
        copy.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String nameOf(ContentResolver resolver, Uri uri) {
        // A null cursor is allowed here and skipped; a non-null one is closed on the way out.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        // Falls back to the Uri's last path segment; valueOf turns a missing segment into the text
        // "null".
        return String.valueOf(uri.getLastPathSegment());
    }
}
