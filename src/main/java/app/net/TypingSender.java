/*
 * Sends the current user's own typing status for each chat as TypingReq posts, throttled and
 * repeated on a main-looper handler. startTyping and endTyping form a counted pair around media
 * actions, startRecording and stopRecording bracket voice recording, and setTyping reports text
 * typing. A running action is re-sent every 5s until stopTyping or stopRepeat cancels the loop. A
 * cancel (action 0) goes out only if the last sent action was not a cancel and is under 6s old.
 * stateFor returns null for an empty chat id or when the typing feature is off, which turns every
 * public call into a no-op.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.httpclient.model.request.TypingReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 本端输入状态的发送方：按 chatlinkid 维护动作心跳（每 5s 重发一次），
 * 结束时按需发送取消（action=0）。
 */
public final class TypingSender {

    private static final TypingSender INSTANCE = new TypingSender();

    /** 心跳间隔。 */
    private static final long REPEAT_MS = 5_000L;

    /** 发送的 action：0=取消，1=输入中。 */
    private static final int ACTION_CANCEL = 0;
    private static final int ACTION_TYPING = 1;

    /** 循环中的操作状态；非 0 时即正在心跳的 action。 */
    private static final int STATE_NONE = 0;
    /**
     * state holds the action being repeated, and recording uses action 2.
     */
    private static final int STATE_RECORDING = 2;

    private static final class SendState {
        Runnable repeatTask;
        /** 正在心跳循环的操作 */
        int state = STATE_NONE;
        /** 待结算的 startTyping 次数 */
        int pending = 0;
        /**
         * lastSentAt and action record the last request whatever its outcome; they drive both the
         * throttling and the cancel check.
         */
        long lastSentAt = 0L;
        /** 最后一次已发送的 action */
        int action = 0;
    }

    /**
     * One SendState per chat, created on first use and kept for the life of the singleton.
     */
    private final Map<String, SendState> states = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TypingSender() {}

    public static TypingSender getInstance() {
        return INSTANCE;
    }

    // ========================================================================
    // 对外 API
    // ========================================================================

    /** 开始一个操作（文本输入 / 录音 / 选图 / 选文件 等）。 */
    public void startTyping(@Nullable String chatlinkid, int action) {
        // When called off the main thread it re-posts itself, so pending and the repeat loop
        // change on the main thread. setTyping, stopRepeat and the recording calls do not switch
        // threads.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> startTypingOnMain(chatlinkid, action));
            return;
        }
        SendState state = stateFor(chatlinkid);
        if (state == null) return;

