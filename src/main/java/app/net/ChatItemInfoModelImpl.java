/*
 * Loads chat item info two ways: loadActChat goes over HTTP and forwards its callback directly,
 * while loadChatItemInfo sends an IM packet and remembers the link id and callback. The IM reply
 * arrives separately in onWxChatItemInfoResp, which passes it on only when its chatlinkid matches
 * the stored one; cancelRequests clears that pair so later replies are dropped.
 */
package app.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortanex.httpclient.model.request.ActChatReq;
import com.nortanex.httpclient.model.response.ActChatResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxChatItemInfoReq;
import com.nortanex.imclient.model.body.wx.WxChatItemInfoResp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话信息，业务实现。请求，并且监听响应
 */
public class ChatItemInfoModelImpl extends ChatItemInfoContract.ChatItemInfoModel {
    /**
     * Link id of the latest IM request; replies carrying any other id are ignored.
     */
    private String chatLinkId;
    private BaseModel.Callback2<WxChatItemInfoResp> chatItemCallback; // 会话信息请求的回调

    public ChatItemInfoModelImpl() {
        super(true);
    }

    @Override
    public void cancelRequests() {
        super.cancelRequests();
        // With both fields cleared, a late reply fails the id check and never reaches the old
        // callback.
        chatItemCallback = null;
        chatLinkId = null;
    }

    /**
     * http请求流程
     */
    @Override
    public void loadActChat(String chatLinkId, final BaseModel.Callback2<ActChatResp> callback) {
        ActChatReq httpRequest = ActChatReq.create(chatLinkId);
        httpRequest.setCancelTag(this);
        httpRequest.request(new HttpCallback2<ActChatResp>() {
            @Override
            public void onSuccess(ActChatResp response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    /**
     * im请求流程
     */
    @Override
    public void loadChatItemInfo(String chatLinkId, BaseModel.Callback2<WxChatItemInfoResp> callback) {
        // A null id returns at once without calling the callback.
        if (chatLinkId == null) return;
        // 记录 chatLinkId
        this.chatLinkId = chatLinkId;
        // 记录 callback
        this.chatItemCallback = callback;
        // 发送 tioReq
        if (ImClient.getInstance().isConnected()) {
            Packet packet = ChatMessageFactory.create(new WxChatItemInfoReq(chatLinkId));
            ImClient.getInstance().send(packet);
        } else {
            // When disconnected nothing is sent and the failure goes to the callback, though the
            // stored id and callback stay set.
            callback.onError("");
        }
    }

    /**
     *  接收会话信息的响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxChatItemInfoResp(WxChatItemInfoResp wxPublicInfoResp) {
        // 只处理当前 chatLinkId 的响应
        if (!wxPublicInfoResp.chatlinkid.equals(chatLinkId)) return;
        // 业务响应
        if (chatItemCallback != null) {
            Log.d("测试WxChatItemInfoResp：", JSON.toJSONString(wxPublicInfoResp));
            // The callback is not cleared after success, so each later reply for the same id also
            // reaches it on the main thread.
            chatItemCallback.onSuccess(wxPublicInfoResp);
        }
    }
}
