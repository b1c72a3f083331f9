/*
 * Carries one line's probe to a thread or executor. The seven values given to the constructor are
 * kept in final fields and passed unchanged, in the same order, to TunnelRacer.probeLine when
 * run() is called.
 */
package com.jalnetra.michat.feature.browser;

import com.nortanex.httpclient.model.response.TunnelLineResp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

public final class TunnelRacerLambda implements Runnable {
    public final AtomicBoolean done;
    public final OkHttpClient client;
    public final TunnelLineResp line;
    public final int index;
    public final TunnelRacer.RaceListener listener;
    public final AtomicReference result;
    public final CountDownLatch latch;

    public TunnelRacerLambda(AtomicBoolean done, OkHttpClient client, TunnelLineResp line, int index, TunnelRacer.RaceListener listener, AtomicReference result, CountDownLatch latch) {
        this.done = done;
        this.client = client;
        this.line = line;
        this.index = index;
        this.listener = listener;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void run() {
        // Each call runs probeLine again with the same objects; the class keeps no state of its
        // own.
        TunnelRacer.probeLine(this.done, this.client, this.line, this.index, this.listener, this.result, this.latch);
    }
}
