/*
 * Re-encodes a local video of at least DEFAULT_THRESHOLD_BYTES into a cache file, using
 * VideoStrategy.builder(720, 1280) and a bit rate of 1,500,000. It reports the file to send
 * through CompressCallback.onReady. Early exits, exceptions, failures, cancels and outputs that
 * are not smaller than the source all report the source path instead.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.net.TranscodeListener;
import app.net.VideoStrategy;
import app.net.VideoTranscoder;

/**
 * 视频压缩工具：压缩到 720p / 1.5Mbps。
 *
 * <p>默认阈值 {@link #DEFAULT_THRESHOLD_BYTES}（2MB）：小于此值的视频不压缩。
 *
 * <p>压缩输出位置：{@link Context#getCacheDir()}/video_compress/cmp_&lt;ts&gt;.mp4。
 *
 * <p>任意分支出错都会回调 {@code onReady(sourcePath)} 发原文件。
 */
public final class VideoCompressor {
    /**
     * 默认阈值：2 MB
     */
    public static final long DEFAULT_THRESHOLD_BYTES = 2L * 1024 * 1024;

    public interface CompressCallback {
        void onReady(String resultPath);
    }

    /**
     * 使用默认阈值压缩；不压缩 or 压缩失败时 {@code onReady(sourcePath)}。
     */
    public static void compressVideo(Context context, String sourcePath, CompressCallback callback) {
        // A null path is reported as an empty string.
        if (context == null || sourcePath == null || sourcePath.length() == 0) {
            callback.onReady(sourcePath == null ? "" : sourcePath);
            return;
        }

        File source = new File(sourcePath);
        // A missing file also gets the source path. The threshold is 2 × 1024 × 1024 = 2,097,152
        // bytes, so a 2,000,000-byte file is sent as is.
        if (!source.exists() || source.length() < DEFAULT_THRESHOLD_BYTES) {
            // 不需要压缩
            callback.onReady(sourcePath);
            return;
        }

        File cacheDir;
        File target;
        try {
            cacheDir = new File(context.getCacheDir(), "video_compress");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                callback.onReady(sourcePath);
                return;
            }
            // Output goes into video_compress under the cache directory, named from the current
            // time in milliseconds.
            target = new File(cacheDir, "cmp_" + System.currentTimeMillis() + ".mp4");
        } catch (Exception e) {
            callback.onReady(sourcePath);
            return;
        }

        // The anonymous listener needs final copies of the target, the source and its path.
        final File finalTarget = target;
        final File finalSource = source;
        final String finalSourcePath = sourcePath;
        try {
            VideoTranscoder.into(target.getAbsolutePath()).addDataSource(context, Uri.fromFile(source)).setVideoStrategy(VideoStrategy.builder(720, 1280).bitRate(1500000L)
                    // 1.5Mbps，720p
                    .build()).setListener(new TranscodeListener() {
                @Override
                public void onCompleted(int i) {
                    // The output is kept only if it exists, is non-empty and is smaller than the
                    // source.
                    if (finalTarget.exists() && finalTarget.length() > 0 && finalTarget.length() < finalSource.length()) {
                        LogUtils.log("视频压缩: " + (finalSource.length() / 1024) + "KB -> " + (finalTarget.length() / 1024) + "KB");
                        callback.onReady(finalTarget.getAbsolutePath());
                    } else {
                        // 压完比原件还大/空，清理后发原件
                        //noinspection ResultOfMethodCallIgnored
                        finalTarget.delete();
                        callback.onReady(finalSourcePath);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    // Failure and cancel both delete the output before falling back to the source.
                    LogUtils.log("视频压缩失败，改发原件: " + throwable.getMessage());
                    //noinspection ResultOfMethodCallIgnored
                    finalTarget.delete();
                    callback.onReady(finalSourcePath);
                }

                @Override
                public void onProgress(double percent) {
                }

                @Override
                public void onCanceled() {
                    //noinspection ResultOfMethodCallIgnored
                    finalTarget.delete();
                    callback.onReady(finalSourcePath);
                }
            }).transcode();
        } catch (Exception e) {
            // An exception while building or starting the transcode also sends the source path.
            LogUtils.log("视频压缩异常，改发原件: " + e.getMessage());
            callback.onReady(sourcePath);
        }
    }
}
