/*
 * Checks that a login whose connection drops is sent once more, while a contacts request that
 * drops is not. NetApi tells StandInServer to drop one connection for a given path, and the
 * request is posted through the app's client. The server log is then counted from an offset taken
 * at the start, so only this test's lines are seen.
 */
package com.nortanex.httpclient.interceptor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.request.LoginReq;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.LoginResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.net.ApiConfig;
import app.net.HttpCallback2;
import standin.NetApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {
    /**
     * Size of the server log when the test began; count reads lines from this index on.
     */
    private int from;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void aLoginWhoseConnectionDropsIsSentOnceMoreOtherRequestsAreNot() throws Exception {
        ApiConfig.setBaseUrl(StandInServer.start());
        from = StandInServer.log().size();

        // The server drops the first connection to the login path.
        NetApi.set("main", "drop 1 /mytio/login.tio_x");
        assertTrue(result(new LoginReq("ann", "ann123")) instanceof LoginResp);
        // One dropped attempt plus one answered attempt (the next check) means the login reached
        // the server exactly twice; the log masks the password.
        assertEquals(1, count("POST /mytio/login.tio_x -> connection dropped"));
        assertEquals(1, count("POST /mytio/login.tio_x {loginname=ann, pwd=***} -> 0 ok"));
        // The resend leaves exactly one entry under the ConnDropRetry tag.
        assertEquals(1, ShadowLog.getLogsForTag("ConnDropRetry").size());

        // a contacts request on the login's pooled connection is not resent either
        NetApi.set("main", "drop 1 /mytio/chat/mailList.tio_x");
        // A String result is the error message: the dropped contacts request fails instead of
        // being resent.
        assertTrue(result(new MailListReq("1", null)) instanceof String);
        // Only one contacts POST reached the server, and it is the dropped one.
        assertEquals(1, count("POST /mytio/chat/mailList.tio_x"));
    }

    /** Lines of this test's server log that contain text. */
    private long count(String text) {
        List<String> log = StandInServer.log();
        return log.subList(from, log.size()).stream().filter(line -> line.contains(text)).count();
    }

    /** The data of an ok answer, else its message. */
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
                result.set(String.valueOf(msg));
            }
        });
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        return result.get();
    }
}
