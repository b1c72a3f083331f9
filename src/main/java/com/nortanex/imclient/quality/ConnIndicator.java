/*
 * Maps raw connection facts to display states. statusOf derives a Status from network
 * reachability, transport state, time spent disconnected and an exhaustion flag. bannerFor, dotFor
 * and pillFor each turn that Status, plus instability, quality or RTT, into the banner, status dot
 * and title pill. isProblem then picks which banners signal trouble.
 */
package com.nortanex.imclient.quality;

/**
 * <pre>
 *     desc   : 连接状态判定与呈现的纯逻辑，不依赖 Android 环境
 * </pre>
 */
public final class ConnIndicator {
    /**
     * 连接状态
     */
    public enum Status {
        CONNECTED, CONNECTING, DISCONNECTED, NO_NETWORK
    }

    /**
     * 顶部状态条
     */
    public enum Banner {
        NONE, DISCONNECTED, STOPPED, NO_NETWORK, UNSTABLE
    }

    /**
     * 连接状态点
     */
    public enum Dot {
        GREEN, YELLOW, RED
    }

    /**
     * 标题栏连接状态胶囊
     */
    public enum Pill {
        RTT, ONLINE, CONNECTING, DISCONNECTED, NO_NETWORK
    }

    /**
     * Status 由网络可达性与连接状态决定。
     *
     * <pre>
     *       网络不可达            → NO_NETWORK
     *       已连接                → CONNECTED
     *       未连接且 exhausted     → DISCONNECTED
     *       未连接且断连 ≥ 3 秒    → DISCONNECTED
     *       其余                  → CONNECTING
     * </pre>
     */
    public static Status statusOf(boolean hasNetwork, boolean transportConnected,
                                  long elapsedDisconnectedMs,
                                  boolean exhausted) {
        if (!hasNetwork) {
            return Status.NO_NETWORK;
        }
        if (transportConnected) {
            return Status.CONNECTED;
        }
        if (exhausted) {
            return Status.DISCONNECTED;
        }
        // A caller with no disconnection timer running passes -1, which stays CONNECTING; for
        // example, 2999 ms gives CONNECTING and 3000 ms gives DISCONNECTED.
        return elapsedDisconnectedMs >= 3000L ? Status.DISCONNECTED : Status.CONNECTING;
    }

    /**
     * 顶部状态条
     */
    public static Banner bannerFor(Status status, boolean unstable, boolean switchExhausted) {
        switch (status) {
            case CONNECTED:
                return unstable ? Banner.UNSTABLE : Banner.NONE;
            case NO_NETWORK:
                return Banner.NO_NETWORK;
            case DISCONNECTED:
                return switchExhausted ? Banner.STOPPED : Banner.DISCONNECTED;
            // CONNECTING shows no banner; only the yellow dot and the CONNECTING pill report it.
            default:
                return Banner.NONE;
        }
    }

    /**
     * 是否属于需要向用户明示的问题态（断开 / 停止 / 不稳定）
     */
    public static boolean isProblem(Banner banner) {
        // NO_NETWORK and NONE are left out, so a missing network does not count as a problem here.
        return banner == Banner.DISCONNECTED
                || banner == Banner.STOPPED
                || banner == Banner.UNSTABLE;
    }

    /**
     * 状态点
     */
    public static Dot dotFor(Status status, long rtt, ConnQuality quality) {
        switch (status) {
            case CONNECTED:
                switch (quality) {
                    case POOR:
                        return Dot.RED;
                    case FAIR:
                        return Dot.YELLOW;
                    case GOOD:
                    // NONE quality (no RTT measured yet) falls through to GREEN, just like GOOD.
                    default:
                        return Dot.GREEN;
                }
            case CONNECTING:
                return Dot.YELLOW;
            case DISCONNECTED:
            case NO_NETWORK:
            default:
                return Dot.RED;
        }
    }

    /**
     * 标题栏胶囊：已连接时有延迟则显示 RTT，否则显示「在线」
     */
    public static Pill pillFor(Status status, long rtt) {
        switch (status) {
            case CONNECTED:
                // A negative rtt means no sample yet, so a fresh connection shows ONLINE instead
                // of a number.
                return rtt >= 0L ? Pill.RTT : Pill.ONLINE;
            case CONNECTING:
                return Pill.CONNECTING;
            case NO_NETWORK:
                return Pill.NO_NETWORK;
            case DISCONNECTED:
            default:
                return Pill.DISCONNECTED;
        }
    }
}
