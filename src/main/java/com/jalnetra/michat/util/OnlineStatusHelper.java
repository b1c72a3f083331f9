/*
 * Requests online status for the given user ids and passes the response to BaseUIAdapter, either
 * as the whole array or as one update per user. The response object is re-serialized with fastjson
 * and parsed as a JSON array. A non-null doneCallback runs on blank ids, on error, and on success,
 * even when parsing fails or yields null, through the finally block.
 */
package com.jalnetra.michat.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnetra.michat.feature.home.chat.adapter.BaseUIAdapter;
import com.nortanex.httpclient.model.request.QueryOnlineReq;

import app.net.HttpCallback2;

public final class OnlineStatusHelper {

    public interface DoneCallback {
        void onDone();
    }

    public static void queryOnlineStatus(Object tag, String userIds, DoneCallback doneCallback) {
        fetchOnlineStatus(tag, userIds, false, doneCallback);
    }

    public static void queryAndRefreshAdapter(Object tag, String userIds, DoneCallback doneCallback) {
        fetchOnlineStatus(tag, userIds, true, doneCallback);
    }

    private static void fetchOnlineStatus(Object tag, String userIds, boolean refreshAdapter, DoneCallback doneCallback) {
        if (userIds == null || userIds.trim().length() == 0) {
            if (doneCallback != null) {
                doneCallback.onDone();
            }
            return;
        }
        QueryOnlineReq req = new QueryOnlineReq(userIds);
        // A null tag leaves the request without a cancel tag.
        if (tag != null) {
            req.setCancelTag(tag);
        }
        req.request(new HttpCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The payload arrives as Object, so it is turned into JSON text and parsed
                    // back to get an array.
                    String json = JSON.toJSONString(data);
                    JSONArray array = JSONArray.parseArray(json);
                    if (array == null) {
                        return;
                    }
                    if (refreshAdapter) {
                        // In refresh mode the whole array goes to setOnlineData and per-entry
                        // parsing is skipped.
                        BaseUIAdapter.setOnlineData(array);
                        return;
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        String uid = obj.getString("uid");
                        if (uid == null) {
                            continue;
                        }
                        Boolean online = obj.getBoolean("online");
                        String lastOnlineTime = obj.getString("lastOnlineTime");
                        // Entries without a uid are skipped; a missing online value counts as
                        // offline.
                        BaseUIAdapter.updateOnlineStatus(uid, online != null && online, lastOnlineTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (doneCallback != null) {
                        doneCallback.onDone();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.log("jdoe, 在线状态异常======>" + errMsg);
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
        });
    }
}
