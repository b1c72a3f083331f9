package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import app.net.HttpCallback2;

/**
 * An operation on a chat of the list: complaint (oper 1), pin (2), no-disturb (3), delete (4);
 * flag 1 turns the pin / no-disturb on (2 off), or deletes the history with the chat.
 */
public class OperReq extends BaseReq<String> {
    private final String chatlinkid;
    private final String oper;
    private final int flag;

    private OperReq(String chatlinkid, String oper, int flag) {
        this.chatlinkid = chatlinkid;
        this.oper = oper;
        this.flag = flag;
    }

    /**
     * Complaint about the chat.
     */
    public static OperReq a(String chatId) {
        return new OperReq(chatId, "1", 0);
    }

    /**
     * Removes the chat from the list, with its history when alsoDeleteHistory.
     */
    public static OperReq b(String chatId, boolean alsoDeleteHistory) {
        return new OperReq(chatId, "4", alsoDeleteHistory ? 1 : 2);
    }

    public static OperReq c(String chatId, boolean pin) {
        return new OperReq(chatId, "2", pin ? 1 : 2);
    }

    public static OperReq d(String chatId, boolean mute) {
        return new OperReq(chatId, "3", mute ? 1 : 2);
    }

    /**
     * setCancelTag.
     */
    public void a(Object tag) {
        setCancelTag(tag);
    }

    /**
     * post.
     */
    public void a(HttpCallback2<String> callback) {
        post(callback);
    }

    /**
     * post.
     */
    public void b(HttpCallback2<String> callback) {
        post(callback);
    }

    @Override
    protected String path() {
        return "/mytio/chat/oper.tio_x";
    }
}