        // Each start adds one to pending: two starts followed by one endTyping leave pending at 1
        // and the heartbeat running.
        state.pending++;
        // 启动该动作的心跳
        startRepeat(chatlinkid, state, action);
    }

    /**
     * 文本输入状态：stopped=false 时发送「输入中」（5s 内不重复发送）；
     * stopped=true 且没有进行中的操作时，按需发送取消。
     */
    public void setTyping(@Nullable String chatlinkid, boolean stopped) {
        SendState state = stateFor(chatlinkid);
        if (state == null) return;

        if (!stopped) {
            // 5s 内重复的「输入中」不发
            if (state.action != ACTION_TYPING
                    || now() - state.lastSentAt >= REPEAT_MS) {
                sendTypingReq(chatlinkid, state, ACTION_TYPING);
            }
            return;
        }
        // While a heartbeat is running, stopping text typing sends nothing, so the ongoing action
        // is not cancelled.
        if (state.state == STATE_NONE) {
            sendCancelIfFresh(chatlinkid, state);
        }
    }

    /** 停止当前操作的心跳，并按需发送取消。 */
    public void stopRepeat(@Nullable String chatlinkid) {
        SendState state = stateFor(chatlinkid);
        if (state == null) return;
        state.state = STATE_NONE;
        cancelRepeat(state);
        sendCancelIfFresh(chatlinkid, state);
    }

    // ========================================================================
    // 录音
    // ========================================================================

    /** 录音开始：启动录音心跳。 */
    public void startRecording(@Nullable String chatlinkid) {
        SendState state = stateFor(chatlinkid);
        if (state == null) return;
        startRepeat(chatlinkid, state, STATE_RECORDING);
    }

    /**
     * 录音结束；仅在录音心跳进行中时生效。
     *
     * @param sendCancel true=按需发送取消；false=仅重置节流记录
     */
    public void stopRecording(@Nullable String chatlinkid, boolean sendCancel) {
        SendState state = stateFor(chatlinkid);
        if (state == null || state.state != STATE_RECORDING) return;
        stopTyping(chatlinkid, state, sendCancel);
    }

    // ========================================================================
    // 结束（取消）操作 —— pending 归零才动作
    // ========================================================================

    /** 结束一个由 {@link #startTyping} 开始的操作；计数归零时才停止。 */
    public void endTyping(@Nullable String chatlinkid, boolean sendCancel) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> endTypingOnMain(chatlinkid, sendCancel));
            return;
        }
        // Looks up directly instead of using stateFor, so an unknown chat is not created here and
        // the feature flag is not checked.
        SendState state = chatlinkid == null ? null : states.get(chatlinkid);
        if (state == null || state.pending <= 0) return;

        state.pending--;
        if (state.pending > 0) return;

        // 只结束选图 / 视频 / 文件（action >= 3）的操作
        if (state.state >= 3) {
            stopTyping(chatlinkid, state, sendCancel);
        }
    }

    // ========================================================================
    // 节流
    // ========================================================================

    /**
     * 重置发送侧节流记录。
     */
    public void resetThrottle(@Nullable String chatlinkid) {
        SendState state = stateFor(chatlinkid);
        if (state == null) return;
        state.lastSentAt = 0L;
    }

    // ========================================================================
    // 内部
    // ========================================================================

    /** 内部：启动心跳循环；必要时立刻发送一次。 */
    private void startRepeat(@Nullable String chatlinkid, @NonNull SendState state, int action) {
        state.state = action;
        // 5s 内已发过同一动作则只等剩余时间，否则立即发送。
        long delay = (state.action == action && now() - state.lastSentAt < REPEAT_MS)
                ? Math.max(0L, REPEAT_MS - (now() - state.lastSentAt))
                : 0L;
        if (delay == 0L) sendTypingReq(chatlinkid, state, action);

        // The old loop is removed before the new task is posted, so a restart does not leave two
        // loops running for the chat.
        cancelRepeat(state);
        state.repeatTask = new Runnable() {
            @Override
            public void run() {
                // The loop ends itself once state is reset or the feature is switched off. It
                // re-sends state.state, the action current at run time.
                if (state.state == STATE_NONE || !ChatSettings.FeatureFlags.isTypingEnabled()) return;
                sendTypingReq(chatlinkid, state, state.state);
                handler.postDelayed(this, REPEAT_MS);
            }
        };
        if (delay > 0L) handler.postDelayed(state.repeatTask, delay);
        else           handler.postDelayed(state.repeatTask, REPEAT_MS);
    }

    /** 内部：结束心跳，按参数发送取消或重置节流记录。 */
    private void stopTyping(@Nullable String chatlinkid, @NonNull SendState state,
                            boolean sendCancel) {
        state.state = STATE_NONE;
        cancelRepeat(state);
        // Without a cancel, lastSentAt is zeroed, so the next typing send is not throttled and
        // sendCancelIfFresh finds nothing fresh.
        if (sendCancel) sendCancelIfFresh(chatlinkid, state);
        else             state.lastSentAt = 0L;
    }

    /** 内部：最近 6s 内发过非取消的动作时，补发一次取消。 */
    private void sendCancelIfFresh(@Nullable String chatlinkid, @NonNull SendState state) {
        // The 6s window matches TypingManager's expiry: typing sent 4s ago gets a cancel, while
        // after 7s receivers have already dropped the entry.
        if (state.action != ACTION_CANCEL && now() - state.lastSentAt < 6_000L) {
            sendTypingReq(chatlinkid, state, ACTION_CANCEL);
        }
    }

    private void cancelRepeat(@NonNull SendState state) {
        if (state.repeatTask != null) {
            handler.removeCallbacks(state.repeatTask);
            state.repeatTask = null;
        }
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    /** 内部：发送输入状态请求并记录时间。 */
    private void sendTypingReq(@Nullable String chatlinkid, @NonNull SendState state, int action) {
        // Action and time are recorded before the request is posted.
        state.action = action;
        state.lastSentAt = now();
        LogUtils2.log("typing", "send chatlinkid=" + chatlinkid + " action=" + action);
        new TypingReq(chatlinkid, action).post(new TypingReqCallback());
    }

    @Nullable
    private SendState stateFor(@Nullable String chatlinkid) {
        // Lazily creates the chat's state on first use.
        if (TextUtils.isEmpty(chatlinkid) || !ChatSettings.FeatureFlags.isTypingEnabled()) return null;
        SendState s = states.get(chatlinkid);
        if (s == null) {
            s = new SendState();
            states.put(chatlinkid, s);
        }
        return s;
    }

    private void startTypingOnMain(@Nullable String chatlinkid, int action) {
        startTyping(chatlinkid, action);
    }

    private void endTypingOnMain(@Nullable String chatlinkid, boolean sendCancel) {
        endTyping(chatlinkid, sendCancel);
    }
}
