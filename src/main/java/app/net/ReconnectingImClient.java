/*
 * Keeps an instant-messaging connection alive by layering a reconnection policy over BaseIMClient:
 * after each failure a Backoff decides whether to retry after a delay, move to the next server
 * line, race the other lines in parallel, or stop. Network changes from NetworkWatcher, foreground
 * and background transitions, and dead-link reports from ConnMonitor all feed the same main-thread
 * Handler. That Handler posts and cancels the reconnect, link-check and foreground-check
 * runnables. A round counter makes line-race results stale once a new round starts, and the
 * sessionReady flag set by the handshake reply gates sending and link checks. Listeners tell the
 * app about line switches, link trouble, rate-limited quality reports and kick-outs.
 */
package app.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.client.BaseIMClient;
import com.nortanex.imclient.client.IMConfig;
import com.nortanex.imclient.client.IMState;
import com.nortanex.imclient.event.AppStatusEvent;
import com.nortanex.imclient.event.ConnSnapshot;
import com.nortanex.imclient.event.ImEventDispatcher;
import com.nortanex.imclient.model.ImLine;
import com.nortanex.imclient.model.body.HeartbeatProbe;
import com.nortanex.imclient.model.body.MsgTip;
import com.nortanex.imclient.model.body.wx.WxFriendErrorNtf;
import com.nortanex.imclient.model.body.wx.WxSessionOperReq;
import com.nortanex.imclient.model.body.wx.WxUpdateTokenReq;
import com.nortanex.imclient.model.body.wx.WxUpdateTokenResp;
import com.nortanex.imclient.quality.Backoff;
import com.nortanex.imclient.quality.ConnMonitor;
import com.nortanex.imclient.quality.LineRacer;
import com.nortanex.imclient.quality.NetworkWatcher;
import com.nortanex.imclient.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The constructor registers an app-status listener and a network watcher, so each instance needs
 * release() to unregister them. Subclasses may override the empty status, log and
 * reconnect-cancelled hooks.
 */
public abstract class ReconnectingImClient extends BaseIMClient {

    /**
     * Counts consecutive connect failures and turns each one into a Decision. updateLines sets its
     * free retries, and startNewRound resets it.
     */
    private final Backoff reconnectTracker = new Backoff();
    /**
     * True from the 600 reply until a disconnect, an error or a dead-link report. While false,
     * sendPacket refuses everything except 599, and link checks stay armed.
     */
    private boolean sessionReady;
    /**
     * Holds the last session operation sent with oper "1", so it can be sent again after every
     * later handshake. An oper "2" request clears it.
     */
    private WxSessionOperReq pendingSessionOper = null;
    private boolean disconnectInBackground = false;
    private KickOutListener kickOutListener;
    private TokenHolder handshake;
    /**
     * Returned by getEncoder and set to null by release.
     */
    private PacketDecoderImpl packetBuffer = new PacketDecoderImpl();
    private JsonCodec stateTracker;
    private EventPoster eventDispatcher;

    private LineSwitchListener lineSwitchListener;
    private LinkTroubleListener linkTroubleListener;
    private ReportListener reportListener;

    private final ConnMonitor linkMonitor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because handlePacketReceived, which hands work to the main thread through
     * runOnMainThread, reads it.
     */
    private volatile boolean networkAvailable;
    /**
     * Holds the elapsedRealtime at which the network went down, or -1 while online or when that
     * moment is unknown.
     */
    private long offlineSinceMs = -1;
    /**
     * Incremented by startNewRound. Line-race results carry the round they started in and are
     * dropped if it no longer matches.
     */
    private int connectRound = 0;
    /**
     * Holds the elapsedRealtime of the last report passed to reportListener, or -1 if none has
     * been sent.
     */
    private long lastReportMs = -1;
    /**
     * Holds the usable lines, primary lines first. Positions are reported 1-based by
     * getCurrentLineIndex.
     */
    private final List<ImLine> lines = new ArrayList<>();
    private String lastReason = "";

    /**
     * Armed for 10 s by scheduleLinkCheck. If the session is still not ready and the network
     * checks out when it fires, the app layer is asked to probe its API entry.
     */
    private final Runnable linkCheckTask = new Runnable() {
        @Override
        public void run() {
            if (getConfig() == null || sessionReady) {
                return;
            }
            if (!ensureNetworkAvailable("长连接检查前复查")) {
                return;
            }
            notifyLinkTrouble(lastReason + "后长连接10s没连上");
        }
    };

