package com.jalnetra.michat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.util.AppHooks;
import com.jalnetra.michat.util.AppUpdateChecker;
import com.jalnetra.michat.util.ImageShare;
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
import app.net.LoginManager;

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
     * Says why, then signs out as the user would (LoginManager.logout).
     */
    private void onKickOut(String msg) {
        if (!TokenStore.hasToken()) {
            return;
        }
        TioToast.show(msg);
        LoginManager.logout();
    }
}
