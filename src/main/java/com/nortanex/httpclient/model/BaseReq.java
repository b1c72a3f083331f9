/*
 * Turns a request object into an OkGo call and its JSON answer into the caller's callback. The
 * async forms go through TioHttpClient, which builds the GET or POST for url() and hands it back
 * to call(). Both call and callSync run params() to copy the tag, the cache mode and every field
 * value into the request. Answers are parsed as BaseResp<T>, and wrap() splits them into data,
 * refusal or error for an HttpCallback2.
 */
package com.nortanex.httpclient.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nortanex.httpclient.TioHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.net.ApiConfig;
import app.net.HttpCallback;
import app.net.HttpCallback2;

/**
 * A request of the app's API: the fields of the subclass are its parameters (File fields go as
 * multipart parts), path() its place under the API base ("/mytio/&lt;name&gt;.tio_x"), T the data of
 * the answer. get() sends a GET, every other call form a POST; requestSync()/submitSync() wait for
 * the answer.
 */
public abstract class BaseReq<T> {
    /**
     * Both fields are transient, so params() never sends them; the tag is what
     * TioHttpClient.cancel matches, and caching is off unless setCacheMode changes it.
     */
    private transient Object cancelTag;
    private transient CacheMode cacheMode = CacheMode.NO_CACHE;

    protected abstract String path();

    public String getBaseUrl() {
        return ApiConfig.getBaseUrl();
    }

    /**
     * The base URL is read again on each call, so a base changed through ApiConfig applies to
     * later requests.
     */
    public String url() {
        return getBaseUrl() + path();
    }

    public BaseReq<T> setCancelTag(Object cancelTag) {
        this.cancelTag = cancelTag;
        return this;
    }

    public BaseReq<T> tag(Object tag) {
        return setCancelTag(tag);
    }

    public BaseReq<T> bindTo(Object tag) {
        return setCancelTag(tag);
    }

    public BaseReq<T> setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public void get(HttpCallback2<T> callback) {
        TioHttpClient.get(cancelTag, this, wrap(callback));
    }

    public void post(HttpCallback2<T> callback) {
        TioHttpClient.post(cancelTag, this, wrap(callback));
    }

    public void request(HttpCallback2<T> callback) {
        post(callback);
    }

    public void execute(HttpCallback2<T> callback) {
        post(callback);
    }

    public void enqueue(HttpCallback2<T> callback) {
        post(callback);
    }

    public void send(HttpCallback2<T> callback) {
        post(callback);
    }

    public void upload(HttpCallback2<T> callback) {
        post(callback);
    }

    /**
     * Sends this request as a POST on the calling thread; a failed request gives an error Response.
     */
    public Response<BaseResp<T>> requestSync() {
        return TioHttpClient.postSync(this);
    }

    public Response<BaseResp<T>> submitSync() {
        return requestSync();
    }

    /**
     * Sends this request with the given OkGo request on the calling thread.
     */
    public Response<BaseResp<T>> callSync(Request<BaseResp<T>, ?> request) {
        // Try-with-resources closes the OkHttp response on every path; a non-2xx status is thrown
        // as an IOException so that it ends in the same error Response as network and parse
        // failures.
        try (okhttp3.Response answer = params(request).execute()) {
            if (!answer.isSuccessful()) {
                throw new IOException("HTTP " + answer.code() + " " + answer.message());
            }
            // Gson needs the full BaseResp<T> type from respType(), because T alone is erased at
            // runtime.
            return Response.success(new Gson().<BaseResp<T>>fromJson(answer.body().string(), respType()));
        } catch (Throwable e) {
            // Catching Throwable turns any failure, including a reflection error from params(),
            // into an error Response rather than an exception for the caller.
            return Response.error(e);
        }
    }

    /**
     * Sends this request with the given OkGo request (GET or POST to url()).
     */
    public void call(Request<BaseResp<T>, ?> request, HttpCallback<BaseResp<T>> callback) {
        params(request).execute(callback);
    }

    private Request<BaseResp<T>, ?> params(Request<BaseResp<T>, ?> request) {
        request.tag(cancelTag);
        request.cacheMode(cacheMode);
        // Walks from the concrete class up to, but not including, BaseReq, so fields of
        // intermediate request classes are sent as well and BaseReq's own fields never are.
        for (Class<?> c = getClass(); c != BaseReq.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer object, are
                // not parameters.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // Null fields are left out; any other non-File value is sent as its String.valueOf
                // text, so an Integer 20 goes as "20".
                if (value instanceof File) {
                    request.params(field.getName(), (File) value);
                } else if (value != null) {
                    request.params(field.getName(), String.valueOf(value));
                }
            }
        }
        return request;
    }

    private Type respType() {
        // The request class must extend BaseReq<X> directly with a concrete X: for extends
        // BaseReq<UserInfo>, the answer is parsed as BaseResp<UserInfo>.
        Type data = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return TypeToken.getParameterized(BaseResp.class, data).getType();
    }

    private HttpCallback<BaseResp<T>> wrap(final HttpCallback2<T> callback) {
        return new HttpCallback<BaseResp<T>>(respType()) {
            @Override
            public void onStart(Request<BaseResp<T>, ? extends Request> request) {
                callback.onStart(request);
            }

            @Override
            public void onSuccess(Response<BaseResp<T>> response) {
                BaseResp<T> resp = response.body();
                // An answer whose isOk() is false is a server refusal, not an error: the whole
                // BaseResp goes to onFailure, while onSuccess gets only the data, after the
                // message is set.
                if (resp.isOk()) {
                    callback.setMessage(resp.getMsg());
                    callback.onSuccess(resp.getData());
                } else {
                    callback.onFailure(resp);
                }
            }

            @Override
            public void onCacheSuccess(Response<BaseResp<T>> response) {
                onSuccess(response);
            }

            @Override
            public void onError(Response<BaseResp<T>> response) {
                // Only the exception message reaches the caller; String.valueOf turns a null
                // message into the text "null".
                callback.onError(String.valueOf(response.getException().getMessage()));
            }

            @Override
            public void uploadProgress(Progress progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }
}