    private final NetworkWatcher networkProbe;
    /**
     * Posted with the Backoff delay by handleDisconnect after a non-manual failure. It does
     * nothing if logged out, offline, or if another path has already started connecting.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (getConfig() == null) {
                return;
            }
            if (!ensureNetworkAvailable("")) {
                return;
            }
            IMState state = getState();
            if (state == IMState.CONNECTING || state == IMState.CONNECTED) {
                return;
            }
            connect();
        }
    };

    /**
     * Lets ConnMonitor read connection state, send probes, report a dead link, and publish quality
     * events without holding the client itself.
     */
    private final ConnMonitor.MonitorHost qualityCallback = new ConnMonitor.MonitorHost() {
        @Override
        public boolean isConnected() {
            return sessionReady;
        }

        @Override
        public boolean canSendProbe(long pong) {
            // Goes through sendPacket, so the probe is refused and false is returned until the
            // handshake completes.
            return sendPacket(ChatMessageFactory.createProbe(pong));
        }

        @Override
        public void onConnectionDead(String reason) {
            // The flag is cleared before handleDisconnect runs, so no sends slip through while the
            // link is torn down.
            sessionReady = false;
            linkMonitor.reconnect(reason);
            handleDisconnect(null, true, reason);
        }

        @Override
        public IMState getState() {
            return ReconnectingImClient.this.getState();
        }

        @Override
        public void publish(Object quality) {
            getEventDispatcher().post(quality);
        }

        @Override
        public void log(String message) {
            onLogMessage(message);
        }

        @Override
        public int getLineIndex() {
            return getCurrentLineIndex();
        }

        @Override
        public int getLineCount() {
            return lines.size();
        }
    };

    /**
     * While offline and in the foreground, re-checks the network every 3 s through
     * scheduleForegroundCheck. Once hasInternet reports up, it starts a fresh round.
     */
    private final Runnable foregroundCheckTask = new Runnable() {
        @Override
        public void run() {
            if (networkAvailable) {
                return;
            }
            if (ensureNetworkAvailable("")) {
                startNewRoundAndReconnect("前台复查发现有网");
                return;
            }
            scheduleForegroundCheck();
        }
    };

