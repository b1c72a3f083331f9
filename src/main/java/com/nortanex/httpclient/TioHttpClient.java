package com.nortanex.httpclient;

import com.jalnetra.michat.feature.main.model.TokenStore;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nortanex.httpclient.apihost.ApiHostFailover;
import com.nortanex.httpclient.interceptor.KickOutInterceptor;
import com.nortanex.httpclient.interceptor.RetryInterceptor;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.BaseResp;

import app.net.HttpCallback;
import app.net.HttpCallback2;
import app.net.KickOutListener;
import app.net.TlsPinner;
import okhttp3.OkHttpClient;

/**
 * Sends the app's requests through OkGo on one OkHttp client: every request carries the token
 * (header {@link #TOKEN_HEADER}), login/register calls are retried once after a dropped
 * connection (OkHttp's own resend is off, so no other call is sent twice), and an answer with
 * code 1001/1003 calls the kick-out listener (on OkHttp's thread).
 * TLS goes through TlsPinner; ApiHostFailover watches the calls to the API entry and moves requests
 * for a retired entry to the current one.
 */
public class TioHttpClient {
    public static final String TOKEN_HEADER = "tio-token";
    private static final KickOutInterceptor kickOutInterceptor = new KickOutInterceptor();

    static {
        OkGo.getInstance().setOkHttpClient(TlsPinner.applyTo(new OkHttpClient.Builder())
                .retryOnConnectionFailure(false)
                .addInterceptor(ApiHostFailover.getFailoverInterceptor())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header(TOKEN_HEADER, TokenStore.getToken()).build()))
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(kickOutInterceptor)
                .addNetworkInterceptor(ApiHostFailover.getTrackingInterceptor())
                .build());
    }

    public static void setKickOutListener(KickOutListener listener) {
        kickOutInterceptor.setKickOutListener(listener);
    }

    public static void cancel(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public static <T> void get(Object tag, BaseReq<T> req, HttpCallback<BaseResp<T>> callback) {
        req.setCancelTag(tag).call(OkGo.<BaseResp<T>>get(req.url()), callback);
    }

    public static <T> void post(Object tag, BaseReq<T> req, HttpCallback<BaseResp<T>> callback) {
        req.setCancelTag(tag).call(OkGo.<BaseResp<T>>post(req.url()), callback);
    }

    public static <T> Response<BaseResp<T>> postSync(BaseReq<T> req) {
        return req.callSync(OkGo.<BaseResp<T>>post(req.url()));
    }

    public static <T> void request(Object tag, BaseReq<T> req, HttpCallback<BaseResp<T>> callback) {
        post(tag, req, callback);
    }

    public static <T> void send(Object tag, BaseReq<T> req, HttpCallback<BaseResp<T>> callback) {
        post(tag, req, callback);
    }

    public static <T> void request(Object tag, BaseReq<T> req, HttpCallback2<T> callback) {
        req.setCancelTag(tag).request(callback);
    }

    public static <T> void request(BaseReq<T> req, HttpCallback2<T> callback) {
        req.request(callback);
    }

    public static <T> void post(BaseReq<T> req, HttpCallback2<T> callback) {
        req.post(callback);
    }

    public static <T> void execute(BaseReq<T> req, HttpCallback2<T> callback) {
        req.execute(callback);
    }
}
