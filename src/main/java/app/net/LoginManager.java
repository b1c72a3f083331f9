package app.net;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.browser.TunnelWebProxy;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.imclient.ImClient;
import com.nortanex.db.dao.CurrUserDao;

/**
 * Signing out on this device: the IM connection is closed, the signed-in user, the token, the
 * applet and the tunnel lines are forgotten (as when the server ends the session) and the login
 * screen is shown alone.
 */
public class LoginManager {

    public static void logout() {
        Application app = Utils.getApp();
        ImClient.getInstance().setConfig(null);
        ImClient.getInstance().disconnect();
        CurrUserDao.deleteCurrent();
        // A blank token trims to "", which leaves no token (see TokenStore.setToken).
        TokenStore.setToken(" ");
        AppletEnterCache.clear();
        TunnelWebProxy.getInstance().clearCachedLines();
        Intent intent = new Intent(app, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }
}
