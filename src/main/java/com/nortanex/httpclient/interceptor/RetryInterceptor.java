/*
 * Sends a request once and, if it fails with an IOException, sends it exactly one more time, but
 * only when three conditions hold: the path ends with one of the listed login or registration
 * tails, isRetryableError judges the error a dropped connection, and the call has not been
 * canceled. Any error from the repeat, and every other failure, reaches the caller unchanged.
 */
package com.nortanex.httpclient.interceptor;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 登录链路断链透明重发。
 *
 * <p>登录 / 注册链路 (/login、/oauth/login、/register/1、/register/2、/oauth/register、
 * /oauth/codeRegister) 遇到连接断开类异常时，做一次"透明重发"。
 *
 * <p>路径走 {@code endsWith(tail)} 匹配。
 */
public class RetryInterceptor implements Interceptor {

    /** 仅这类路径允许做透明重发。 */
    private static final List<String> retryPaths = Arrays.asList(
            "/mytio/login.tio_x",
            "/mytio/oauth/login.tio_x",
            "/mytio/register/1.tio_x",
            "/mytio/register/2.tio_x",
            "/mytio/oauth/register.tio_x",
            "/mytio/oauth/codeRegister.tio_x"
    );

    private static boolean isRetryPath(String path) {
        if (path == null) return false;
        for (String tail : retryPaths) {
            // Example: "/api/mytio/login.tio_x" matches because it ends with "/mytio/login.tio_x".
            if (path.endsWith(tail)) return true;
        }
        return false;
    }

    /**
     * 判断异常是否属于可重发的连接断开。
     *
     * <p>看异常类型 + 消息：
     * <ul>
     *   <li>{@code SocketException / SSLException}（握手失败、对端未验证除外）；</li>
     *   <li>{@code StreamResetException / ConnectionShutdownException}；</li>
     *   <li>{@code EOFException} 或消息含 {@code unexpected end of stream}。</li>
     * </ul>
     * {@code SocketTimeoutException} 不进 retry。
     */
    public static boolean isRetryableError(Throwable t) {
        if (t == null) return false;
        if (t instanceof SocketTimeoutException) return false;
        if (t instanceof SocketException) return true;
        // These two checks must come before the SSLException check, because both are subclasses of
        // it and would otherwise count as retryable.
        if (t instanceof SSLHandshakeException) return false;
        if (t instanceof SSLPeerUnverifiedException) return false;
        if (t instanceof SSLException) return true;

        // Matched by simple name only, so a class with one of these names from any package counts.
        String className = t.getClass().getSimpleName();
        if ("StreamResetException".equals(className) || "ConnectionShutdownException".equals(className)) {
            return true;
        }

        String msg = t.getMessage();
        return t instanceof EOFException || (msg != null && msg.contains("unexpected end of stream"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            return chain.proceed(request);
        } catch (IOException original) {
            // Checked before logging or retrying, so a canceled call is never resent.
            if (!isRetryPath(request.url().encodedPath()) || !isRetryableError(original) || chain.call().isCanceled()) {
                throw original;
            }

            // 只重发这一次。
            Log.w("ConnDropRetry", "连接被断，重发一次：" + request.url().encodedPath() + "（" + original + "）");
            // This call is not wrapped in try, so a second failure goes straight to the caller.
            return chain.proceed(request);
        }
    }
}
