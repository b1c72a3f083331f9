package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * A page of a chat's history search: the messages (newest first), the mid to ask the next page
 * before (nextmid), and whether this is the last page.
 */
public class ChatHistorySearchResp {
    public List<Item> list;
    public long nextmid;
    public boolean lastPage;

    public List<Item> items() {
        return list;
    }

    /**
     * A message: its content type ct and content (as the chat has it), the image (ic), video (vc)
     * or images with text (mixc) read from it, the web addresses in its text, the sender and the
     * time.
     */
    public static class Item {
        public String mid;
        public int ct;
        public String content;
        public Media ic;
        public Media vc;
        public Mixed mixc;
        public List<String> links;
        public String avatar;
        public String nick;
        public String t;
    }

    public static class Media {
        public String url;
        public String coverurl;
    }

    public static class Mixed {
        public List<Media> imgs;
    }
}
