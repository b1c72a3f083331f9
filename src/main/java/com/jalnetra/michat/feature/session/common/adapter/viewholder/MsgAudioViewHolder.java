/*
 * Shows an audio message as a bubble whose width follows its length, and plays or stops it through
 * the shared AudioPlayer, which calls back onPlaying and onStopped to swap the icon. The audio
 * field carries the content read in bindContent over to the click handler. Each bind also hands
 * this holder and the file name to resumeIfPlaying, since a recycled row can be bound again to the
 * message already playing.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.audiorecord.AudioPlayer;
import com.nortanex.audiorecord.AudioWidth;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgAudio;

import app.net.ApiConfig;

/**
 * A voice message: its length (the bubble grows with it); a tap plays it (downloaded once into
 * the audio cache; my own recording plays from there) and a second tap stops it.
 */
public class MsgAudioViewHolder extends MsgBaseViewHolder implements AudioPlayer.PlayListener {
    private LinearLayout audioLayout;
    private ImageView iconView;
    private TextView secondsView;
    private InnerMsgAudio audio;

    public MsgAudioViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_audio;
    }

    @Override
    protected void inflateContent() {
        audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
        iconView = (ImageView) findViewById(R.id.iv_audio);
        secondsView = (TextView) findViewById(R.id.tv_audio_seconds);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        // Broken or non-audio content falls back to an empty InnerMsgAudio, so the field reads
        // below never meet null and show its default values.
        audio = obj instanceof InnerMsgAudio ? (InnerMsgAudio) obj : new InnerMsgAudio();
        secondsView.setText(getContext().getString(R.string.audio_seconds, audio.seconds));
        // The bubble's width is set from the length in seconds.
        AudioWidth.applyWidth(audioLayout, audio.seconds);
        AudioPlayer.getInstance().resumeIfPlaying(this, audio.filename);
    }

    @Override
    protected void onContentClick(View view) {
        // Without a url there is nothing to play, so the tap is ignored. The url is made absolute
        // through ApiConfig, and the filename goes along to find the cached copy.
        if (audio != null && audio.url != null) {
            AudioPlayer.getInstance().togglePlay(this, ApiConfig.toFullUrl(audio.url), audio.filename);
        }
    }

    @Override
    public void onPlaying() {
        // AudioPlayer calls this when this holder's audio starts playing.
        iconView.setImageResource(R.drawable.icon_audio_playing);
    }

    @Override
    public void onStopped() {
        // Called when playback stops, whether by a second tap or by the audio ending.
        iconView.setImageResource(R.drawable.icon_audio);
    }
}
