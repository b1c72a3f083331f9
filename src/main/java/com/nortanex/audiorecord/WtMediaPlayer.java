/*
 * Wraps one lazily created MediaPlayer. play() resets it, sets the stored path or URL and prepares
 * asynchronously, and the prepared callback starts playback, sets playing and notifies the
 * listener. Completion, stop() and errors all pass through ended(), which clears playing, gives up
 * audio focus when enabled and, with autoReset, resets the player. Settings and the data source
 * are read when play() runs, so they must be set before it; release() drops the player, and the
 * next play() builds a new one.
 */
package com.nortanex.audiorecord;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.aj;

import java.io.File;

/**
 * Plays one audio source at a time (a file or a url) on the phone's speaker and tells the
 * listener when it starts, stops, ends or fails. With auto-reset the player is reset after a stop
 * or the end, ready for the next source; with audio focus other sounds pause while it plays.
 */
public class WtMediaPlayer {
    private MediaPlayer player;
    private OnPlayerListener listener;
    private boolean autoReset;
    private boolean audioFocusEnabled;
    private String dataSource;
    private boolean playing;

    public interface OnPlayerListener {
        void onStart();

        void onPause();

        void onStop();

        void onCompletion();

        void onError(ErrorType error);
    }

    public enum ErrorType {
        DATA_SOURCE, PLAYBACK
    }

    public void setListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
    }

    public void setAudioFocusEnabled(boolean audioFocusEnabled) {
        this.audioFocusEnabled = audioFocusEnabled;
    }

    public void setDataSource(File file) {
        this.dataSource = file.getAbsolutePath();
    }

    public void setDataSource(String url) {
        this.dataSource = url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (player == null) {
            player = new MediaPlayer();
        }
        // Returns the player to the idle state that MediaPlayer requires before setDataSource,
        // whether it last played, finished or failed.
        player.reset();
        try {
            player.setDataSource(dataSource);
        } catch (Exception e) {
            fail(ErrorType.DATA_SOURCE);
            return;
        }
        // The listeners are set again on every play(), replacing the previous ones.
        player.setOnPreparedListener(mp -> {
            if (audioFocusEnabled) {
                audioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            mp.start();
            // playing turns true only here, so a stop() while the source is still preparing does
            // nothing.
            playing = true;
            if (listener != null) {
                listener.onStart();
            }
        });
        player.setOnCompletionListener(mp -> {
            ended();
            if (listener != null) {
                listener.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(ErrorType.PLAYBACK);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.prepareAsync();
    }

    public void stop() {
        if (player != null && playing) {
            player.stop();
            ended();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public void release() {
        // Focus is given up here only while playing, because ended() has already given it up after
        // a stop, an end or an error.
        if (playing && audioFocusEnabled) {
            audioManager().abandonAudioFocus(null);
        }
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void ended() {
        playing = false;
        if (audioFocusEnabled) {
            audioManager().abandonAudioFocus(null);
        }
        if (autoReset && player != null) {
            player.reset();
        }
    }

    private void fail(ErrorType error) {
        ended();
        if (listener != null) {
            listener.onError(error);
        }
    }

    private static AudioManager audioManager() {
        return (AudioManager) aj.a().getSystemService(Context.AUDIO_SERVICE);
    }
}
