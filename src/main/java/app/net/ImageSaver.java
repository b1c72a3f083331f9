/*
 * Saves images into the shared Pictures/{app label} gallery folder or into the app's own Pictures
 * folder, taking either a Bitmap or an http(s) URL or local path as the source. Each gallery save
 * wraps its byte source in a StreamWriter, and writeImage picks the target by API level: a pending
 * MediaStore row on API 29+, or a plain file plus a media scan below that. A failed gallery write
 * deletes the partial row or file and yields null. The async variants queue the synchronous saves
 * on one shared background thread and post a boolean result to the main thread.
 */
package app.net;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortanex.httpclient.utils.MediaLoadReporter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片保存工具：写入系统相册（公共 Pictures 目录）或应用扩展存储 Pictures 目录。
 */
public final class ImageSaver {

    /**
     * Receives only success or failure; the saved Uri is not passed on, and a null callback is
     * skipped rather than invoked.
     */
    public interface SaveCallback {
        /** 主线程回调 */
        void onResult(boolean success);
    }

    /**
     * A single worker thread, so async saves run one at a time in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ============================== Public API ==============================

    /**
     * 把 Bitmap 保存到系统相册（Pictures 公共目录）。
     * <p>
     * 同步执行，需在 IO 线程调用。
     *
     * @return 写入成功返回 {@link Uri}，失败返回 null
     */
    public static Uri saveBitmap(Context context, final Bitmap bitmap, Bitmap.CompressFormat format) {
        if (context == null || bitmap == null || bitmap.isRecycled()) return null;
        // A null format means JPEG, and the same value drives the MIME type, the extension and the
        // compression below.
        final Bitmap.CompressFormat compressFormat = format == null ? Bitmap.CompressFormat.JPEG : format;
        String mime = getMimeType(compressFormat);
        String ext = getImageExtension(compressFormat);
        return writeImage(context, mime, ext, new StreamWriter() {
            @Override
            public boolean write(OutputStream os) {
                // Quality 100 is the highest setting; PNG ignores it as a lossless format.
                return bitmap.compress(compressFormat, 100, os);
            }
        });
    }

