/*
 * Watches connection health on the main thread, where every public call except the constructor and
 * getSnapshot is routed by runOnMain. While enabled and connected it probes every 10 s, and each
 * probe arms a 5 s timeout feeding ConnProbeTracker's loss counting; two counted losses in a row
 * report the connection dead to the host. Disconnection is timed from startLossWatch, with a
 * re-check 3050 ms later, until a handshake clears it. Every change ends in publishState, which
 * builds a ConnSnapshot from host, tracker and local flags and hands it to the host only when it
 * differs from the last one.
 */
package com.nortanex.imclient.quality;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.nortanex.imclient.client.IMState;
import com.nortanex.imclient.event.ConnSnapshot;
import com.nortanex.imclient.model.body.HeartbeatProbe;

/**
 * <pre>
 *     desc   : 连接健康监测器。
 *              定时测速（每 10s）、测速包 5s 未回计丢包、断连 3.05s 后刷新状态；
 *              生成连接快照，变化时发布给宿主。
 *              所有公开入口都切到主线程执行。
 * </pre>
 */
public final class ConnMonitor {

    private ConnSnapshot lastSnapshot;

    /**
     * 主线程 Handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MonitorHost host;
    private final ConnProbeTracker probeTracker = new ConnProbeTracker();
    /**
     * 测速超时回调的统一 token，便于一并清除
     */
    private final Object handlerToken = new Object();
    private boolean enabled;
    private boolean networkUp = true;
    /**
     * 开始断连计时的时刻，-1 表示未计时
     */
    private long probeStartedAt = -1L;
    /**
     * Passed to statusOf as its exhausted flag, so while not connected it forces DISCONNECTED
     * without waiting 3 s.
     */
    private boolean serverDown = false;
    /**
     * Self-rescheduling: each run sends a probe and re-posts itself 10 s later, stopping once the
     * monitor is disabled or the host disconnects.
     */
    private final Runnable probeTask = new Runnable() {
        @Override
        public void run() {
            sendProbe("interval");
            scheduleIntervalProbe();
        }
    };
    private final Runnable publishTask = new Runnable() {
        @Override
        public void run() {
            publishState();
        }
    };

    public ConnMonitor(MonitorHost host, boolean enabled, boolean networkUp) {
        this.host = host;
        this.enabled = enabled;
        this.networkUp = networkUp;
    }

    public void start() {
        runOnMain(this::restartLossWatch);
    }

    /**
     * 消费一条测速回包
     */
    public void onProbeReceived(HeartbeatProbe probe) {
        if (probe == null) {
            return;
        }
        runOnMain(() -> onProbeReply(probe));
    }

    /**
     * 强制重连：清空测速状态并开始断连计时
     */
    public void reconnect(String reason) {
        runOnMain(() -> forceReconnect(reason));
    }

    /**
     * 前后台切换：进后台停测速，回前台触发测速
     */
    public void setForeground(boolean foreground) {
        runOnMain(() -> onForegroundChanged(foreground));
    }

    /**
     * 重算并发布状态
     */
    public void refresh() {
        runOnMain(this::publishState);
    }

    /**
     * 请求一次测速（受 2 秒限流）
     */
    public void probe(String reason) {
        runOnMain(() -> requestProbe(reason));
    }

    /**
     * 网络可达变化
     * @param up true=有网 false=无网
     */
    public void setNetworkUp(boolean up) {
        runOnMain(() -> onNetworkChanged(up));
    }

    /**
     * 握手成功：重置测速状态并立即测速
     */
    public void handshake() {
        runOnMain(this::onHandshake);
    }

    /**
     * 设置停止标志
     */
    public void markServerDown(boolean down) {
        runOnMain(() -> setServerDown(down));
    }

    /**
     * 重置测速并开始断连计时
     */
    public void restart() {
        runOnMain(this::restartProbing);
    }

    /**
     * 重算并发布状态
     */
    public void publish() {
        runOnMain(this::publishState);
    }

