/*
 * Full-screen video player screen that hands all playback work to VideoPlayerPresenter. Static
 * starters put the video URL, and optionally a chat link id and item id, into the Intent. onCreate
 * reads those extras back and passes them with the bound player view to the presenter. Pause,
 * resume, back and destroy events are then forwarded to the same presenter, so it must be created
 * in onCreate before any of them run.
 */
package com.jalnetra.michat.feature.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ac;
import com.blankj.utilcode.util.e;
import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioVideoPlayerActivityBinding;
import com.nortanex.androidutils.page.TioActivity;

import app.net.VideoPlayerContract;
import app.net.VideoPlayerPresenter;

/**
 * @describe: 视频播放器
 */
public class VideoPlayerActivity extends TioActivity implements VideoPlayerContract.View {
    /**
     * Created in onCreate; every later lifecycle and back-press call uses it without a null check.
     */
    private VideoPlayerPresenter player;

    /**
     * Passes only the URL, so the chat link id and item id getters return null for screens started
     * this way.
     */
    public static void startVideo(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        // 为service和broadcast启动activity
        if (!(context instanceof Activity)) {
            // Android rejects startActivity from a non-Activity context unless the new-task flag
            // is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startVideo, but also carries the chat link id and item id that onCreate hands to the
     * presenter.
     */
    public static void startVideoWithChatLink(Context context, String videoUrl, String chatLinkId, String id) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_CHAT_LINK_ID, chatLinkId);
        intent.putExtra(EXTRA_ID, id);
        // 为service和broadcast启动activity
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public TioActivity getActivity() {
        return super.getActivity();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to consume Back; only when it returns false does the
        // activity close.
        if (player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    //region 视频参数
    private static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";
    /**
     * Key strings for the extras; the starters and the getters below must use the same keys.
     */
    private static final String EXTRA_CHAT_LINK_ID= "CHAT_LINK_ID";
    private static final String EXTRA_ID = "ID";

    private String getVideoUrl() {
        return getIntent().getStringExtra(EXTRA_VIDEO_URL);
    }
    private String getChatLinkId() {
        return getIntent().getStringExtra(EXTRA_CHAT_LINK_ID);
    }
    private String getItemId() {
        return getIntent().getStringExtra(EXTRA_ID);
    }
    //endregion

    //region 标准生命周期
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac.a(this);
        e.a(this);
        TioVideoPlayerActivityBinding b = DataBindingUtil.setContentView(this, R.layout.tio_video_player_activity);
        // The presenter needs the player view from the layout binding, so setContentView has to
        // run first.
        player = new VideoPlayerPresenter(this);
        player.init(b.videoPlayer, getVideoUrl(),getChatLinkId(),getItemId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the presenter so it no longer calls back into a destroyed
        // activity.
        player.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }
    //endregion
}
