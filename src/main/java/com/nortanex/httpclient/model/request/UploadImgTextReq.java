package com.nortanex.httpclient.model.request;

import com.lzy.okgo.request.base.Request;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.BaseResp;

import java.io.File;
import java.util.List;

import app.net.HttpCallback;

/**
 * Sends images with a text as one message to a chat (a friend's uid, or minus a group's id), with
 * the sender's avatar and phone header; the images go as the parts img0, img1, ...; the answer is
 * the message's mid.
 */
public class UploadImgTextReq extends BaseReq<String> {
    private final String chatlinkid;
    private final String text;
    private final String avatar;
    private final String phoneheader;
    private final transient List<String> paths;

    public UploadImgTextReq(String chatlinkid, List<String> paths, String text, String avatar, String phoneheader) {
        this.chatlinkid = chatlinkid;
        this.paths = paths;
        this.text = text;
        this.avatar = avatar;
        this.phoneheader = phoneheader;
    }

    @Override
    public void call(Request<BaseResp<String>, ?> request, HttpCallback<BaseResp<String>> callback) {
        for (int i = 0; i < paths.size(); i++) {
            request.params("img" + i, new File(paths.get(i)));
        }
        super.call(request, callback);
    }

    @Override
    protected String path() {
        return "/mytio/upload/imgText.tio_x";
    }
}
