/*
 * Records a voice message with MediaRecorder as an AMR file in the audio cache directory, then
 * uploads it to the chat. The mic button's listener picks its action by whether recorder is null,
 * so recorder doubles as the "recording in progress" flag that start, stopAndSend and release all
 * read and clear. A per-second timer feeds seconds, which becomes both the uploaded length and the
 * too-short check. release drops an active recording without sending it and deletes its file.
 */
package com.jalnetra.michat.feature.session.common;

import android.media.MediaRecorder;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.audiorecord.TioAudioLayout;
import com.nortanex.audiorecord.internal.SecondTimer;
import com.nortanex.httpclient.model.request.UploadAudioReq;

import java.io.File;

import app.net.HttpCallback2;
import app.net.TypingSender;
import project.audio.cache.file.app.storage.ext.net.AudioFileCache;

/**
 * A voice message from the chat's microphone button: a tap starts recording (the overlay shows
 * the time), a second tap, or a full minute, ends it and sends it to the chat. The recording
 * stays in the audio cache under its file name, so my own message plays without a download.
 * While it records, the other side of the chat is told so (TypingSender).
 */
public class VoiceRecorder {
    /**
     * Cap in seconds: when a tick reports 60 or more, the recording ends and sends itself.
     */
    private static final int MAX_SECONDS = 60;

    private final SessionFragment fragment;
    private final TioAudioLayout overlay;
    private final SecondTimer timer = new SecondTimer();
    private MediaRecorder recorder;
    private File file;
    /**
     * Whole seconds from the last tick; still 0 at stop means no tick arrived, and the recording
     * counts as too short.
     */
    private int seconds;

    public VoiceRecorder(SessionFragment fragment, View micButton, TioAudioLayout overlay) {
        this.fragment = fragment;
        this.overlay = overlay;
        micButton.setOnClickListener(v -> {
            // A null recorder means idle, so this tap starts; otherwise the tap ends the recording
            // and sends it.
            if (recorder == null) {
                // Recording starts only when the callback reports allGranted; any other outcome
                // shows a toast and leaves recorder null.
                PermissionUtils.b("MICROPHONE").a((allGranted, granted, deniedForever, denied) -> {
                    if (allGranted) {
                        start();
                    } else {
                        TioToast.show(fragment.getString(R.string.voice_permission_denied));
                    }
                }).e();
            } else {
                stopAndSend();
            }
        });
    }

    private void start() {
        // A new name per recording from the current milliseconds; the same path later goes into
        // the upload request.
        file = new File(AudioFileCache.dir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the output format, then the encoder and output
            // file, all before prepare and start; this order follows that.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any failure the half-set-up recorder is released and nulled, so the next tap
            // tries start again rather than stopAndSend. The overlay, typing notice and timer have
            // not started yet, so nothing else needs undoing.
            recorder.release();
            recorder = null;
            TioToast.show(fragment.getString(R.string.voice_record_failed));
            return;
        }
        // Reset so a previous recording's length cannot count for this one if it stops before the
        // first tick.
        seconds = 0;
        overlay.startRecording(0);
        TypingSender.getInstance().startRecording(fragment.getChatLinkId());
        // Ticks are posted to the fragment's task runner. The recorder != null check keeps a tick
        // that was queued before a manual stop from calling stopAndSend a second time on a null
        // recorder.
        timer.start(second -> fragment.getTaskRunner().post(() -> {
            seconds = second;
            if (second >= MAX_SECONDS && recorder != null) {
                stopAndSend();
            }
        }));
    }

    private void stopAndSend() {
        // The timer stops first, so no further tick lands during teardown.
        timer.stop();
        TypingSender.getInstance().stopRecording(fragment.getChatLinkId(), true);
        overlay.stopRecording();
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured; that
            // case is caught and treated as nothing recorded.
            recorder.stop();
        } catch (RuntimeException noAudio) {
            // stopped before the microphone gave anything
            recorded = false;
        }
        // Release and null happen on both paths, so the next tap starts a fresh recording.
        recorder.release();
        recorder = null;
        // Example: a stop after 0.8 s means no tick has set seconds, so it is still 0; the file is
        // deleted and the too-short toast shown instead of an upload.
        if (!recorded || seconds < 1) {
            file.delete();
            TioToast.show(fragment.getString(R.string.voice_too_short));
            return;
        }
        UploadAudioReq req = new UploadAudioReq(fragment.getChatLinkId(), file.getAbsolutePath(), seconds);
        req.setCancelTag(fragment);
        req.post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String mid) {
                // The answer can arrive after the fragment is detached, so onMediaSent runs only
                // while it is still added.
                if (fragment.isAdded()) {
                    fragment.onMediaSent();
                }
            }

            @Override
            public void onError(String msg) {
                // The error text from the request is shown as it is.
                TioToast.show(msg);
            }
        });
    }

    /** The page goes: a recording in progress is dropped. */
    public void release() {
        timer.stop();
        // Only an active recording has anything to undo; its file is deleted, not sent.
        if (recorder != null) {
            TypingSender.getInstance().stopRecording(fragment.getChatLinkId(), true);
            overlay.stopRecording();
            recorder.release();
            recorder = null;
            file.delete();
        }
    }
}
