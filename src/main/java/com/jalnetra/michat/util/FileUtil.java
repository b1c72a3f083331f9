package com.jalnetra.michat.util;

import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtil {

    /** A size in bytes for people: "512B", "3.4KB", "12.0MB", "1.5GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
