/*
 * Turns successive connection failures into reconnect decisions. onFailure counts failures and
 * answers the first freeRetries - 1 of them (at most 9) with 1-second retries that switch line.
 * After that it backs off exponentially, switches line on every second failure, and stops once the
 * count passes 10. markPending and clearPending bracket a wait, so a failure 30 s or more after
 * the mark starts the count afresh; reset clears everything after a success.
 */
package com.nortanex.imclient.quality;

/**
 * <pre>
 *     desc   : 重连退避策略的纯逻辑：失败计数、退避间隔、切换线路与停止判定
 * </pre>
 */
public final class Backoff {
    /**
     * 退避起始间隔与上限（毫秒）
     */
    public static final long BACKOFF_FIRST = 3000L, BACKOFF_MAX = 30000L;
    /**
     * 退避阶段每连续失败几次切换一次线路
     */
    public static final int BACKOFF_SWITCH = 2;

    /**
     * 第 {@code n} 次退避的重连间隔 ms：n ≤ 1 为 BACKOFF_FIRST，此后指数增长，封顶 BACKOFF_MAX
     * @param n 退避序号
     * @return 间隔（毫秒）
     */
    public static long backoffDelay(int n) {
        // The shift is capped at 10 so it cannot overflow before the min applies; for n = 1..5
        // this gives 3000, 6000, 12000, 24000, then 30000 for every larger n.
        return n <= 1
                ? BACKOFF_FIRST
                : Math.min(BACKOFF_FIRST << Math.min(n - 1, 10), BACKOFF_MAX);
    }

    /**
     * 快速重试的次数：freeRetries - 1，最多 9
     */
    private int maxExponent() {
        // freeRetries is kept at least 1, so this ranges 0..9; with freeRetries = 1 there is no
        // quick-retry phase at all.
        return Math.min(freeRetries - 1, 9);
    }

    /**
     * 某次失败之后的决策
     */
    public static final class Decision {
        /**
         * 累计连续失败次数
         */
        public final int failures;
        /**
         * 下次重连间隔（毫秒），< 0 表示停止
         */
        public final long delayMs;
        /**
         * 超上限，停止重连
         */
        public final boolean stop;
        /**
         * 是否切换线路
         */
        public final boolean switchLine;

        Decision(int failures, long delayMs, boolean stop, boolean switchLine) {
            this.failures = failures;
            this.delayMs = delayMs;
            this.stop = stop;
            this.switchLine = switchLine;
        }

        @Override
        public String toString() {
            return "Decision{failures=" + failures
                    + ", delay=" + delayMs + "ms"
                    + (stop ? ", stop" : "")
                    + (switchLine ? ", switchLine" : "")
                    + '}';
        }
    }

    /**
     * 线路数（决定快速重试次数），至少 1
     */
    private int freeRetries = 1;
    /**
     * 标记时刻（毫秒），-1 表示未标记
     */
    private long pendingSince = -1L;
    /**
     * 是否已放弃重连
     */
    private boolean giveUp = false;
    /**
     * 连续失败次数
     */
    private int failures = 0;
    /**
     * 退避阶段的切线计数
     */
    private int switchCounter = 0;

    /**
     * 设置快速重试依据的次数，至少 1
     */
    public void setFreeRetries(int freeRetries) {
        this.freeRetries = Math.max(1, freeRetries);
    }

    /**
     * 记录标记时刻
     */
    public void markPending(long wallNow) {
        pendingSince = wallNow;
    }

    /**
     * 清除标记
     */
    public void clearPending() {
        pendingSince = -1L;
    }

    /**
     * 一次连接失败后的决策
     */
    public Decision onFailure(long wallNow) {
        // 距标记时刻 ≥ 30s：失败计数清零
        if (pendingSince >= 0 && wallNow - pendingSince >= 30_000) {
            failures = 0;
            switchCounter = 0;
        }
        // The mark is consumed by this failure whether or not it reset the counts, so it affects
        // only one failure.
        pendingSince = -1;

        failures++;
        int maxExponent = maxExponent();
        // 快速重试：1 秒后换线重连
        if (failures <= maxExponent) {
            switchCounter = 0;
            return new Decision(failures, 1000L, false, true);
        }
        // Example with freeRetries = 3: failures 1 and 2 retry after 1000 ms with a switch,
        // failure 3 waits 3000 ms, failure 4 waits 6000 ms and switches, and failure 5 waits 12000
        // ms.
        switchCounter++;
        boolean switchLine = false;
        if (switchCounter >= BACKOFF_SWITCH) {
            switchLine = true;
            switchCounter = 0;
        }
        // 超过 10 次则停止
        if (failures > 10) {
            giveUp = true;
            return new Decision(failures, -1, true, switchLine);
        }
        // The backoff index restarts at 1 right after the quick phase, so backoff begins at
        // BACKOFF_FIRST.
        long delay = backoffDelay(failures - maxExponent);
        return new Decision(failures, delay, false, switchLine);
    }

    /**
     * 清零失败计数与放弃标志
     */
    public void reset() {
        failures = 0;
        switchCounter = 0;
        giveUp = false;
    }

    public boolean isGiveUp() {
        return giveUp;
    }

    public int getFailures() {
        return failures;
    }
}
