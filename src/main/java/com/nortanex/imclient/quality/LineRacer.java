/*
 * Picks a reachable server line by timing plain TCP connects. race splits the non-null lines into
 * primary and backup lists and hands them to runRace on a new thread. There all primary lines race
 * at once, and backup lines race only when no primary connects. The callback receives the first
 * line to connect, or null, together with a short log, on that race thread.
 */
package com.nortanex.imclient.quality;

import com.nortanex.imclient.model.ImLine;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 多线路测速
 * </pre>
 */
public final class LineRacer {

    /**
     * 结果回调
     */
    public interface RaceCallback {
        void onResult(ImLine winner, String summary);
    }

    /**
     * 单条线路 TCP 连通测试
     */
    private static ImLine probeLine(ImLine line, int timeoutMs) throws Exception {
        // Only the connect is tested: the socket closes straight away, and a refused or timed-out
        // connect throws, which the race sees as an ExecutionException.
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(line.host, line.port), timeoutMs);
        }
        return line;
    }

    /**
     * 并发探测一组线路，返回最先连通者；全部失败返回 null
     */
    private static ImLine raceLines(List<ImLine> lines, int timeoutMs, long start, StringBuilder log) {
        // One thread per line so every connect starts together; max(1, ...) keeps the size valid
        // for an empty list.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, lines.size()));
        CompletionService<ImLine> ecs = new ExecutorCompletionService<>(pool);

        for (ImLine line : lines) {
            ecs.submit(new Callable<ImLine>() {
                @Override
                public ImLine call() throws Exception {
                    return probeLine(line, timeoutMs);
                }
            });
        }

        ImLine winner = null;
        // Futures arrive in completion order, so failures are logged and skipped until the first
        // success, which wins and ends the loop.
        for (int i = 0; i < lines.size(); i++) {
            try {
                // Each wait allows one second beyond the connect timeout; null means nothing
                // finished in that window and the rest are abandoned.
                Future<ImLine> done = ecs.poll(timeoutMs + 1000L, TimeUnit.MILLISECONDS);
                if (done == null) {
                    log.append("其余超时;");
                    break;
                }
                winner = done.get();
                log.append(winner.host).append(':').append(winner.port)
                        .append(" 胜出 ").append(System.currentTimeMillis() - start).append("ms;");
                break;
            } catch (ExecutionException e) {
                Throwable c = e.getCause() != null ? e.getCause() : e;
                log.append(c.getClass().getSimpleName()).append(';');
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // shutdownNow interrupts connects still in flight once a winner is known or the race is
        // abandoned.
        pool.shutdownNow();
        return winner;
    }

    /** 异步测速：先并发测主力线路，都不通再测备用线路 */
    public static void race(List<ImLine> lines, int timeoutMs, RaceCallback callback) {

        List<ImLine> primary = new ArrayList<>();
        List<ImLine> backup = new ArrayList<>();
        for (ImLine line : lines) {
            if (line == null) {
                continue;
            }
            if (line.backup) {
                backup.add(line);
            } else {
                primary.add(line);
            }
        }

        // 在后台线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                runRace(primary, backup, timeoutMs, callback);
            }
        }, RACER_THREAD_NAME).start();
    }

    private static final String RACER_THREAD_NAME = "im-line-race";

    private static void runRace(List<ImLine> primary, List<ImLine> backup,
                                int timeoutMs, RaceCallback callback) {
        long start = System.currentTimeMillis();
        StringBuilder log = new StringBuilder();
        ImLine winner = null;
        if (!primary.isEmpty()) {
            if (!backup.isEmpty()) {
                log.append("主力:");
            }
            winner = raceLines(primary, timeoutMs, start, log);
        }
        // An interrupted primary race leaves the flag set, so the backup race is skipped and the
        // callback gets null.
        if (winner == null && !backup.isEmpty() && !Thread.currentThread().isInterrupted()) {
            log.append(primary.isEmpty() ? "没有主力，备用:" : "主力都不通，备用:");
            winner = raceLines(backup, timeoutMs, start, log);
        }
        callback.onResult(winner, log.toString());
    }
}
