package com.nortanex.httpclient.model;

/**
 * The server's answer: {code, msg, data}; code 0 is ok.
 */
public class BaseResp<T> {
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
}
