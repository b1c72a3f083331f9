package com.nortanex.androidutils.util;

import java.io.File;

/**
 * Files on the device.
 */
public class FileUtil {

    /**
     * True for a path of an existing, readable, non-empty file.
     */
    public static boolean isValidFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
