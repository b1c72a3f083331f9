// Stand-in for OkGo 3.x's request base (com.lzy.okgo.request.base.Request): url, tag, string and
// file parameters and the cache mode. execute(callback) enqueues the call on OkGo's client,
// converts the answer on OkHttp's thread and hands every result to the main thread; a cancelled
// call reports nothing. execute() is the synchronous form.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    // last good answer per url and parameters, for REQUEST_FAILED_READ_CACHE
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> files = new LinkedHashMap<>();
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, File file) {
        files.put(key, file);
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    /** The OkHttp request of this url and these parameters; upload progress goes to the callback. */
    protected abstract okhttp3.Request.Builder generateRequest(AbsCallback<T> callback);

    /** Sends the request on the calling thread; the caller reads and closes the answer. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(null).tag(tag).build()).execute();
    }

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        final String cacheKey = url + params;
        Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(callback).tag(tag).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, callback, cacheKey, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    T body = callback.convertResponse(r);
                    if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        CACHE.put(cacheKey, body);
                    }
                    deliver(call, () -> {
                        callback.onSuccess(Response.success(body));
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    fail(call, callback, cacheKey, t);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void fail(Call call, AbsCallback<T> callback, String cacheKey, Throwable e) {
        T cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? (T) CACHE.get(cacheKey) : null;
        deliver(call, () -> {
            if (cached != null) {
                callback.onCacheSuccess(Response.success(cached));
            } else {
                callback.onError(Response.error(e));
            }
            callback.onFinish();
        });
    }

    private static void deliver(Call call, Runnable result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!call.isCanceled()) {
                result.run();
            }
        });
    }
}
