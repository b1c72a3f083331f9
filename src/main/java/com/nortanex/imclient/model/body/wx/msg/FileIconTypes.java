/*
 * Maps a file's extension to an icon type number, using a static lookup table that is filled once
 * when the class loads. A caller either passes a message, whose own positive icon type wins, or
 * passes an extension and file name directly. Lookups normalise the extension (trim, strip one
 * leading dot, lower-case in the root locale) and fall back to 11 when nothing matches.
 */
package com.nortanex.imclient.model.body.wx.msg;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 根据扩展名映射到图标类型（1–11）。
 */
public final class FileIconTypes {

    /**
     * Keys are lower-case extensions without a dot. Only registerExtensions writes to the map, and
     * only the static block calls it, so the map is read-only after class load.
     */
    private static final Map<String, Integer> BY_EXT = new HashMap<>();

    static {
        registerExtensions(1, "pdf");
        registerExtensions(2, "txt", "log", "md", "rtf", "json", "xml", "ini", "conf", "yaml", "yml");
        registerExtensions(3, "doc", "docx", "dot", "dotx", "wps", "odt", "pages");
        registerExtensions(4, "xls", "xlsx", "xlsm", "csv", "et", "ods", "numbers");
        registerExtensions(5, "ppt", "pptx", "pps", "ppsx", "dps", "odp", "key");
        registerExtensions(6, "apk", "aab", "xapk", "apks");
        registerExtensions(7, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "svg", "ico");
        registerExtensions(8, "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "zst");
        registerExtensions(9, "mp4", "mov", "mkv", "avi", "3gp", "webm", "m4v", "wmv", "flv", "rmvb", "ts", "mpg", "mpeg");
        registerExtensions(10, "mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma", "opus");
    }

    private FileIconTypes() {
    }

    /**
     * 优先使用消息体中大于 0 的 fileicontype；否则按扩展名推断。
     */
    public static int getIconType(InnerMsgFile msg) {
        if (msg == null) {
            return 11;
        }
        // A value of zero or below counts as unset, so the extension and file name decide instead.
        if (msg.fileicontype > 0) {
            return msg.fileicontype;
        }
        return getIconTypeByName(msg.ext, msg.filename);
    }

    /**
     * @param ext      扩展名，可为 null、可带点（如 ".pdf"）
     * @param filename 原始文件名，ext 为空时用于解析扩展名
     */
    public static int getIconTypeByName(String ext, String filename) {
        String normalized = ext == null ? "" : ext.trim();
        // The file name is used only when ext is null or blank. For "Report.PDF" the text after
        // the last dot is "PDF", which lower-cases to "pdf" and gives 1.
        if (normalized.isEmpty() && filename != null) {
            int dot = filename.lastIndexOf('.');
            // A name with no dot or ending in a dot, such as "notes.", leaves the extension empty,
            // which matches nothing and yields 11.
            if (dot >= 0 && dot < filename.length() - 1) {
                normalized = filename.substring(dot + 1);
            }
        }
        // Only one leading dot is removed, so ".pdf" becomes "pdf" but "..pdf" stays unmatched and
        // gives 11.
        if (normalized.startsWith(".")) {
            normalized = normalized.substring(1);
        }
        normalized = normalized.toLowerCase(Locale.ROOT);
        Integer type = BY_EXT.get(normalized);
        return type != null ? type : 11;
    }

    private static void registerExtensions(int iconType, String... extensions) {
        for (String extension : extensions) {
            // Registering the same extension again would overwrite its earlier icon type.
            BY_EXT.put(extension, iconType);
        }
    }
}
