/*
 * Keeps the IM connection up as a started service. Each start command checks for a stored token
 * and an unconnected client, then fetches the IM line list over HTTP. connect turns that list into
 * ImLine objects and configures the shared ImClient. It sets the token handshake, all the lines,
 * and the first line's host, port and SSL flag, then connects.
 */
package com.jalnetra.michat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.httpclient.model.request.ImLineReq;
import com.nortanex.httpclient.model.response.ImLineResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.client.IMConfig;
import com.nortanex.imclient.model.ImLine;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;
import app.net.TokenHolder;

/**
 * The message service: keeps the signed-in user's IM connection. On start, when there is a user
 * and no connection, it fetches the IM lines and connects on the first one (the client switches
 * lines itself).
 */
public class LiveSerice extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, LiveSerice.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no token, or an existing connection, the start does nothing beyond returning
        // START_STICKY.
        if (TokenStore.hasToken() && !ImClient.getInstance().isConnected()) {
            new ImLineReq().setCancelTag(this).get(new HttpCallback2<List<ImLineResp>>() {
                @Override
                public void onSuccess(List<ImLineResp> lines) {
                    connect(lines);
                }
            });
        }
        // START_STICKY asks Android to recreate the service after it is killed, and onStartCommand
        // then runs again with a null intent, which this code never reads.
        return START_STICKY;
    }

    private static void connect(List<ImLineResp> lines) {
        List<ImLine> imLines = new ArrayList<>();
        for (ImLineResp line : lines) {
            imLines.add(new ImLine(line.id, line.host, line.port, line.openSsl(), line.isBackup()));
        }
        // An empty line list leaves the client untouched and unconnected.
        if (imLines.isEmpty()) {
            return;
        }
        ImLine first = imLines.get(0);
        ImClient client = ImClient.getInstance();
        client.setHandshake(new TokenHolder(TokenStore.getToken()));
        client.setLines(imLines);
        client.setConfig(new IMConfig.IMConfigBuilder(first.host, first.port).setOpenSsl(first.openSsl).build());
        client.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
