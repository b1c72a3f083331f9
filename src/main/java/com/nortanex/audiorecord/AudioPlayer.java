/*
 * Plays voice clips through one shared WtMediaPlayer. It prefers a local file when one exists, and
 * otherwise downloads on one background thread before playing on the main thread. togglePlay
 * records the requested key in currentUrl, swaps in the caller's PlayListener and calls
 * prepareAndPlay. The player's callbacks are relayed to whichever listener is current, so one
 * listener hears state changes at a time. After release the singleton is cleared and the next
 * getInstance builds a fresh player.
 */
package com.nortanex.audiorecord;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ag;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import project.audio.cache.file.app.storage.ext.net.AudioFileCache;

/**
 * 音频播放器
 */
public class AudioPlayer implements WtMediaPlayer.OnPlayerListener {

    /**
     * data
     */
    private static volatile AudioPlayer instance;
    private WtMediaPlayer mediaPlayer;
    /**
     * One worker thread, so downloads run one after another rather than in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries download results back to the main looper, where the player and listener are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayListener listener;
    /**
     * Holds the key passed as fileNameIfFromDownload, not the url, and decides which clip counts
     * as current.
     */
    private String currentUrl;

    public interface PlayListener {
        void onPlaying();

        void onStopped();
    }

    /**
     * WtMediaPlayer.OnPlayerListener
     */
    @Override
    public void onStart() {
        if (listener != null) {
            listener.onPlaying();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * An error resets the current listener's display before ToastUtils.b is called with the
     * failure text.
     */
    @Override
    public void onError(WtMediaPlayer.ErrorType error) {
        if (listener != null) {
            listener.onStopped();
        }
        ToastUtils.b("语音播放失败");
    }

    /**
     * public
     */
    public static AudioPlayer getInstance() {
        // Double-checked locking; the volatile field makes an instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private AudioPlayer() {
        mediaPlayer = new WtMediaPlayer();
        mediaPlayer.setListener(this);
        mediaPlayer.setAutoReset(true);
        mediaPlayer.setAudioFocusEnabled(true);
    }

    /**
     * Tries three sources in order: a file already downloaded under the given name, then a cached
     * file for the url, then a background download.
     */
    private void prepareAndPlay(final String url, final String fileNameIfFromDownload) {
        // 防止重复下载
        File downloaded = AudioFileCache.getDownloadedFile(fileNameIfFromDownload);
        if (downloaded != null) {
            mediaPlayer.setDataSource(downloaded);
            mediaPlayer.play();
            return;
        }

        // 已本地缓存
        File cached = AudioFileCache.getCachedFile(url);
        if (cached != null) {
            mediaPlayer.setDataSource(cached);
            mediaPlayer.play();
            return;
        }

        // 下载
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; a null result means no file was produced.
                final File file = AudioFileCache.download(url);
                // The result is used only if ag.a on currentUrl and this request's name still
                // returns true; a newer togglePlay call changes currentUrl, and then this file is
                // dropped.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 检查是否已返回
                        if (!ag.a(currentUrl, fileNameIfFromDownload)) {
                            return;
                        }
                        // 加载
                        if (file != null) {
                            mediaPlayer.setDataSource(file);
                        } else {
                            // With no file, the remote url itself becomes the data source.
                            mediaPlayer.setDataSource(url);
                        }
                        // 播放
                        mediaPlayer.play();
                    }
                });
            }
        });
    }

    /**
     * True only while the player is playing and ag.a accepts the given key together with
     * currentUrl.
     */
    private boolean isPlayingFile(String url) {
        return mediaPlayer.isPlaying() && ag.a(url, currentUrl);
    }

    /**
     * For a view being rebound: the listener is attached only when its key is the one playing;
     * otherwise it is just told to show the stopped state.
     */
    public void resumeIfPlaying(PlayListener listener, String targetUrl) {
        if (isPlayingFile(targetUrl)) {
            // 恢复 UI
            listener.onPlaying();
            // 监听进度
            this.listener = listener;
        } else {
            listener.onStopped();
        }
    }

    /**
     * A second call with the playing key stops it; any other key replaces the clip, and currentUrl
     * is set before prepareAndPlay so the download check of an earlier request fails.
     */
    public void togglePlay(PlayListener listener, String url, String fileNameIfFromDownload) {
        if (isPlayingFile(fileNameIfFromDownload)) {
            mediaPlayer.stop();
        } else {
            // 更新当前 url
            currentUrl = fileNameIfFromDownload;
            // 切换listener时, 需要复位上一个的显示
            if (this.listener != null) {
                // The old listener is reset before being replaced, because it will hear no later
                // callbacks.
                this.listener.onStopped();
            }
            // 监听进度
            this.listener = listener;

            // 重新播放
            prepareAndPlay(url, fileNameIfFromDownload);
        }
    }

    /**
     * Clearing instance makes getInstance build a new player next time; shutdown lets already
     * queued downloads run but accepts no new ones.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentUrl = null;
        executor.shutdown();
        instance = null;
        listener = null;
    }
}
