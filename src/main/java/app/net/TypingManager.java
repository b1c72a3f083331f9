/*
 * Tracks which other users are typing, recording or picking media in each chat and turns that into
 * a coloured, animated status line. After register() subscribes it to the IM event engine, oper 56
 * notifications create or refresh per-user entries with a 6s deadline. Chat messages and action 0
 * remove entries, and disconnect, error or handshake clear everything. A 400ms main-looper tick
 * runs only while any chat has entries: it drops expired entries, advances the dot phase and
 * notifies listeners for each chat so getTypingText can redraw. All state lives in the singleton's
 * unsynchronized maps and is touched from main-thread handlers.
 */
package app.net;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.braor.gqondy.R;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.StateEvent;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;
import com.nortanex.imclient.model.body.wx.WxHandshakeResp;
import com.nortanex.imclient.model.body.wx.WxUserOperNtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在聊天窗口/聊天列表展示其他人的「正在输入…」提示。
 *
 * <p>两条来源语义：
 * <ul>
 *   <li>{@link WxUserOperNtf} 且 oper = 56，operbizdata 为 0~5：
 *       0=取消/停止，1~5 表示输入中，类型决定显示文案。</li>
 *   <li>{@link WxFriendChatNtf} / {@link WxGroupChatNtf}：对方发来消息 ⇒ 立即清除对应 uid 的占位态。</li>
 * </ul>
 *
 * <p>占位过期机制：每次收到对应 uid 的新 {@code 56} 都刷新一次 6s 过期 deadline；
 * 400ms 心跳扫表，过期条目移除，全表清空则停止心跳。
 */
public final class TypingManager {

    /** 占位过期毫秒数。发送方每 5s 重发一次，6s 容许一次延迟。 */
    private static final long EXPIRY_MS = 6_000L;
    /** 心跳扫表间隔（同时推进「…」末位循环）。 */
    private static final long TICK_MS = 400L;
    /** 输入中提示的蓝色。 */
    public static final int typingColor = Color.parseColor("#3A88FB");

    /**
     * Eagerly created singleton; no events reach it until register() runs.
     */
    private static final TypingManager INSTANCE = new TypingManager();

    /** chatlinkid → 该聊天的输入状态。 */
    private final Map<String, ChatTypingState> statesByChat = new HashMap<>();
    /**
     * Listeners are called synchronously on the main thread for each changed chat.
     */
    private final List<TypingListener> listeners = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 定时清过期的心跳任务，没有占位态就不挂上。 */
    private final Runnable clearTask = this::tick;
    /**
     * True while a tick is posted, so scheduleTick never queues a second one.
     */
    private boolean scheduled = false;
    private boolean subscribed = false;
    /** 动态省略号相位，取值 0/1/2，心跳递增。 */
    private int dotPhase = 0;

    private TypingManager() {}

    public static TypingManager getInstance() {
        return INSTANCE;
    }

    // ────────────────────────── 对外 API ──────────────────────────

    /** 订阅 IM 事件；重复调用无效。 */
    public void register() {
        if (subscribed) return;
        subscribed = true;
        ImClient.getInstance().getEventEngine().register(this);
    }

    /** 某聊天的输入状态变化时回调；主线程回调。 */
    public interface TypingListener {
        void onTypingChanged(String chatlinkid);
    }

    // ────────────────────────── 内部状态 ──────────────────────────

    /** 单条输入人：action 决定显示文案，过期清除。 */
    private static final class TyperEntry {
        int action;        // 1~5 类型
        String name;       // 该 uid 的显示名（已取备注，已截断）
        long expiresAt;
    }

    /** 单个聊天的输入列表（一对多 uid）。 */
    private static final class ChatTypingState {
        /**
         * Recomputed on every oper 56 event for the chat, so the latest event decides between
         * single and group wording.
         */
        boolean group;
        // LinkedHashMap 保送达顺序，方便展示「xx 和 yy 都在输入中」/「x 位用户在输入中」
        final LinkedHashMap<String, TyperEntry> typers = new LinkedHashMap<>();
    }

    private void notifyListeners(String chatlinkid) {
        // 复制一份，listener 回调内可能注销自己
        for (TypingListener l : new ArrayList<>(listeners)) {
            l.onTypingChanged(chatlinkid);
        }
    }