    /**
     * 把图片源（{@code http(s)://} URL 或本地文件路径）保存到系统相册；{@code content://} 不支持，返回 null。
     * <p>
     * 网络请求走 {@code HttpURLConnection}，失败时通过 {@link MediaLoadReporter} 上报。
     * <p>
     * 同步执行，需在 IO 线程调用。
     *
     * @param mimeHint 用户偏好的 MIME（例如 {@code image/png}），用于决定文件后缀；
     *                 传空走"优先从 URL 后缀推断，兜底 jpg"。
     * @return 写入成功返回 {@link Uri}，失败返回 null
     */
    public static Uri saveFromSource(Context context, final String source, String mimeHint) {
        if (context == null || TextUtils.isEmpty(source)) return null;
        final String mime = TextUtils.isEmpty(mimeHint) ? "image/*" : mimeHint;
        String ext = getFileExtension(mime, source);
        return writeImage(context, mime, ext, new StreamWriter() {
            @Override
            public boolean write(OutputStream os) throws Exception {
                InputStream is = openSource(source);
                if (is == null) return false;
                // Exceptions from read or write propagate to writeImage's catch, but the finally
                // still closes the input first.
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                    return true;
                } finally {
                    closeQuietly(is);
                }
            }
        });
    }

    // ============================== 写入核心 ==============================

    /** 按版本分发到 MediaStore（API 29+）或公共 Pictures 目录（API 28 及以下）。 */
    private static Uri writeImage(Context context, String mimeType, String extension, StreamWriter writer) {
        // Below API 29, mimeType is not used, because a plain file has only its extension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return writeToMediaStore(context, mimeType, extension, writer);
        }
        return writeToPictures(context, extension, writer);
    }

    /** API 29+：通过 {@link MediaStore} 写入公共 Pictures/{AppName}。 */
    private static Uri writeToMediaStore(Context context, String mimeType, String extension, StreamWriter writer) {
        String fileName = createFileName(extension);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + getAppDisplayName(context));
        // IS_PENDING=1 keeps the new row hidden from other apps while bytes are still being
        // written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        Uri uri = null;
        OutputStream os = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // An insert can return null, for example when the provider refuses the row; nothing
            // was created, so nothing needs deleting.
            if (uri == null) return null;
            os = context.getContentResolver().openOutputStream(uri);
            if (os == null) {
                deleteUri(context, uri);
                return null;
            }
            if (!writer.write(os)) {
                deleteUri(context, uri);
                return null;
            }
            os.flush();
            // The stream is closed before IS_PENDING is cleared so the content is complete when
            // the image becomes visible; setting os to null stops the finally block from closing
            // it again.
            closeQuietly(os);
            os = null;
            values.clear();
            // Only the pending flag is updated; clearing values first keeps the display name and
            // path from being written a second time.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            // The uri is null if insert itself threw, and deleteUri ignores that case.
            deleteUri(context, uri);
            return null;
        } finally {
            closeQuietly(os);
        }
    }

    /** API 28 及以下：写入公共 Pictures/{AppName}，并触发媒体扫描以确保相册可见。 */
    @SuppressWarnings("deprecation")
    private static Uri writeToPictures(Context context, String extension, StreamWriter writer) {
        File appPicturesDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getAppDisplayName(context));
        // exists() is checked first because mkdirs() returns false for a directory that already
        // exists.
        if (!appPicturesDir.exists() && !appPicturesDir.mkdirs()) {
            return null;
        }

        File file = new File(appPicturesDir, createFileName(extension));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!writer.write(fos)) {
                file.delete();
                return null;
            }
            fos.flush();
            closeQuietly(fos);
            fos = null;
            // No MIME type is passed to the scanner, so it infers the type from the file's
            // extension; the scan runs asynchronously and the method returns without waiting for
            // it.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            closeQuietly(fos);
        }
    }

    // ============================== 工具方法 ==============================

    /** 依据 mime 与源 URL 推断扩展名（含 dot），兜底 {@code .jpg}。 */
    private static String getFileExtension(String mime, String source) {
        // Only these three hints pick the extension; any other hint, such as image/jpeg, falls
        // through to parsing the source.
        if ("image/gif".equals(mime)) return ".gif";
        if ("image/png".equals(mime)) return ".png";
        if ("image/webp".equals(mime)) return ".webp";
        int dot = source.lastIndexOf('.');
        if (dot > 0 && dot > source.length() - 6) {
            String ext = source.substring(dot);
            int q = ext.indexOf('?');
            // Strips a query string, as in ".png?x" giving ".png"; q > 0 leaves a tail that starts
            // with '?' unchanged.
            if (q > 0) ext = ext.substring(0, q);
            // A dot in the host or a folder name is not a file extension.
            if (ext.indexOf('/') < 0) return ext;
        }
        return ".jpg";
    }

    /** 把 {@link Bitmap.CompressFormat} 映射为 MIME。 */
    private static String getMimeType(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) return "image/png";
        if (format == Bitmap.CompressFormat.WEBP) return "image/webp";
        return "image/jpeg";
    }

    /** 写入器：把图片数据写入 {@code os}，成功返回 true。 */
    private interface StreamWriter {
        boolean write(OutputStream os) throws Exception;
    }

    /**
     * 异步把 Bitmap 保存到系统相册。结果通过主线程回调返回。
     */
    public static void saveBitmapAsync(final Context context, final Bitmap bitmap,
                                       final Bitmap.CompressFormat format, final SaveCallback callback) {
        // Invalid input is still reported through the main-thread handler, so the callback never
        // runs on the caller's stack.
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            notifyResult(callback, false);
            return;
        }
        // The queued task holds the application context rather than the one passed in, which may
        // outlive an Activity.
        final Context appCtx = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = saveBitmap(appCtx, bitmap, format);
                // Any non-null Uri counts as success; a failed save already returned null after
                // its own cleanup.
                notifyResult(callback, uri != null);
            }
        });
    }

    /**
     * 异步把图片源保存到系统相册。结果通过主线程回调返回。
     */
    public static void saveFromSourceAsync(final Context context, final String source,
                                           final String mime, final SaveCallback callback) {
        // Uses the same checks as saveFromSource, applied early so that a rejected source is never
        // queued.
        if (context == null || TextUtils.isEmpty(source)) {
            notifyResult(callback, false);
            return;
        }
        final Context appCtx = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = saveFromSource(appCtx, source, mime);
                notifyResult(callback, uri != null);
            }
        });
    }

    /**
     * 把 Bitmap 保存到 App 扩展存储 {@code Pictures/} 目录，返回输出文件。
     */
    public static File saveBitmapToExternalFiles(Context context, Bitmap bitmap,
                                                 Bitmap.CompressFormat format) {
        if (context == null || bitmap == null || bitmap.isRecycled()) return null;
        Bitmap.CompressFormat finalFormat = format == null ? Bitmap.CompressFormat.JPEG : format;
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback is an
        // internal Pictures folder.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) return null;

        String fileName = createFileName(getImageExtension(finalFormat));
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!bitmap.compress(finalFormat, 100, fos)) {
                // The stream is closed before delete so the file is no longer open when it is
                // removed; clearing fos prevents a second close in finally.
                closeQuietly(fos);
                fos = null;
                file.delete();
                return null;
            }
            fos.flush();
            // The finally block closes the stream after flush; a failure while closing is
            // swallowed, so the file is still returned.
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
        }
    }

    /** 返回展示给用户的应用名（Pictures/{name}），取不到时退回包名。 */
    private static String getAppDisplayName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (label != null) {
                String name = label.toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // 过滤文件名中的非法字符 / \ : * ? " < > |
                    name = name.replaceAll("[\\\\/:*?\"<>|]", "");
                    return TextUtils.isEmpty(name) ? context.getPackageName() : name;
                }
            }
        } catch (Exception ignore) {
            // 取不到 label 时走兜底
        }
        return context.getPackageName();
    }

    private static String createFileName(String extension) {
        // File names are unique only to the millisecond; two saves in the same millisecond to the
        // same folder get the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault())
                .format(new Date());
        return "IMG_" + time + extension;
    }

    private static String getImageExtension(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.WEBP) {
            return ".webp";
        }
        return ".jpg";
    }

    private static void closeQuietly(Closeable closeable) {
        // Accepts null so callers can close in finally without checking, including after they have
        // set a stream to null.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignore) {
            // IGNORE
        }
    }

    private static void deleteUri(Context context, Uri uri) {
        if (uri == null) return;
        try {
            // Removes a pending or partly written MediaStore row; errors are ignored because this
            // already runs on a failure path.
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception ignore) {
            // IGNORE
        }
    }

    /**
     * 打开源输入流。
     * <ul>
     *   <li>{@code http://} / {@code https://} → 新建 {@link HttpURLConnection}，失败时上报 HTTP 状态码或异常；</li>
     *   <li>{@code content://} → 返回 null；</li>
     *   <li>本地文件（{@code /path/x.jpg} 或 {@code file:///path/x.jpg}）→ {@link FileInputStream}，不存在返回 null。</li>
     * </ul>
     */
    private static InputStream openSource(String source) throws Exception {
        boolean isNetwork = source.startsWith("http://") || source.startsWith("https://");
        if (isNetwork) {
            // The start time feeds the elapsed milliseconds sent with each failure report.
            long reportStartTime = System.currentTimeMillis();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                conn.setConnectTimeout(15_000);
                conn.setReadTimeout(30_000);
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                int code = conn.getResponseCode();
                // Integer division keeps only the hundreds digit, so any status from 200 to 299
                // passes; for example, 304 / 100 = 3 is reported and the connection is closed.
                if (code / 100 != 2) {
                    MediaLoadReporter.reportFailure(
                            "save", source, null, code,
                            System.currentTimeMillis() - reportStartTime, null);
                    conn.disconnect();
                    return null;
                }
                // On success the connection is not disconnected here; the caller closes the
                // returned stream once copying ends.
                return conn.getInputStream();
            } catch (Exception e) {
                MediaLoadReporter.reportFailureWithoutCode(
                        "save", source, e,
                        System.currentTimeMillis() - reportStartTime, null);
                // Rethrown after reporting so writeImage's catch deletes the partial entry and
                // returns null.
                throw e;
            }
        }
        if (source.startsWith("content://")) {
            return null;
        }
        File srcFile = new File(source.startsWith("file://") ? source.substring(7) : source);
        return srcFile.exists() ? new java.io.FileInputStream(srcFile) : null;
    }

    private static void notifyResult(final SaveCallback callback, final boolean success) {
        if (callback == null) return;
        // Posting to the main looper delivers the result on the UI thread whichever thread called
        // notifyResult.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(success);
            }
        });
    }
}
