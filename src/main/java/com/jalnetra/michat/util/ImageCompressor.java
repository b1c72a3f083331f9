/*
 * Shrinks images before sending. compressImages copies the path list and, on one background
 * thread, purges cache folders older than a day, runs compressImage on each path in order, and
 * posts the results to the main thread. compressImage keeps the original path unless it can
 * produce an EXIF-rotated JPEG, fitted within 1440 on the short edge and 4096 on the long edge,
 * that is at most 90% of the original size. Each output sits in its own random folder under the
 * cache directory.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.nortanex.androidutils.util.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageCompressor {
    private static final long MIN_SIZE_TO_COMPRESS = 200L * 1024L;
    /**
     * A JPEG that needs no downscaling is re-encoded only when it is at least 1 MB.
     */
    private static final long MIN_SIZE_TO_REENCODE = 1024L * 1024L;
    private static final int JPEG_QUALITY = 85;
    private static final int MAX_LONG_EDGE = 4096;
    private static final int MAX_SHORT_EDGE = 1440;
    private static final double KEEP_IF_NO_SMALLER_RATIO = 0.9D;
    private static final long CACHE_TTL_MS = 24L * 60L * 60L * 1000L;
    private static final String CACHE_DIR_NAME = "image_compress";

    /**
     * A single thread serializes batches, so cache cleanup and compression from separate calls
     * never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Throwable t) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private static String compressImage(File cacheDir, String path) {
        long start = System.currentTimeMillis();
        try {
            File originalFile = new File(path);
            long originalSize = originalFile.length();
            if (originalSize < MIN_SIZE_TO_COMPRESS) {
                return path;
            }

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            String mimeType = bounds.outMimeType == null ? "" : bounds.outMimeType.toLowerCase();
            int sourceWidth = bounds.outWidth;
            int sourceHeight = bounds.outHeight;

            boolean jpeg = "image/jpeg".equals(mimeType);
            boolean supported = jpeg
                    || "image/png".equals(mimeType)
                    || "image/webp".equals(mimeType)
                    || "image/bmp".equals(mimeType);
            // Unreadable headers and any other type, such as GIF, keep the original path.
            if (sourceWidth <= 0 || sourceHeight <= 0 || !supported) {
                return path;
            }

            // The scale fits both edge limits and is capped at 1, so images are never enlarged.
            // For 3000×4000 it is min(1440/3000 = 0.48, 4096/4000 = 1.024) = 0.48, giving
            // 1440×1920.
            double ratio = Math.min(1.0D, Math.min(
                    (double) MAX_SHORT_EDGE / Math.min(sourceWidth, sourceHeight),
                    (double) MAX_LONG_EDGE / Math.max(sourceWidth, sourceHeight)
            ));
            if (ratio >= 1.0D && jpeg && originalSize < MIN_SIZE_TO_REENCODE) {
                return path;
            }

            // Finds the largest power-of-two sample size that still keeps the short edge at or
            // above the target. For 3000 with target 1440, 3000/2 = 1500 qualifies but 750 does
            // not, so decoding gives 1500×2000.
            int sampleSize = 1;
            while (Math.min(sourceWidth, sourceHeight) / (sampleSize * 2)
                    >= Math.min(sourceWidth, sourceHeight) * ratio) {
                sampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap sampled = BitmapFactory.decodeFile(path, options);
            if (sampled == null) {
                return path;
            }
            // PNG, WebP or BMP images with real transparency are kept, because JPEG would drop the
            // alpha channel.
            if (!jpeg && sampled.hasAlpha() && hasTransparentPixels(sampled)) {
                sampled.recycle();
                return path;
            }

            // The target size comes from the source dimensions, and the matrix scale maps the
            // sampled bitmap's actual size onto it, whatever rounding the sampling did.
            int targetWidth = Math.max(1, (int) Math.round(sourceWidth * ratio));
            int targetHeight = Math.max(1, (int) Math.round(sourceHeight * ratio));
            int orientation = jpeg ? getExifOrientation(path) : ExifInterface.ORIENTATION_NORMAL;
            Matrix matrix = new Matrix();
            matrix.postScale(targetWidth / (float) sampled.getWidth(), targetHeight / (float) sampled.getHeight());
            // Orientation is applied after the scale, so a 90° or 270° turn swaps the final width
            // and height.
            applyExifOrientation(matrix, orientation);

            Bitmap output = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);
            // createBitmap can hand back the same instance when no transform is needed, so the
            // source is recycled only when a new bitmap was made.
            if (output != sampled) {
                sampled.recycle();
            }

            // A random folder per image lets the output keep the original base name without
            // collisions; if the folder can't be made, the original is kept.
            File taskDir = new File(cacheDir, UUID.randomUUID().toString().replace("-", ""));
            if (!taskDir.mkdirs() && !taskDir.isDirectory()) {
                output.recycle();
                return path;
            }

            String originalName = originalFile.getName();
            int dot = originalName.lastIndexOf('.');
            // Strips only the last extension, so photo.png becomes photo.jpg; a name whose only
            // dot is first, like .cache, stays whole.
            String namePrefix = dot <= 0 ? originalName : originalName.substring(0, dot);
            File outputFile = new File(taskDir, namePrefix + ".jpg");

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            } catch (Throwable t) {
                output.recycle();
                throw t;
            }
            output.recycle();

            long compressedSize = outputFile.length();
            // A zero-length file is rejected. Otherwise, for a 1000 KB original the result is used
            // only at 900 KB or less.
            if (compressedSize > 0L && !((double) compressedSize > (double) originalSize * KEEP_IF_NO_SMALLER_RATIO)) {
                LogUtils2.log("发图压缩 " + sourceWidth + "x" + sourceHeight + " " + (originalSize / 1024L) + "KB -> "
                        + targetWidth + "x" + targetHeight + " " + (compressedSize / 1024L) + "KB "
                        + (System.currentTimeMillis() - start) + "ms");
                return outputFile.getAbsolutePath();
            }

            outputFile.delete();
            return path;
        } catch (Throwable t) {
            return path;
        }
    }

    public static void compressImages(Context context, List<String> inputs, ResultCallback callback) {
        // The copy shields the batch from later changes to the caller's list; null becomes an
        // empty list.
        List<String> originals = inputs == null ? new ArrayList<>() : new ArrayList<>(inputs);
        if (context == null || originals.isEmpty()) {
            // With no context or no paths the callback runs at once on the calling thread, not
            // posted.
            callback.onReady(originals);
            return;
        }

        File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
        executor.execute(() -> {
            List<String> result = new ArrayList<>(originals.size());
            try {
                clearOldCache(cacheDir);
                for (String original : originals) {
                    result.add(compressImage(cacheDir, original));
                }
            } catch (Throwable t) {
                // compressImage catches its own errors, so this covers cleanup failures by
                // returning the untouched paths.
                result = originals;
            }
            List<String> finalResult = result;
            mainHandler.post(() -> callback.onReady(finalResult));
        });
    }

    /**
     * Flips and rotations are post-multiplied after the scale already in the matrix; normal or
     * unknown orientations leave it as is.
     */
    private static void applyExifOrientation(Matrix matrix, int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1.0F, -1.0F);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1.0F, 1.0F);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180.0F);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(-90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90.0F);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(-90.0F);
                break;
        }
    }

    /**
     * Deletes entries last modified 24 hours or more ago, removing one level of files before the
     * folder; a missing cache folder lists as null.
     */
    private static void clearOldCache(File cacheDir) {
        File[] dirs = cacheDir.listFiles();
        if (dirs == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File dir : dirs) {
            if (now - dir.lastModified() >= CACHE_TTL_MS) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                dir.delete();
            }
        }
    }

    private static boolean hasTransparentPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Samples a grid: for 2048×1536 the step is 1536/256 = 6, so every sixth pixel of every
        // sixth row is checked, reusing one row buffer.
        int step = Math.max(1, Math.min(width, height) / 256);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y += step) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x += step) {
                if ((pixels[x] >>> 24) != 255) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the paths in input order and count, each either a compressed copy or the original.
     */
    public interface ResultCallback {
        void onReady(List<String> paths);
    }
}
