package app.net;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.nortanex.httpclient.model.BaseResp;

/**
 * Callback of a request's data: onSuccess gets the data of an ok answer; a refused answer (its
 * msg) or a failed request (the error) goes to onError, which hands on to onFailure.
 */
public abstract class HttpCallback2<T> {
    private boolean serverError;
    private String message;

    /**
     * The msg of the answer (set before onSuccess).
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void onStart(Request<BaseResp<T>, ? extends Request> request) {
        onRequest(request);
        onStart();
    }

    /**
     * The request about to go out.
     */
    public void onRequest(Request request) {
    }

    public void onStart() {
    }

    public abstract void onSuccess(T data);

    public void onError(String msg) {
        onFailure(msg);
    }

    public void onFailure(String msg) {
    }

    /**
     * A refused answer (code not ok): hands its msg on to onError.
     */
    public void onFailure(BaseResp<T> resp) {
        serverError = true;
        onError(resp.getMsg());
    }

    /**
     * In a failure callback: the server answered and refused.
     */
    public boolean isServerError() {
        return serverError;
    }

    /**
     * In a failure callback: the request got no answer.
     */
    public boolean isNetError() {
        return !serverError;
    }

    public void onProgress(Progress progress) {
    }

    public void onFinish() {
    }
}
