/*
 * Recording indicator that shows a running timer and animated icon while a voice message is
 * recorded, or a cancel panel instead. The recording flag guards the timer, so repeated
 * startRecording or stopRecording calls only change visibility. showAudioInputAndTimeLayout swaps
 * panels without touching the timer or the flag.
 */
package com.nortanex.audiorecord;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.nortanex.audiorecord.databinding.WtTioAudioLayoutBinding;

public class TioAudioLayout extends RelativeLayout {

    private WtTioAudioLayoutBinding binding;
    private boolean recording;

    public TioAudioLayout(Context context) {
        this(context, null);
    }

    public TioAudioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TioAudioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attach set to true, so the layout becomes this view's child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.wt_tio_audio_layout, this, true);
        // Starts hidden; recording is still false here, so only visibility changes.
        stopRecording();
    }

    public void stopRecording() {
        setVisibility(GONE);
        if (recording) {
            recording = false;
            // 重置 Chronometer
            binding.timer.stop();
            // Resetting the base to now leaves the timer reading zero for the next start.
            binding.timer.setBase(SystemClock.elapsedRealtime());
            // 设置 input_icon UI
            binding.gifImage.loadResource(R.drawable.gif_voice_input, false);
        }
    }

    public void startRecording(long sessionId) {
        setVisibility(VISIBLE);
        binding.clCancel.setVisibility(GONE);
        binding.clNormal.setVisibility(VISIBLE);
        if (!recording) {
            recording = true;
            // sessionId is an elapsed time in milliseconds subtracted from the base, so 5000 makes
            // the timer start at 00:05; negatives are clamped to start at zero.
            if (sessionId < 0) {
                sessionId = 0;
            }
            // 设置 Chronometer
            binding.timer.setBase(SystemClock.elapsedRealtime() - sessionId);
            binding.timer.start();
            // 设置 input_icon UI
            binding.gifImage.loadResource(R.drawable.gif_voice_input, true);
        }
    }

    /**
     * 显示语音图标和时间
     */
    public void showAudioInputAndTimeLayout() {
        setVisibility(VISIBLE);
        binding.clNormal.setVisibility(GONE);
        binding.clCancel.setVisibility(VISIBLE);
    }
}