    /** 清除某 uid 在某聊天里的占位态。 */
    private void removeTyper(@Nullable String chatlinkid, @Nullable String uid) {
        if (chatlinkid == null || uid == null) return;
        ChatTypingState st = statesByChat.get(chatlinkid);
        if (st == null) return;
        // Listeners are notified only when an entry was actually removed. A chat whose last typer
        // leaves is dropped, so tick and getTypingText treat it as idle.
        if (st.typers.remove(uid) == null) return;
        if (st.typers.isEmpty()) statesByChat.remove(chatlinkid);
        notifyListeners(chatlinkid);
    }

    /**
     * 解析 {@code oper=56} 中 operbizdata 的类型；无法解析或越界时按 1（输入中）处理。
     */
    private static int parseAction(@Nullable String raw) {
        try {
            // Null becomes an empty string so it fails parsing like other bad input: "3" gives 3,
            // " 0 " gives 0 (stop), and "7" or "abc" give 1.
            int n = Integer.parseInt(raw == null ? "" : raw.trim());
            if (n >= 0 && n <= 5) return n;
        } catch (NumberFormatException ignored) {
        }
        return 1;
    }

    private static String displayName(String uid, @Nullable String actname) {
        // Falls back from the remark name to the event's actname to the uid, then trims and caps
        // the result at 8 code points plus an ellipsis, so a 10-character name shows its first 8.
        // Counting code points keeps surrogate pairs whole.
        String name = ChatSettings.remarkNames.get(uid);
        if (TextUtils.isEmpty(name)) name = actname;
        if (TextUtils.isEmpty(name)) name = uid;
        name = name.trim();
        int cp = name.codePointCount(0, name.length());
        if (cp > 8) name = name.substring(0, name.offsetByCodePoints(0, 8)) + "…";
        return name;
    }

    private void clearAll() {
        if (statesByChat.isEmpty()) return;
        // Keys are copied before clearing so each chat that had state is still notified and can
        // blank its line.
        List<String> keys = new ArrayList<>(statesByChat.keySet());
        statesByChat.clear();
        for (String k : keys) notifyListeners(k);
    }

    // ────────────────────────── 心跳 ──────────────────────────

    private void scheduleTick() {
        if (scheduled) return;
        scheduled = true;
        handler.postDelayed(clearTask, TICK_MS);
    }

    private void tick() {
        // Cleared first so the scheduleTick at the end can post the next tick.
        scheduled = false;
        long now = SystemClock.elapsedRealtime();
        dotPhase = (dotPhase + 1) % 3;  // 末位省略号循环 0 / 1 / 2 帧

        // ConcurrentModification snapshot
        for (String chatKey : new ArrayList<>(statesByChat.keySet())) {
            ChatTypingState st = statesByChat.get(chatKey);
            if (st == null) continue;
            Iterator<TyperEntry> it = st.typers.values().iterator();
            while (it.hasNext()) {
                TyperEntry e = it.next();
                if (e.expiresAt <= now) it.remove();
            }
            if (st.typers.isEmpty()) statesByChat.remove(chatKey);
            // Notifies each chat on every tick even when nothing expired, because the dot phase
            // changed.
            notifyListeners(chatKey);
        }
        // 仍有占位态 ⇒ 继续心跳驱动末位省略号动画 + 过期扫描
        if (!statesByChat.isEmpty()) scheduleTick();
    }

    // ────────────────────────── 文案 ──────────────────────────

