package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkGo callback whose answer is the JSON body read by Gson as T (the type argument of the
 * subclass, e.g. BaseResp&lt;UserInfoResp&gt;; a raw subclass gets the text). onSuccess gets every
 * answer that arrived, whatever its code; onError gets failed requests.
 * <p>
 * The shortened form some callers use instead (a raw subclass, whose answer is the text of the
 * {code, msg, data} envelope): a(Request) on start, a(Progress) on upload progress, a(Object) with
 * the data of an ok answer, a(String) with the msg of a refused one or the error of a failed
 * request, a() at the end.
 */
public abstract class HttpCallback<T> extends AbsCallback<T> {
    private final Type type;

    public HttpCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public HttpCallback(Type type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        String text = response.body().string();
        return type == String.class ? (T) text : new Gson().fromJson(text, type);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        a(request);
    }

    @Override
    public void uploadProgress(Progress progress) {
        a(progress);
    }

    @Override
    public void onSuccess(Response<T> response) {
        JsonObject envelope = new Gson().fromJson(String.valueOf(response.body()), JsonObject.class);
        if (envelope.get("code").getAsInt() == 0) {
            a((Object) (envelope.get("data") == null || envelope.get("data").isJsonNull() ? null
                    : envelope.get("data").isJsonPrimitive() ? envelope.get("data").getAsString() : envelope.get("data").toString()));
        } else {
            a(envelope.get("msg").getAsString());
        }
    }

    @Override
    public void onError(Response<T> response) {
        a(String.valueOf(response.getException().getMessage()));
    }

    @Override
    public void onFinish() {
        a();
    }

    public void a(Request request) {
    }

    public void a(Progress progress) {
    }

    public void a(Object data) {
    }

    public void a(String msg) {
    }

    public void a() {
    }
}