    private final Utils.OnAppStatusChangedListener appStatusListener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            LoggerUtils.info(String.format(Locale.getDefault(), "OnAppStatusChangedListener # onForeground (%s)", activity));
            onEnterForeground(activity);
            // A fresh reading that disagrees with the cached flag is applied as a correction,
            // which may be reported as a misjudgement. A reading that agrees and is down starts
            // the 3 s polling.
            boolean up = networkProbe.hasInternet();
            if (up != networkAvailable) {
                onNetworkStateChanged(up, "", up);
            } else if (!up) {
                scheduleForegroundCheck();
            }
            linkMonitor.setForeground(true);
            // Returning to the foreground starts a new round even after the Backoff has stopped
            // retrying.
            startNewRoundAndReconnect("");
            scheduleLinkCheck("");
        }

        @Override
        public void onBackground(Activity activity) {
            LoggerUtils.info(String.format(Locale.getDefault(), "OnAppStatusChangedListener # onBackground (%s)", activity));
            onEnterBackground(activity);
            linkMonitor.setForeground(false);
            // Polling is for foreground use only, so it stops here. scheduleForegroundCheck would
            // not re-arm it while in the background.
            mainHandler.removeCallbacks(foregroundCheckTask);
            if (disconnectInBackground) {
                disconnect();
            }
        }
    };

    public ReconnectingImClient() {
        // Watcher callbacks go through onNetworkProbe. The initial reading seeds networkAvailable
        // and, when offline, the offline start time.
        networkProbe = new NetworkWatcher(
                Utils.getApp(),
                (up, trusted, reason) -> {
                    onNetworkProbe(up, trusted, reason);
                });
        networkAvailable = networkProbe.hasInternet();
        if (!networkAvailable) {
            offlineSinceMs = SystemClock.elapsedRealtime();
        }
        linkMonitor = new ConnMonitor(qualityCallback, isAppForeground(), networkAvailable);
        // Passes false to setReconnect. Retries in this class come from handleDisconnect and the
        // new-round methods.
        setReconnect(false);
        addCallback(new ImEventDispatcher());
        AppUtils.registerAppStatusChangedListener(appStatusListener);
        networkProbe.register();
    }

    protected void onStatusMessage(String text) {
    }

    protected void onLogMessage(String text) {
    }

    protected void onReconnectCancelled() {
    }

    private void reconnectAfterSendFailure() {
        startNewRoundAndReconnect("发消息时没连着");
    }

    /**
     * Called after a handshake succeeded while the network was flagged offline. The handshake
     * proves connectivity, so the flag is corrected as a misjudgement.
     */
    private void retryIfOffline() {
        if (!networkAvailable) {
            onNetworkStateChanged(true, "", true);
        }
    }

    /**
     * LineRacer may call back on another thread, so the result is handed to the main thread with
     * the round that started the race.
     */
    private void postLineResult(int round, ImLine line, String failure) {
        runOnMainThread(() -> handleLineResult(round, failure, line));
    }

    /**
     * Example: a race begins in round 4, then the app returns to the foreground and round 5
     * starts. The round-4 result arrives, fails the round check and is dropped.
     */
    private void handleLineResult(int round, String failure, ImLine winner) {
        // A result from an older round or after logout is discarded
        if (round != connectRound || getConfig() == null) {
            Log.i("", "并行选线结果作废：已开新一轮 / 已登出（" + failure + "");
            return;
        }
        IMState state = getState();
        if (state == IMState.CONNECTING
                || (state == IMState.CONNECTED && sessionReady)) {
            Log.i("", "并行选线结果不用：别处已经在连（" + failure + "");
            return;
        }
        // With no winner, it falls back to the next line in order instead of staying on the failed
        // one.
        if (winner != null) {
            switchToLine(winner, "并行选线胜出（" + failure + "");
        } else {
            String msg = "并行选线都没连上（" + failure + "），按顺序换下一条";
            Log.w("", msg);
            onLogMessage(msg);
            switchToSelectedLine();
        }
        if (!ensureNetworkAvailable("")) {
            return;
        }
        connect();
    }

    /**
     * Builds a new config from the target's host, port and SSL flag, while keeping the current
     * timeout and intervals.
     */
    private void switchToLine(ImLine target, String reason) {
        IMConfig config = getConfig();
        if (config == null) {
            return;
        }
        IMConfig next = new IMConfig
                .IMConfigBuilder(target.host, target.port)
                .setTimeout(config.getTimeout())
                .setReconnectInterval(config.getReconnectInterval())
                .setHeartBeatInterval(config.getHeartBeatInterval())
                .setOpenSsl(target.openSsl)
                .build();

        // Calls the base setConfig directly. The override here would start a new round, which
        // would wipe the failure count and invalidate running races.
        super.setConfig(next);

        // The old address is read from the previous config, while the index is computed after the
        // switch, so it shows the new line's position.
        String msg = "" + config.getRemoteIp() + ":" + config.getRemotePort() + " " + reason + "" + target + "" + getCurrentLineIndex() + "/" + lines.size() + "";
        Log.w("", msg);
        onLogMessage(msg);

        linkMonitor.publish();
        // The listener is copied to a local and its exceptions are swallowed, so app code cannot
        // break line switching.
        LineSwitchListener listener = lineSwitchListener;
        if (listener != null) {
            try {
                listener.onImLineSwitched(target);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Central failure policy. manual is true when ConnMonitor declared the link dead and the
     * socket must be torn down here. It is false for errors the base client reported.
     */
    private void handleDisconnect(Exception cause, boolean manual, String reason) {
        // Cancels any queued retry first, so at most one reconnectTask is pending.
        mainHandler.removeCallbacks(reconnectTask);

        if (getConfig() == null) {
            LoggerUtils.info("不重连：没有服务器配置（未登录 / 已登出 / 被踢）");
            return;
        }
        if (cause instanceof RuntimeException) {
            LoggerUtils.info("不重连：运行时异常 " + cause);
            return;
        }

        // A failure while offline is not counted. The pending marker is cleared and nothing is
        // scheduled, and recovery waits for onNetworkProbe or the foreground check.
        if (!ensureNetworkAvailable("")) {
            reconnectTracker.clearPending();
            Log.i("", "断线时手机没网：不计失败、不重试，等网络恢复（" + reason + "");
            if (manual) {
                sessionReady = false;
                super.disconnect();
            }
            return;
        }

        Backoff.Decision step =
                reconnectTracker.onFailure(SystemClock.elapsedRealtime());

        // First failure with other lines available: race them instead of retrying this one
        if (step.switchLine
                && step.failures == 1
                && !step.stop
                && lines.size() >= 2) {
            // No retry is scheduled here. The race result in handleLineResult decides which line
            // to connect to.
            probeOtherLines(manual, reason);
            return;
        }

        // From the second failure on, or when only one line exists, lines are switched one by one
        // in list order.
        if (step.switchLine) {
            switchToSelectedLine();
        }

        // From the third failure on, every further failure notifies the app layer again.
        if (step.failures >= 3) {
            notifyLinkTrouble("长连接重连失败×" + step.failures);
        }

        // After stopping, only a new round restarts connecting: returning to the foreground, the
        // network coming back, reconnectNow, or a new config.
        if (step.stop) {
            String msg = "" + step.failures + " 次）" +
                    "，停止自动重连" +
                    "；等用户点「重新连接」" +
                    "/ 回前台 / 网络恢复（" + reason + "";
            Log.w("", msg);
            onLogMessage(msg);
            linkMonitor.markServerDown(true);
            if (manual) {
                sessionReady = false;
                super.disconnect();
            }
            return;
        }

        // A dead link is reset at once. An error from the base client instead waits step.delayMs;
        // for example, 2500 ms is logged as 2 s because of integer division.
        if (manual) {
            String msg = "" + step.failures + "" + reason + "";
            Log.i("", msg);
            onLogMessage(msg);
            sessionReady = false;
            super.reset();
        } else {
            String msg = "" + step.failures + "" + reason + "" + step.delayMs / 1000L + "";
            Log.i("", msg);
            onLogMessage(msg);
            mainHandler.postDelayed(reconnectTask, step.delayMs);
        }
    }

    /**
     * Runs inline on the main thread and posts otherwise, so all the state above is changed on one
     * thread.
     */
    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Example: a report at minute 0 is delivered, one at minute 9 is dropped, and one at minute 10
     * goes through. The time is stored before the call, so a throwing listener still uses up the
     * slot.
     */
    private void reportQuality(String sig, String detail) {
        ReportListener listener = reportListener;
        if (listener == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // At most one report every ten minutes
        if (lastReportMs >= 0 && now - lastReportMs < 10 * 60_000L) {
            return;
        }
        lastReportMs = now;
        try {
            listener.onReport(sig, detail);
        } catch (Exception ignore) {
        }
    }

    /**
     * Only the commands 602 and 606, when refused, start a new round with a reconnect. Other
     * refused commands are simply dropped.
     */
    private void checkRejectCode(short cmd) {
        if (cmd == 602 || cmd == 606) {
            runOnMainThread(this::reconnectAfterSendFailure);
        }
    }

    public ImPacket createHeartbeatPacket() {
        return ChatMessageFactory.createHeartbeat();
    }

    /**
     * Restarts the 10 s timer, and the reason is kept for the trouble message. Nothing is armed
     * without a linkTroubleListener, since there would be no one to tell.
     */
    private void scheduleLinkCheck(String reason) {
        if (getConfig() == null || sessionReady || linkTroubleListener == null) {
            return;
        }
        lastReason = reason;
        mainHandler.removeCallbacks(linkCheckTask);
        mainHandler.postDelayed(linkCheckTask, 10_000L);
    }

    /**
     * Example: five lines with two unusable leave three, primary first, and setFreeRetries(3) is
     * called.
     */
    private void updateLines(List<ImLine> update) {
        lines.clear();
        int backups = 0;
        for (ImLine line : ImLine.sortPrimaryFirst(update)) {
            if (line.isUsable()) {
                lines.add(line);
                if (line.backup) {
                    backups++;
                }
            }
        }
        reconnectTracker.setFreeRetries(lines.size());
        LoggerUtils.info("" + lines.size() + "" + (backups > 0 ? "" + backups + "" : "") + ": " + lines);
        linkMonitor.publish();
    }

    /**
     * Races every line except the one the current config points at. The round is captured now, so
     * results that arrive after a new round are dropped.
     */
    private void probeOtherLines(boolean manual, String reason) {
        IMConfig config = getConfig();
        List<ImLine> candidates = new ArrayList<>();
        for (ImLine line : lines) {
            if (config == null
                    || !line.matches(config.getRemoteIp(), config.getRemotePort())) {
                candidates.add(line);
            }
        }
        // A dead link is dropped before racing, so the old socket does not compete with the
        // probes.
        if (manual) {
            sessionReady = false;
            super.disconnect();
        }
        int round = connectRound;
        int backup = 0;
        for (ImLine c : candidates) {
            if (c.backup) {
                backup++;
            }
        }
        String msg = "" + reason + "" +
                "），并行探其余 " + candidates.size() + " 条线路选最快的" +
                (backup > 0 ? "" + (candidates.size() - backup) + " 条先探，备用 " + backup + "" : "");
        Log.i("", msg);
        onLogMessage(msg);
        LineRacer.race(candidates, 3000, (winner, summary) -> {
            postLineResult(round, winner, summary);
        });
    }

    /**
     * Any config change, including a null one on logout, starts a new round. This resets the
     * Backoff and invalidates running races.
     */
    private void setServerConfigLater(IMConfig config) {
        startNewRound(config == null ? "" : "");
    }

    private void notifyLinkTrouble(String reason) {
        LinkTroubleListener cb = linkTroubleListener;
        if (cb == null) {
            return;
        }
        Log.i("", "长连接不对劲，让 app 层探一下 API 入口（" + reason + "");
        try {
            cb.onLinkTrouble(reason);
        } catch (Exception ignore) {
        }
    }

    /**
     * switchUnstable marks a correction: the cached "offline" was found wrong by a direct check,
     * rather than by a watcher event.
     */
    private void onNetworkStateChanged(boolean up, String reason, boolean switchUnstable) {
        // A correction right after a network event is not treated as a misjudgement
        if (switchUnstable && networkProbe.wasEventWithin(3000L)) {
            switchUnstable = false;
        }
        boolean wasUp = networkAvailable;
        networkAvailable = up;
        networkProbe.setConnected(up);
        linkMonitor.setNetworkUp(up);
        long now = SystemClock.elapsedRealtime();
        if (up) {
            mainHandler.removeCallbacks(foregroundCheckTask);
            // Example: offline since 10000 ms and up at 25000 ms gives 15000 ms, which is logged
            // as 15.
            if (!wasUp) {
                long offline =
                        offlineSinceMs < 0 ? -1 : now - offlineSinceMs;
                offlineSinceMs = -1;
                String msg = (switchUnstable ? "纠正误判：记着没网其实有网（" : "") +
                        reason +
                        "），记成没网持续 " +
                        (offline < 0 ? "?" : offline / 1000 + "");
                Log.i("", msg);
                onLogMessage(msg);
                if (switchUnstable) {
                    reportQuality("判成没网其实有网（" + reason + "", msg +
                            "" + isAppForeground() +
                            "" + getState() +
                            "" + sessionReady);
                } else if (offline >= 3000 && sessionReady
                        && getConfig() != null
                        && !"".equals(reason)) {
                    reconnectNowAsync(offline / 1000 + "s 后恢复，旧连接作废");
                }
            }
        } else {
            // The offline start time is recorded only on the up-to-down transition. Any backoff
            // retry is cancelled, because connecting cannot succeed without a network.
            if (wasUp) {
                offlineSinceMs = now;
                onLogMessage("网络不可用（" + reason + "");
            }
            mainHandler.removeCallbacks(reconnectTask);
            scheduleForegroundCheck();
        }
    }

    /**
     * Handles a change reported by NetworkWatcher. Coming up starts a fresh round and arms a link
     * check. Going down tells the subclass that reconnecting is cancelled.
     */
    private void onNetworkProbe(boolean up, boolean trusted, String reason) {
        String flag =
                (up ? (trusted ? "" : "") : "");
        LoggerUtils.info("" + flag + "" + reason + "");
        if (up) {
            onStatusMessage(flag + "" + reason + "");
            onNetworkStateChanged(true, reason, false);
            startNewRoundAndReconnect("" + flag + ": " + reason);
            scheduleLinkCheck("");
        } else {
            onReconnectCancelled();
            onNetworkStateChanged(false, reason, false);
        }
    }

    /**
     * Returns the 1-based position of the line matching the current address, or 0 when there is no
     * config or no line matches. Example: with lines A, B, C and config at B, it returns 2.
     */
    private int getCurrentLineIndex() {
        IMConfig config = getConfig();
        if (config == null) {
            return 0;
        }
        for (int i = 0; i < lines.size(); i++) {
            ImLine line = lines.get(i);
            if (line != null && line.matches(config.getRemoteIp(), config.getRemotePort())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * findNextLine picks the line after the current address. A null result leaves the config
     * unchanged.
     */
    private void switchToSelectedLine() {
        IMConfig config = getConfig();
        if (config == null) {
            return;
        }
        ImLine next = ImLine.findNextLine(lines, config.getRemoteIp(), config.getRemotePort());
        if (next == null) {
            return;
        }
        switchToLine(next, "");
    }

    /**
     * Incrementing the round invalidates in-flight races, and the Backoff reset clears both the
     * failure count and the stopped state.
     */
    private void startNewRound(String reason) {
        mainHandler.removeCallbacks(reconnectTask);
        connectRound++;
        if (reconnectTracker.getFailures() > 0 || reconnectTracker.isGiveUp()) {
            Log.i("",
                    "新一轮重连（" + reason + "");
        }
        reconnectTracker.reset();
        linkMonitor.markServerDown(false);
    }

    /**
     * Skips connect() when the base state is already CONNECTING or CONNECTED, so existing
     * connection attempts are not doubled.
     */
    private void startNewRoundAndReconnect(String reason) {
        if (getConfig() == null) {
            return;
        }
        startNewRound(reason);
        if (!ensureNetworkAvailable("新一轮前复查")) {
            return;
        }
        IMState state = getState();
        if (state == IMState.CONNECTING || state == IMState.CONNECTED) {
            return;
        }
        Log.i("", "" + reason + "");
        connect();
    }

    /**
     * Forces a fresh connection even while CONNECTED, but leaves an attempt already in progress
     * untouched.
     */
    private void reconnectNow(String reason) {
        if (getConfig() == null) {
            LoggerUtils.info("reconnectNow 忽略：没有服务器配置（未登录 / 已登出）(" + reason + ")");
            return;
        }
        startNewRound(reason);
        if (getState() == IMState.CONNECTING) {
            LoggerUtils.info("reconnectNow：正在连接中，不打断 (" + reason + ")");
            return;
        }

        sessionReady = false;
        linkMonitor.reconnect(reason);
        super.reset();
    }

    /**
     * A cached "up" is trusted as it is. A cached "down" is checked against the watcher, and if
     * that now reports internet, the flag is corrected as a misjudgement.
     */
    private boolean ensureNetworkAvailable(String reason) {
        if (networkAvailable) {
            return true;
        }
        if (!networkProbe.hasInternet()) {
            return false;
        }
        onNetworkStateChanged(true, reason, true);
        return true;
    }

    /**
     * Any exception from AppUtils is treated as background.
     */
    private static boolean isAppForeground() {
        try {
            return AppUtils.isAppForeground();
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Cancels first, so repeated calls keep a single 3 s check pending.
     */
    private void scheduleForegroundCheck() {
        mainHandler.removeCallbacks(foregroundCheckTask);
        if (!networkAvailable && isAppForeground()) {
            mainHandler.postDelayed(foregroundCheckTask, 3000L);
        }
    }

    /**
     * The base config is set immediately, while the round reset happens on the main thread.
     */
    @Override
    public void setConfig(IMConfig config) {
        super.setConfig(config);
        runOnMainThread(() -> setServerConfigLater(config));
    }

    /**
     * The flag is cleared before the base handler runs. The Backoff policy then applies with
     * manual false, so a retry is delayed rather than reset at once.
     */
    @Override
    public void onError(Exception cause) {
        sessionReady = false;
        super.onError(cause);
        linkMonitor.restart();
        handleDisconnect(cause, false, "" + (cause == null ? "null" : cause.getClass().getSimpleName()));
    }

    protected void onEnterBackground(Activity activity) {
        new EventBusPoster().post(new AppStatusEvent(true));
    }

    public void setLines(List<ImLine> update) {
        runOnMainThread(() -> updateLines(update));
    }

    public void setLineSwitchListener(LineSwitchListener listener) {
        lineSwitchListener = listener;
    }

    public void setLinkTroubleListener(LinkTroubleListener listener) {
        linkTroubleListener = listener;
    }

    public void setReportListener(ReportListener listener) {
        reportListener = listener;
    }

    public void setKickOutListener(KickOutListener listener) {
        kickOutListener = listener;
    }

    public boolean isSessionReady() {
        return sessionReady;
    }

    /**
     * Created lazily on first use, and set back to null by release.
     */
    public JsonCodec getStateTracker() {
        if (stateTracker == null) {
            stateTracker = new GsonJsonCodec();
        }
        return stateTracker;
    }

    /**
     * The base client's packet factory returns heartbeat packets.
     */
    @Override
    public Packet createPacket() {
        return createHeartbeatPacket();
    }

    @Override
    public PacketChannel<ImPacket> getDecoder() {
        return new PacketChannelImpl();
    }

    @Override
    public void onPacketReceived(Packet packet) {
        handlePacketReceived((ImPacket) packet);
    }

    @Override
    public PacketDecoder<ImPacket> getEncoder() {
        return packetBuffer;
    }

    /**
     * Logs the result of Preconditions.describe before storing. Null is accepted, and a null
     * holder makes onConnected and sendTokenUpdate skip the token step.
     */
    public void setHandshake(TokenHolder handshake) {
        String msg = Preconditions.describe(handshake, "TioHandshake null");
        LoggerUtils.debug(msg);
        this.handshake = handshake;
    }

    @Override
    public ProtocolFactory getFrameHandler() {
        return new ProtocolFactoryImpl();
    }

    /**
     * Updates this class's state, then calls the base handler. The monitor is told about the
     * handshake only afterwards.
     */
    public void handlePacketReceived(ImPacket packet) {
        short command = packet.getCommand();
        Object body = packet.getBody();

        // 600: handshake answered, the session is ready
        if (command == 600) {
            sessionReady = true;
            if (!networkAvailable) {
                runOnMainThread(this::retryIfOffline);
            }
            // Resends the remembered session operation now that sendPacket allows non-handshake
            // packets.
            WxSessionOperReq pending = pendingSessionOper;
            if (pending != null) {
                sendPacket(ChatMessageFactory.create(pending));
            }
        } else if (command == 790) {
            if (body instanceof HeartbeatProbe) {
                HeartbeatProbe heartbeat = (HeartbeatProbe) body;
                linkMonitor.onProbeReceived(heartbeat);
            }
        } else if (command == 701) {
            WxFriendErrorNtf error = (WxFriendErrorNtf) body;
            if (error.getCode() == WxFriendErrorNtf.Code.KICK_OUT) {
                KickOutListener listener = kickOutListener;
                if (listener != null) {
                    listener.onKickOut(error.msg, error.isForced());
                }
            }
        } else if (command == 16) {
            // A tip with code 1 is passed on as a non-forced kick-out.
            MsgTip tip = (MsgTip) body;
            if (tip.code == 1) {
                KickOutListener listener = kickOutListener;
                if (listener != null) {
                    listener.onKickOut(tip.msg, false);
                }
            }
        } else if (command == 761) {
            WxUpdateTokenResp resp = (WxUpdateTokenResp) body;
            String msg = "" + resp.getClass().getSimpleName();
            LoggerUtils.debug(msg);
        }
        super.onPacketReceived(packet);

        if (command == 600) {
            linkMonitor.handshake();
        }
    }

    @Override
    public void onPacketSent(Packet packet) {
        handlePacketSent((ImPacket) packet);
    }

    /**
     * Logs the body type of token update requests, then hands every packet to the base handler.
     */
    public void handlePacketSent(ImPacket packet) {
        short command = packet.getCommand();
        Object body = packet.getBody();

        // 760: token update request
        if (command == 760) {
            WxUpdateTokenReq update = (WxUpdateTokenReq) body;
            String msg = "" + update.getClass().getSimpleName();
            LoggerUtils.debug(msg);
        }

        super.onPacketSent(packet);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        // Health monitoring starts with each connection attempt, and onDisconnected and onError
        // restart it.
        linkMonitor.start();
    }

    /**
     * Callable from any thread; the work runs on the main thread.
     */
    public void reconnectNowAsync(String reason) {
        runOnMainThread(() -> reconnectNow(reason));
    }

    public void setDisconnectInBackground(boolean enable) {
        disconnectInBackground = enable;
        LoggerUtils.info(String.format(Locale.getDefault(),
                "%s [App进入后台，自动断开连接]",
                enable ? "" : ""));
    }

    /**
     * Passes the tag to ConnMonitor.probe.
     */
    public void recordEvent(String tag) {
        linkMonitor.probe(tag);
    }

    @Override
    public void onConnected() {
        // The pending token is sent right after the socket connects, before the base handler runs.
        TokenHolder handshake = this.handshake;
        if (handshake != null) {
            sendTokenUpdate(handshake.getPendingToken());
        }
        super.onConnected();
        linkMonitor.refresh();
        // Marks an attempt as pending in the Backoff; handleDisconnect clears that mark when a
        // failure happens while offline.
        reconnectTracker.markPending(SystemClock.elapsedRealtime());
    }

    protected void onEnterForeground(Activity activity) {
        new EventBusPoster().post(new AppStatusEvent(false));
    }

    @Override
    public void onDisconnected() {
        sessionReady = false;
        super.onDisconnected();
        linkMonitor.restart();
    }

    /**
     * Unregisters the app-status listener and network watcher and cancels the foreground check,
     * then drops the codec, handshake holder, kick-out listener and dispatcher references.
     */
    public void release() {
        super.pause();
        super.onTimeout();
        packetBuffer = null;
        handshake = null;
        kickOutListener = null;
        eventDispatcher = null;
        stateTracker = null;
        AppUtils.unregisterAppStatusChangedListener(appStatusListener);
        networkProbe.unregister();
        mainHandler.removeCallbacks(foregroundCheckTask);
    }

    /**
     * The new token is always stored in the holder, but a request carrying both tokens is sent
     * only when an old token existed. The request goes through ImClient's shared instance.
     */
    public void sendTokenUpdate(String token) {
        String oldToken = null;
        TokenHolder holder = handshake;
        if (holder != null) {
            oldToken = holder.getToken();
            handshake.setToken(token);
        }
        if (oldToken != null) {
            WxUpdateTokenReq request = new WxUpdateTokenReq(token, oldToken);
            ImPacket pkt = ChatMessageFactory.create(request, (short) 760);
            ImClient.getInstance().send(pkt);
        }
    }

    @Override
    public boolean send(Packet packet) {
        return sendPacket((ImPacket) packet);
    }

    /**
     * A null packet yields command -1, so the reject check never fires for it.
     */
    public boolean sendPacket(ImPacket packet) {
        boolean allowSend = true;
        if (packet == null) {
            LoggerUtils.info("包为空：不许发送");
            allowSend = false;
        }
        short command = -1;
        Object body = null;
        if (packet != null) {
            command = packet.getCommand();
            body = packet.getBody();
        }
        // A refusal checks the command, so refused 602 or 606 sends start a reconnect.
        if (allowSend && !isConnected()) {
            LoggerUtils.info("没连接：不许发送");
            allowSend = false;
            checkRejectCode(command);
        }
        // Before the handshake only the handshake request (599) may go out
        if (allowSend && !isSessionReady() && command != 599) {
            LoggerUtils.info("没有握手：不是握手请求，不许发送");
            allowSend = false;
            checkRejectCode(command);
        }
        if (!allowSend) {
            return false;
        }
        // 710: session operation, remembered so it can be resent after the next handshake
        if (command == 710) {
            WxSessionOperReq operReq = (WxSessionOperReq) body;
            // Any oper value other than "1" or "2" leaves the remembered request as it is.
            if ("1".equals(operReq.oper)) {
                pendingSessionOper = operReq;
            } else if ("2".equals(operReq.oper)) {
                pendingSessionOper = null;
            }
        }
        return super.send(packet);
    }

    /**
     * Created lazily on first use, and set back to null by release.
     */
    public EventPoster getEventDispatcher() {
        if (eventDispatcher == null) {
            eventDispatcher = new EventBusPoster();
        }
        return eventDispatcher;
    }

    public ConnSnapshot getLinkStats() {
        return linkMonitor.getSnapshot();
    }

    /**
     * Called after the config moves to a different line. Exceptions it throws are swallowed.
     */
    public interface LineSwitchListener {
        void onImLineSwitched(ImLine newLine);
    }

    /**
     * Called when the link check times out and on each failure from the third on. Exceptions it
     * throws are swallowed.
     */
    public interface LinkTroubleListener {
        void onLinkTrouble(String reason);
    }

    /**
     * Receives at most one report per ten minutes. Exceptions it throws are swallowed.
     */
    public interface ReportListener {
        void onReport(String title, String body);
    }
}
