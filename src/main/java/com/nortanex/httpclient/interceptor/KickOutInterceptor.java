/*
 * Passes each response through the chain, and for bodies with a textual content type reads the
 * whole body and looks for a JSON "code" of 1001 or 1003. If one is found, it tells the registered
 * KickOutListener, passing the "msg" text. Because reading consumes the body, the bytes are
 * wrapped into a new ResponseBody so later code still gets the full content. Non-text, bodiless
 * and failing cases return the original response.
 */
package com.nortanex.httpclient.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.IoUtils;
import app.net.KickOutListener;

/**
 * 被踢下线检测拦截器
 */
public class KickOutInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private KickOutListener kickOutListener;

    private static Charset chartsetOf(MediaType contentType) {
        // Uses the content type's declared charset, falling back to UTF-8 when there is no type or
        // no charset.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        return charset == null ? UTF8 : charset;
    }

    private Response inspectBody(Response response) throws IOException {
        Response bufferedResponse = response.newBuilder().build();
        ResponseBody responseBody = bufferedResponse.body();
        try {
            if (HttpHeaders.hasBody(bufferedResponse)) {
                if (responseBody == null) {
                    return response;
                }
                if (isTextBody(responseBody.contentType())) {
                    byte[] bodyBytes = IoUtils.readBytes(responseBody.byteStream());
                    Charset charset = chartsetOf(responseBody.contentType());
                    String body = new String(bodyBytes, charset);

                    // 检测被踢下线
                    handleKickOut(body);

                    // 重新包装 body
                    ResponseBody newBody = ResponseBody.create(responseBody.contentType(), bodyBytes);
                    // readBytes consumed the original body, so returning a rebuilt response with
                    // the buffered bytes is what keeps the content readable downstream.
                    return response.newBuilder().body(newBody).build();
                }
            }
        } catch (IOException e) {
            // I/O errors while reading reach the caller; any other error is ignored and the
            // original response is returned.
            throw e;
        } catch (Exception ignored) {
        }
        return response;
    }

    private void handleKickOut(String responseBody) {
        try {
            // Bodies that are not a JSON object throw JSONException and are ignored. A missing
            // code reads as 0, so it never triggers the listener.
            JSONObject json = new JSONObject(responseBody);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // code 1001 / 1003 视为被踢下线
            if (code == 1001 || code == 1003) {
                KickOutListener listener = kickOutListener;
                if (listener != null) {
                    listener.onKickOut(msg, false);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    private static boolean isTextBody(MediaType contentType) {
        if (contentType == null)
            return false;
        if (contentType.type() != null && contentType.type().equals("text"))
            return true;
        String subtype = contentType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            return subtype.contains("x-www-form-urlencoded")
                    || subtype.contains("json")
                    || subtype.contains("xml")
                    || subtype.contains("html");
        }
        return false;
    }

    public void setKickOutListener(KickOutListener kickOutListener) {
        this.kickOutListener = kickOutListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return inspectBody(response);
    }
}