    /**
     * 返回最近一次发布的快照，尚无则现算
     */
    public ConnSnapshot getSnapshot() {
        // Reads the field without switching threads; before the first publish it builds a snapshot
        // on the caller's thread and does not store it.
        ConnSnapshot s = lastSnapshot;
        return s != null ? s : buildSnapshot();
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs inline, so callers there see its effects at once; from
        // other threads it is queued and runs later in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        handler.post(task);
    }

    /**
     * 前后台切换：进后台停测速，回前台触发测速
     */
    private void onForegroundChanged(boolean foreground) {
        enabled = foreground;
        if (!enabled) {
            cancelIntervalProbe();
            // Timeouts are tagged with handlerToken, so this drops every pending loss check; the
            // untagged interval task is cancelled separately above.
            handler.removeCallbacksAndMessages(handlerToken);
            // 后台期间的未决测速包不再计为丢包
            probeTracker.clearPending();
        } else if (host.isConnected()) {
            triggerProbe("foreground", true);
        }
        publishState();
    }

    /**
     * 非强制测速：距上次发送不足 2 秒则跳过
     */
    private void requestProbe(String reason) {
        triggerProbe(reason, false);
    }

    private void restartProbing() {
        cancelProbes();
        startLossWatch();
        publishState();
    }

    private void triggerProbe(String reason, boolean force) {
        if (!enabled || !host.isConnected()) {
            return;
        }
        long nowElapsed = SystemClock.elapsedRealtime();
        if (probeTracker.hasFreshProbe(nowElapsed)) {
            return;
        }
        // force skips only this 2-second limit: a network recovery 1 s after the last send still
        // probes, but an unanswered probe sent 4 s ago blocks it at the check above.
        if (!force && probeTracker.sinceLastSend(nowElapsed) < 2_000) {
            return;
        }
        sendProbe(reason);
        scheduleIntervalProbe();
    }

    /**
     * 握手成功：重置测速与断连计时，前台时立即测速
     */
    private void onHandshake() {
        cancelProbes();
        // Clearing probeStartedAt and removing publishTask ends disconnection timing, so the next
        // startLossWatch starts a new timer.
        probeStartedAt = -1L;
        handler.removeCallbacks(publishTask);
        publishState();
        if (enabled) {
            sendProbe("handshake");
            scheduleIntervalProbe();
        }
    }

    /**
     * 重置测速并开始断连计时
     */
    private void restartLossWatch() {
        cancelProbes();
        startLossWatch();
        publishState();
    }

    /**
     * 网络可达变化：有网且已连接时触发测速
     */
    private void onNetworkChanged(boolean up) {
        networkUp = up;
        publishState();
        if (up && enabled && host.isConnected()) {
            triggerProbe("network", true);
        }
    }

    private void onProbeReply(HeartbeatProbe probe) {
        // The tracker returns -1 for a t outside what it has sent since its last reset, such as a
        // late reply to a probe sent before cancelProbes.
        long rtt = probeTracker.onReply(
                probe.t,
                SystemClock.elapsedRealtime(),
                System.currentTimeMillis()
        );
        if (rtt < 0) {
            Log.w("TioConn", "忽略不认识的测速回包 t=" + probe.t);
            return;
        }
        Log.d("TioConn", "rtt=" + rtt + "ms "
                + probeTracker.getQuality()
                + (probeTracker.isUnstable() ? " unstable" : ""));
        publishState();
    }

    private void scheduleIntervalProbe() {
        handler.removeCallbacks(probeTask);
        if (enabled && host.isConnected()) {
            handler.postDelayed(probeTask, 10_000);
        }
    }

    private void sendProbe(String reason) {
        if (!enabled || !host.isConnected()) {
            return;
        }
        long nowWall = System.currentTimeMillis();
        // Wall-clock time is offered as the probe's t; the tracker may raise it to keep t
        // increasing, and the returned value is what the host sends and what the timeout matches.
        long seq = probeTracker.onSent(nowWall, SystemClock.elapsedRealtime());
        if (!host.canSendProbe(seq)) {
            // 发不出则撤销记录
            probeTracker.forget(seq);
            return;
        }
        handler.postAtTime(
                new Runnable() {
                    @Override
                    public void run() {
                        onProbeLost(seq);
                    }
                },
                handlerToken,
                SystemClock.uptimeMillis() + 5_000
        );
    }

