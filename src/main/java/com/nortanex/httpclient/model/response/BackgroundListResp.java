package com.nortanex.httpclient.model.response;

import java.util.ArrayList;

/**
 * The chat backgrounds offered by the server.
 */
public class BackgroundListResp extends ArrayList<BackgroundListResp.Data> {

    public static class Data {
        public String imageUrl;
        public String imageName;
    }
}
