package com.nortanex.androidutils.util;

import android.graphics.BitmapFactory;

import java.util.Locale;

/**
 * What kind of file a path holds.
 */
public class FileTypeUtils {

    /** By the file name: jpg, jpeg, png, gif, webp or bmp. */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String name = path.toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp");
    }

    /** By the file name: gif. */
    public static boolean isGif(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /** By the content: a picture the platform can decode, whatever its name. */
    public static boolean isPicture(String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    /** By the file name: mp4, mov, mkv, avi, 3gp, webm, m4v, wmv, flv, rmvb or ts. */
    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        String name = path.toLowerCase(Locale.ROOT);
        for (String ext : new String[]{".mp4", ".mov", ".mkv", ".avi", ".3gp", ".webm", ".m4v", ".wmv", ".flv", ".rmvb", ".ts"}) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
