package com.jalnetra.michat;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.browser.TunnelWebProxy;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.util.AppHooks;
import com.jalnetra.michat.util.AppUpdateChecker;
import com.jalnetra.michat.util.ImageShare;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.DbManager;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.imclient.ImClient;
import com.nortanex.httpclient.apihost.ApiHostResolver;
import com.nortanex.httpclient.model.request.AppConfigReq;

import java.util.Map;

import app.net.BrandLookHelper;
import app.net.ChatSettings;
import app.net.EmojiPackLoader;
import app.net.HttpCallback2;

/**
 * The app: picks its API entry, opens the local database, restores the signed-in user's token and
 * signs out when the server says the session has ended.
 */
public class TioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        app.net.AccountHint.appContext = this;
        AppHooks.init(this);
        ApiHostResolver.init();
        DbManager.init(this);
        EmojiPackLoader.getInstance().init(this);
        ImClient.getInstance().getEventBus().register(new ImageShare(this));
        TokenStore.setToken(CurrUserDao.getCurrentUserToken());
        TioHttpClient.setKickOutListener((msg, canRetry) ->
                new Handler(Looper.getMainLooper()).post(() -> onKickOut(msg)));
        ImClient.getInstance().setKickOutListener((msg, canRetry) ->
                new Handler(Looper.getMainLooper()).post(() -> onKickOut(msg)));
        // the server's config: feature switches, the brand's name and logo
        new AppConfigReq().get(new HttpCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> config) {
                ChatSettings.applyConfig(config);
                BrandLookHelper.saveBrandConfig(config);
            }
        });
        // a newer version of the app is offered at start and on each return to the foreground
        AppUpdateChecker.register(this);
        AppUpdateChecker.start();
    }

    /**
     * Forgets the signed-in user, the applet and the tunnel lines, and shows the login screen alone.
     */
    private void onKickOut(String msg) {
        if (!TokenStore.hasToken()) {
            return;
        }
        ImClient.getInstance().setConfig(null);
        ImClient.getInstance().disconnect();
        CurrUserDao.deleteCurrent();
        // A blank token trims to "", which leaves no token (see TokenStore.setToken).
        TokenStore.setToken(" ");
        AppletEnterCache.clear();
        TunnelWebProxy.getInstance().clearCachedLines();
        TioToast.show(msg);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
