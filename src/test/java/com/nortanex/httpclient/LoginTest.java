/*
 * Drives a sign-in through LoginReq and UserCurrReq against StandInServer and checks the session's
 * life. A wrong password returns the server's message. The right password yields a token that
 * TokenStore holds for the next request. A later sign-in ends that session. The helper result
 * posts one request and spins the main looper until either callback fills a shared reference, so
 * data and messages come back alike.
 */
package com.nortanex.httpclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.request.LoginReq;
import com.nortanex.httpclient.model.request.UserCurrReq;
import com.nortanex.httpclient.model.response.LoginResp;
import com.nortanex.httpclient.model.response.UserCurrResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.net.ApiConfig;
import app.net.HttpCallback2;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signsInWithThePasswordAndIsSignedOutWhenTheSessionEnds() throws Exception {
        // The base URL must point at the server before the first request is posted.
        ApiConfig.setBaseUrl(StandInServer.start());

        assertEquals("密码错误", result(new LoginReq("ann", "wrong")));

        // The token from the successful login is stored so that UserCurrReq is sent as Ann.
        TokenStore.setToken(((LoginResp) result(new LoginReq("ann", "ann123"))).token);
        assertEquals("Ann", ((UserCurrResp) result(new UserCurrReq())).nick);

        // a sign-in elsewhere ends this session: its next answer (code 1003) signs the app out
        result(new LoginReq("ann", "ann123"));
        AtomicReference<String> kickedOut = new AtomicReference<>();
        // Registered after the second login, so it records only the sign-out that the next
        // UserCurrReq triggers.
        TioHttpClient.setKickOutListener((title, canRetry) -> kickedOut.set(title));
        assertEquals("账号已在其他设备登录", result(new UserCurrReq()));
        assertEquals("账号已在其他设备登录", kickedOut.get());
    }

    /** The data of an ok answer, else its message, as delivered on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object result(BaseReq<?> req) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        req.post(new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
            }

            @Override
            public void onError(String msg) {
                result.set(msg);
            }
        });
        // At most 1000 rounds of 5 ms. If neither callback fires, null is returned and the
        // caller's assertion fails.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        return result.get();
    }
}
