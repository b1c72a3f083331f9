package com.jalnetra.michat.feature.session.history;

import com.google.gson.Gson;
import com.nortanex.httpclient.model.response.ChatHistorySearchResp;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFile;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgMixed;
import com.nortanex.imclient.model.body.wx.msg.WxMessageUtils;

/**
 * The text of a message in a chat's history list: a text as it is, images with text by their
 * text, a file by its summary and name, the other kinds by their summary.
 */
class MessageTextFormatter {
    private static final Gson GSON = new Gson();

    static String format(ChatHistorySearchResp.Item item) {
        if (item.ct == 18) {
            return GSON.fromJson(item.content, InnerMsgMixed.class).text;
        }
        String summary = WxMessageUtils.getMessageSummary(item.ct, item.content);
        if (item.ct == 3) {
            return summary + " " + GSON.fromJson(item.content, InnerMsgFile.class).filename;
        }
        return summary;
    }
}