    /**
     * 测速包 5s 未回：计丢包，连续 2 次判定连接已死，否则立即重测
     */
    private void onProbeLost(long seq) {
        ConnProbeTracker.LossResult result = probeTracker.onLoss(seq);
        // IGNORED covers probes already answered, forgotten or cleared, and any loss before a
        // first reply was measured.
        if (result == ConnProbeTracker.LossResult.IGNORED) {
            return;
        }
        int lossCount = probeTracker.getLossCount();
        String msg = "测速 5 秒无回包，连续丢失 " + lossCount + "/2";
        Log.w("TioConn", msg);
        host.log("ConnMonitor " + msg);
        publishState();
        if (result == ConnProbeTracker.LossResult.DEAD) {
            cancelIntervalProbe();
            host.onConnectionDead("连续 2 次测速无回包，判定连接已死");
        } else {
            // After one loss the monitor re-probes at once instead of waiting 10 s, so a second
            // loss can be detected about 5 s later.
            sendProbe("retry-after-loss");
            scheduleIntervalProbe();
        }
    }

    private void cancelProbes() {
        cancelIntervalProbe();
        handler.removeCallbacksAndMessages(handlerToken);
        probeTracker.reset();
    }

    private void cancelIntervalProbe() {
        handler.removeCallbacks(probeTask);
    }

    private void startLossWatch() {
        // Only the first call starts the timer; later reconnects keep the original start until
        // onHandshake clears it.
        if (probeStartedAt >= 0) {
            return;
        }
        // The 50 ms margin ensures elapsed has reached 3000 ms when publishTask runs at start +
        // 3050 ms, so statusOf then returns DISCONNECTED.
        probeStartedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(publishTask);
        // 断连满 3 秒后重算状态
        handler.postDelayed(publishTask, 3050L);
    }

    private void setServerDown(boolean down) {
        serverDown = down;
        publishState();
    }

    /**
     * 强制重连：清空测速状态并开始断连计时
     */
    private void forceReconnect(String reason) {
        Log.i("TioConn", "强制重连：" + reason);
        host.log("ConnMonitor 强制重连：" + reason);
        cancelProbes();
        startLossWatch();
        publishState();
    }

    private void publishState() {
        ConnSnapshot snapshot = buildSnapshot();
        // Unchanged snapshots are neither stored nor published, and only status or banner changes
        // are logged.
        if (snapshot.sameAs(lastSnapshot)) {
            return;
        }
        if (lastSnapshot == null
                || lastSnapshot.status != snapshot.status
                || lastSnapshot.banner != snapshot.banner) {
            Log.i("TioConn", snapshot + " (imState=" + host.getState() + ")");
        }
        lastSnapshot = snapshot;
        host.publish(snapshot);
    }

    private ConnSnapshot buildSnapshot() {
        boolean connected = host.isConnected();
        long elapsed = (!connected && probeStartedAt >= 0)
                ? SystemClock.elapsedRealtime() - probeStartedAt
                : -1;
        ConnIndicator.Status status = ConnIndicator.statusOf(
                networkUp,
                connected,
                elapsed,
                serverDown
        );
        return new ConnSnapshot(
                status,
                probeTracker.getLastRtt(),
                probeTracker.getQuality(),
                probeTracker.isMeasured(),
                probeTracker.isUnstable(),
                serverDown,
                host.getLineIndex(),
                host.getLineCount()
        );
    }

    /**
     * 监测器的宿主
     */
    public interface MonitorHost {
        boolean isConnected();

        IMState getState();

        int getLineIndex();

        int getLineCount();

        boolean canSendProbe(long seq);

        void onConnectionDead(String reason);

        void log(String msg);

        void publish(Object snapshot);
    }
}