    /**
     * 取当前 chatlinkid 的「输入中」文案；无人输入或开关关闭时返回 null。
     * 单聊只显示动作文案；群聊按人数拼接名字，动作类型取第一个。
     *
     * @param chatlinkid 聊天主键
     * @param color      文字色；0 表示不染色
     */
    @Nullable
    public CharSequence getTypingText(@NonNull Context ctx,
                                      @Nullable String chatlinkid,
                                      int color) {
        if (chatlinkid == null || !ChatSettings.FeatureFlags.isTypingEnabled()) return null;
        ChatTypingState st = statesByChat.get(chatlinkid);
        // The isEmpty check guarantees that it.next() below has an element.
        if (st == null || st.typers.isEmpty()) return null;

        Iterator<TyperEntry> it = st.typers.values().iterator();
        // LinkedHashMap keeps first-arrival order, and refreshing an existing uid does not move
        // it, so first is the earliest typer still present. Its action picks the verb for the
        // whole line.
        TyperEntry first = it.next();
        String verb = ctx.getString(typingActionRes(first.action));

        String base;
        int size = st.typers.size();
        if (st.group) {
            if (size == 1) {
                base = ctx.getString(R.string.typing_group_one, first.name, verb);
            } else if (size == 2) {
                TyperEntry second = it.next();
                base = ctx.getString(R.string.typing_group_two, first.name, second.name, verb);
            } else {
                // Three or more typers show the first name plus the total count; 4 typers fill the
                // many-string with the first name and 4.
                base = ctx.getString(R.string.typing_group_many, first.name, size, verb);
            }
        } else {
            base = verb;
        }
        // 文案 + 末位省略号，整段按 color 染色
        SpannableStringBuilder sb = new SpannableStringBuilder(base).append("...");
        if (color != 0) {
            sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 末位省略号相位动画：dotPhase 0/1/2 对应可见 1/2/3 个点
        int visibleDots = dotPhase + 1;
        // Hidden dots stay in the text but are transparent, so the line width does not jump. Phase
        // 0 hides the last two dots, phase 1 the last one, and phase 2 adds no span.
        if (visibleDots < 3) {
            sb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),
                    base.length() + visibleDots,
                    sb.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @StringRes
    private static int typingActionRes(int action) {
        // 1, and any other value, map to the plain typing text.
        switch (action) {
            case 2:
                return R.string.typing_action_record;
            case 3:
                return R.string.typing_action_photo;
            case 4:
                return R.string.typing_action_video;
            case 5:
                return R.string.typing_action_file;
            default:
                return R.string.typing_action_typing;
        }
    }

    public void addListener(TypingListener l) {
        // A duplicate registration is ignored, so a listener is called once per change.
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(TypingListener l) {
        listeners.remove(l);
    }

    // ────────────────────────── 送达 ──────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTioStateEvent(StateEvent e) {
        if (e == null) return;
        switch (e.state) {
            case DISCONNECT:
            case ERROR:
                // 链路断开时所有占位态作废
                clearAll();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxFriendChatNtf(WxFriendChatNtf ntf) {
        if (ntf == null) return;
        // 新消息来了，对应 uid 的「输入中」自然终止
        removeTyper(ntf.chatlinkid, String.valueOf(ntf.uid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxGroupChatNtf(WxGroupChatNtf ntf) {
        if (ntf == null) return;
        removeTyper(ntf.chatlinkid, String.valueOf(ntf.f));
    }

    // ────────────────────────── 跨链路 ──────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxUserOperNtf(WxUserOperNtf ntf) {
        if (ntf == null) return;
        if (ntf.oper != 56) return;
        // 开关关闭时不处理
        if (!ChatSettings.FeatureFlags.isTypingEnabled()) return;

        String chatlinkid = ntf.chatlinkid;
        if (TextUtils.isEmpty(chatlinkid)) return;
        String wxuid = String.valueOf(ntf.uid);
        // Events about the current user's own typing are dropped by comparing the string forms of
        // the uids.
        if (wxuid.equals(String.valueOf(AppSession.getCurrentUid()))) return; // 自己在输入，不显示

        int action = parseAction(ntf.operbizdata);
        // Action 0 means stop, so the entry is removed at once instead of waiting for expiry.
        if (action == 0) {
            removeTyper(chatlinkid, wxuid);
            return;
        }

        ChatTypingState st = statesByChat.get(chatlinkid);
        if (st == null) {
            st = new ChatTypingState();
            statesByChat.put(chatlinkid, st);
        }
        // chatmode 2 或以 "-" 开头的 chatlinkid 视为群聊
        st.group = ntf.chatmode == 2
                || chatlinkid.startsWith("-");
        // An existing entry is updated in place, so the uid keeps its position in the display
        // order.
        TyperEntry e = st.typers.get(wxuid);
        if (e == null) {
            e = new TyperEntry();
            st.typers.put(wxuid, e);
        }
        e.action = action;
        e.name = displayName(wxuid, ntf.actname);
        // Each event restarts the 6s deadline on the monotonic elapsedRealtime clock, so
        // wall-clock changes do not affect expiry.
        e.expiresAt = SystemClock.elapsedRealtime() + EXPIRY_MS;
        notifyListeners(chatlinkid);
        // Starts the tick if idle; does nothing when one is already pending.
        scheduleTick();
    }

    // ────────────────────────── 生命周期 ──────────────────────────

    /** 握手响应：清空所有输入状态。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxHandshakeResp(WxHandshakeResp r) {
        clearAll();
    }
}
