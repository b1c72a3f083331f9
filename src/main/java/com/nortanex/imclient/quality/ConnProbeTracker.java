/*
 * Keeps the bookkeeping behind connection probes. onSent assigns a strictly increasing t and
 * stores its send time in a pending map capped at 8 entries. onReply turns a matching reply into
 * an RTT and clears the loss state, while onLoss turns an unanswered pending probe into LOST or,
 * on the second in a row, DEAD. Replies and losses both feed a three-entry window for isUnstable,
 * and the latest RTT plus the loss flag drive getQuality.
 */
package com.nortanex.imclient.quality;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 连接测速的纯逻辑：
 *              待回包测速记录 + 丢包计数 + 延迟与质量判定 + 不稳定标志。
 *              无 Android 依赖
 * </pre>
 */
public final class ConnProbeTracker {

    /**
     * 一条测速记录超时时的归因
     */
    public enum LossResult {
        /**
         * 忽略（已回包 / 尚未收到过回包）
         */
        IGNORED,
        /**
         * 计入了一次丢包
         */
        LOST,
        /**
         * 连续第 2 次丢包 → 判定连接已死
         */
        DEAD
    }

    /**
     * 待回包的测速包：t → 发出时的单调时钟
     */
    private final LinkedHashMap<Long, Long> pendingProbes = new LinkedHashMap<>();
    /**
     * 最近 3 次测速结果（true=丢包或 POOR）
     */
    private final ArrayDeque<Boolean> recentLosses = new ArrayDeque<>();
    /**
     * 是否已收到过至少一次回包
     */
    private boolean hasMeasured = false;
    /**
     * 最近一次往返延迟（<0=无）
     */
    private long lastRtt = -1L;
    /**
     * Set by a counted loss and cleared by the next reply; while set, getQuality reports POOR
     * whatever lastRtt holds.
     */
    private boolean inLoss = false;
    /**
     * 连续丢包计数：超时未回包 +1，收到回包清零。2 = 判定连接已死
     */
    private int lossCount = 0;
    /**
     * 最近一次采用的 t，保证单调递增
     */
    private long lastSeq = 0;
    /**
     * 首个发出的 t，早于它的回包忽略
     */
    private long baseSeq = -1;
    /**
     * 上次发测速包的单调时钟
     */
    private long lastSendTime = Long.MIN_VALUE;

    /**
     * 根据往返延迟判定网络质量档
     */
    public static ConnQuality qualityOf(long rtt) {
        if (rtt < 0) {
            return ConnQuality.NONE;
        }
        // Thresholds: up to 299 ms is GOOD, 300 to 999 ms FAIR, 1000 ms and above POOR.
        if (rtt < 300) {
            return ConnQuality.GOOD;
        }
        if (rtt < 1000) {
            return ConnQuality.FAIR;
        }
        return ConnQuality.POOR;
    }

    private void recordOutcome(boolean loss) {
        recentLosses.addLast(loss);
        while (recentLosses.size() > 3) {
            recentLosses.removeFirst();
        }
    }

    /**
     * 记录一次发出的测速包
     * @param seq 测速包的 t
     * @param sentWall 发送时的单调时钟
     * @return 实际采用的 t（不大于上次则取上次 +1）
     */
    public long onSent(long seq, long sentWall) {
        // For example, lastSeq 1000 and an offered t of 1000 gives 1001; reset leaves lastSeq
        // alone, so t keeps rising across resets.
        seq = seq <= lastSeq ? lastSeq + 1 : seq;
        lastSeq = seq;
        if (baseSeq < 0) {
            baseSeq = seq;
        }
        lastSendTime = sentWall;
        pendingProbes.put(seq, sentWall);
        // 只保留最近 8 条
        while (pendingProbes.size() > 8) {
            Iterator<Map.Entry<Long, Long>> it = pendingProbes.entrySet().iterator();
            it.next();
            it.remove();
        }
        return seq;
    }

