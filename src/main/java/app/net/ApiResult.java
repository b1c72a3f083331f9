package app.net;

/**
 * An answer of the captcha service (CaptchaApi): {code, msg, data}, code 0 is ok.
 */
public class ApiResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isOk() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * The outcome of a task: onSuccess with its result or onError with the message, then
     * onFinish.
     */
    public interface ResultCallback<R> {
        void onSuccess(R result);

        void onError(String msg);

        void onFinish();

        /**
         * Does nothing; callers override what they need.
         */
        class DefaultResultCallback implements ResultCallback<String> {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFinish() {
            }
        }
    }
}
