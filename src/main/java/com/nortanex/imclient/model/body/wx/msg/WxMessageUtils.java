/*
 * Turns a numeric message type and its raw content into the short text shown as a message summary.
 * Most listed types resolve to a localised string through the statically held Android context, so
 * that context must be set before the call or it throws. Type 13 instead parses the content as
 * JSON and reads its applymsg field. Any other type returns the content unchanged.
 */
package com.nortanex.imclient.model.body.wx.msg;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortanex.imclient.R;
import com.nortanex.imclient.utils.ContextHolder;

public class WxMessageUtils {
    // 按消息类型返回摘要文本，未知类型原样返回内容
    public static String getMessageSummary(int type, String content) {
        String summary;
        switch (type) {
            case 6:
                summary = ContextHolder.context.getString(R.string.fenxiangtupian);
                break;
            case 4:
                summary = ContextHolder.context.getString(R.string.yuyinxiaoxi);
                break;
            case 5:
                summary = ContextHolder.context.getString(R.string.fenxiangshipen);
                break;
            case 3:
                summary = ContextHolder.context.getString(R.string.fenxiangyigewenjian);
                break;
            case 14:
                summary = ContextHolder.context.getString(R.string.weizhixinxi);
                break;
            case 12:
                summary = ContextHolder.context.getString(R.string.falegehongbao);
                break;
            case 16:
                summary = ContextHolder.context.getString(R.string.zhuanzhang);
                break;
            case 9:
                summary = ContextHolder.context.getString(R.string.fenxiangmingpian);
                break;
            case 11:
                summary = ContextHolder.context.getString(R.string.yuyintonghua);
                break;
            case 10:
                summary = ContextHolder.context.getString(R.string.shipintonghua);
                break;
            case 15:
                summary = ContextHolder.context.getString(R.string.biaoqing);
                break;
            case 13:
                // Content must be a JSON object with a string applymsg. A missing field makes get
                // return null and the next call throw; malformed JSON makes Gson throw.
                JsonObject body = new Gson().fromJson(content, JsonObject.class);
                summary = body.get("applymsg").getAsString();
                break;
            case 17:
                summary = ContextHolder.context.getString(R.string.xiaoxijilu);
                break;
            default:
                // Any code not listed above, for example 1, returns the content as given,
                // including null.
                summary = content;
        }
        return summary;
    }
}
