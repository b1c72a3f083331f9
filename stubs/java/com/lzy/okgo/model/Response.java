// Stand-in for OkGo 3.x's com.lzy.okgo.model.Response: the converted body, or the exception of a
// failed request. d() and e() are the shortened names of body() and getException().
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T d() {
        return body();
    }

    public Throwable e() {
        return getException();
    }
}
