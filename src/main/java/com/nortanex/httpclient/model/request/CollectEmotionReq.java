package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Saves a picture (an animated image or sticker, by url and size) to my stickers.
 */
public class CollectEmotionReq extends BaseReq<String> {
    private final String url;
    private final int width;
    private final int height;

    public CollectEmotionReq(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    protected String path() {
        return "/mytio/emotion/collect.tio_x";
    }
}