    /**
     * 消费一次测速回包
     * @param seq 回包带回的 t
     * @param nowElapsed 当前单调时钟
     * @param nowWall 当前墙钟
     * @return 采纳的往返延迟 ms；不认识的回包返回 -1
     */
    public long onReply(long seq, long nowElapsed, long nowWall) {
        // reset clears baseSeq and the next onSent sets it again, so replies to probes sent before
        // a reset fall below it and are rejected.
        if (baseSeq < 0 || seq < baseSeq || seq > lastSeq) {
            return -1;
        }
        Long sentElapsed = pendingProbes.remove(seq);
        long rtt;
        if (sentElapsed != null) {
            rtt = nowElapsed - sentElapsed;
        } else {
            // 无发送记录时用墙钟与 t 作差
            rtt = nowWall - seq;
        }
        // Clamped to at least 1 ms so a measured RTT never collides with the -1 meaning none.
        rtt = rtt < 1 ? 1 : rtt;
        hasMeasured = true;
        lastRtt = rtt;
        inLoss = false;
        lossCount = 0;
        // Example: sent at 50000, reply at 50420 gives 420 ms, FAIR, recorded as a non-loss.
        recordOutcome(qualityOf(rtt) == ConnQuality.POOR);
        return rtt;
    }

    /**
     * 清空全部测速状态
     */
    public void reset() {
        pendingProbes.clear();
        recentLosses.clear();
        hasMeasured = false;
        lastRtt = -1;
        inLoss = false;
        lossCount = 0;
        lastSendTime = Long.MIN_VALUE;
        baseSeq = -1;
    }

    /**
     * 剔除一条待回包记录
     */
    public void forget(long seq) {
        pendingProbes.remove(seq);
    }

    /**
     * 仅清空未决测速包，不动丢包计数与延迟
     */
    public void clearPending() {
        pendingProbes.clear();
    }

    /**
     * 是否有 5 秒内发出的未决测速包
     */
    public boolean hasFreshProbe(long nowElapsed) {
        for (Long sentAt : pendingProbes.values()) {
            if (nowElapsed - sentAt < 5000) {
                return true;
            }
        }
        return false;
    }

    /**
     * 距上次发测速包已过多久；从未发过返回 Long.MAX_VALUE
     */
    public long sinceLastSend(long nowElapsed) {
        return lastSendTime == Long.MIN_VALUE ? Long.MAX_VALUE : nowElapsed - lastSendTime;
    }

    /**
     * 是否已收到过回包
     */
    public boolean isMeasured() {
        return hasMeasured;
    }

    /**
     * 最近一次延迟
     */
    public long getLastRtt() {
        return lastRtt;
    }

    /**
     * 测速包超时：仅当记录仍未决且已收到过回包时计为丢包
     * @param seq 测速包的 t
     */
    public LossResult onLoss(long seq) {
        // A reply, forget, clearPending, reset or eviction removes the entry first, so its timeout
        // is ignored here.
        if (pendingProbes.remove(seq) == null) {
            return LossResult.IGNORED;
        }
        if (!hasMeasured) {
            return LossResult.IGNORED;
        }
        lossCount++;
        inLoss = true;
        recordOutcome(true);
        return lossCount >= 2 ? LossResult.DEAD : LossResult.LOST;
    }

    /**
     * 连续丢包次数
     */
    public int getLossCount() {
        return lossCount;
    }

    /**
     * 当下网络质量档：丢包期返回 POOR，否则按最近延迟判定
     */
    public ConnQuality getQuality() {
        if (inLoss) {
            return ConnQuality.POOR;
        }
        return lastRtt < 0 ? ConnQuality.NONE : qualityOf(lastRtt);
    }

    /**
     * 最近三条记录里 ≥ 2 条为丢包或 POOR 则视为不稳定
     */
    public boolean isUnstable() {
        int poorCount = 0;
        for (Boolean lost : recentLosses) {
            if (lost) {
                poorCount++;
            }
        }
        // For example, the window [loss, 420 ms, 1200 ms] holds two bad entries and counts as
        // unstable.
        return poorCount >= 2;
    }
}
