// Stand-in for zhy okhttputils' OkHttpUtils under its shortened name avu: a() = getInstance,
// a(tag) = cancelTag, d() = get, e() = postString, f() = post (form). Its Builder (a(url),
// a(tag), a() = build, b(callback) = execute) and Callback (a(Request, id) = onBefore,
// a(float, long, id) = inProgress, a(Call, Exception, id) = onError, a(T, id) = onResponse) are
// the shapes of the builders avv/avx and the callbacks awa/awb. Calls run on one OkHttpClient;
// onBefore runs on the calling thread, the rest on the main thread.
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class avu {
    private static final avu INSTANCE = new avu();
    private final OkHttpClient client = new OkHttpClient();

    public static avu a() {
        return INSTANCE;
    }

    public void a(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static avv d() {
        return new avv();
    }

    public static avx e() {
        return new avx();
    }

    public static avx f() {
        return new avx();
    }

    public abstract static class Builder<B extends Builder<B>> {
        String url;
        Object tag;
        final Map<String, String> params = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B a(String url) {
            this.url = url;
            return self();
        }

        public B a(Object tag) {
            this.tag = tag;
            return self();
        }

        public B a(Map<String, String> params) {
            this.params.putAll(params);
            return self();
        }

        public B a() {
            return self();
        }

        abstract Request.Builder request();

        public <T> void b(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            Request request = request().tag(tag).build();
            callback.a(request, 0);
            INSTANCE.client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.a(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("HTTP " + r.code() + " " + r.message());
                        }
                        T result = callback.parse(r, main);
                        main.post(() -> callback.a(result, 0));
                    } catch (Exception e) {
                        main.post(() -> callback.a(call, e, 0));
                    }
                }
            });
        }
    }

    public abstract static class Callback<T> {

        public void a(Request request, int id) {
        }

        public void a(float progress, long total, int id) {
        }

        public abstract void a(Call call, Exception e, int id);

        public abstract void a(T response, int id);

        abstract T parse(Response response, Handler main) throws IOException;
    }
}
