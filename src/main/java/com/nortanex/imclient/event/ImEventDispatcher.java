/*
 * Translates client events into objects posted on the EventPoster of the ImClient singleton.
 * Connection changes become StateEvent posts. Received packets go through dispatch, which picks
 * the body type from the command number and posts the body. Sent, dropped and acknowledged packets
 * go to onMessage, onReceipt and onAck, which do nothing here and can be overridden in a subclass.
 * The CONNECT state is posted from the handshake response, not from onConnected.
 */
package com.nortanex.imclient.event;

import android.util.Log;

import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.client.ClientListener;
import com.nortanex.imclient.model.body.AllEventPush;
import com.nortanex.imclient.model.body.MsgTip;
import com.nortanex.imclient.model.body.wx.WxChatItemInfoResp;
import com.nortanex.imclient.model.body.wx.WxFocusNtf;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxFriendErrorNtf;
import com.nortanex.imclient.model.body.wx.WxFriendMsgResp;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupMsgResp;
import com.nortanex.imclient.model.body.wx.WxGroupOperNtf;
import com.nortanex.imclient.model.body.wx.WxHandshakeResp;
import com.nortanex.imclient.model.body.wx.WxUserOperNtf;
import com.nortanex.imclient.model.body.wx.WxUserSysNtf;

import java.nio.ByteBuffer;

import app.net.EventPoster;
import app.net.Packet;
import app.net.ImPacket;

/**
 * Turns client events into objects posted through the EventPoster. Packets are cast to ImPacket, so
 * any other Packet type throws ClassCastException.
 */
public class ImEventDispatcher implements ClientListener {

    /**
     * Looks the poster up on every call rather than caching it, so each post uses the poster
     * ImClient holds at that moment.
     */
    private EventPoster getSender() {
        return ImClient.getInstance().getEventPoster();
    }

    @Override
    public void onConnecting() {
        getSender().post(new StateEvent(TioState.CONNECTING));
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is not posted; subscribers only learn that an ERROR state occurred.
        getSender().post(new StateEvent(TioState.ERROR));
    }

    @Override
    public void onBytesReceived(ByteBuffer bb) {
    }

    @Override
    public void onPacketReceived(Packet packet) {
        dispatch((ImPacket) packet);
    }

    public void onMessage(ImPacket packet) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onPacketDropped(Packet packet) {
        onReceipt((ImPacket) packet);
    }

    public void onReceipt(ImPacket packet) {
    }

    @Override
    public void onDisconnected() {
        getSender().post(new StateEvent(TioState.DISCONNECT));
    }

    @Override
    public void onPacketAcknowledged(Packet packet) {
        onAck((ImPacket) packet);
    }

    public void onAck(ImPacket packet) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onPacketSent(Packet packet) {
        onMessage((ImPacket) packet);
    }

    /**
     * Returns without posting when the packet or its body is null, or when the command number is
     * not one listed below. Each listed command casts the body to its expected type, so a body of
     * another type throws ClassCastException before anything is posted.
     */
    public void dispatch(ImPacket packet) {
        if (packet == null) return;
        short msgType = packet.getCommand();
        Object body = packet.getBody();
        if (body == null) return;

        /* 业务消息 */
        Object o = null;
        // Command 600 posts the WxHandshakeResp first and then a CONNECT StateEvent, so
        // subscribers get the handshake data before they see the connected state.
        if (msgType == 600) {
            /* 握手响应 */
            WxHandshakeResp handshakeResp = (WxHandshakeResp) body;
            getSender().post(handshakeResp);
            getSender().post(new StateEvent(TioState.CONNECT));
            return;
        } else if (msgType == 607) {
            /* 群 */
            o = (WxGroupChatNtf) body;
        } else if (msgType == 603) {
            /* 单聊 */
            o = (WxFriendChatNtf) body;
        } else if (msgType == 700) {
            /* 用户操作通知 */
            o = (WxUserOperNtf) body;
        } else if (msgType == 701) {
            /* 异常消息处理结果 */
            o = (WxFriendErrorNtf) body;
        } else if (msgType == 738) {
            /* 系统消息 */
            o = (WxUserSysNtf) body;
        } else if (msgType == 750) {
            /* 群组通知 */
            o = (WxGroupOperNtf) body;
        } else if (msgType == 605) {
            /* 单聊响应 */
            o = (WxFriendMsgResp) body;
        } else if (msgType == 621) {
            /* 群响应 */
            o = (WxGroupMsgResp) body;
        } else if (msgType == 709) {
            Log.d("测试WxChatItemInfoResp0：", body.toString());
            /* 会话信息响应 */
            o = (WxChatItemInfoResp) body;
            Log.d("测试WxChatItemInfoResp1：", "" + o.toString());
        } else if (msgType == 16) {
            /* 提示消息 */
            o = (MsgTip) body;
        } else if (msgType == 777) {
            /* 关注 */
            o = (WxFocusNtf) body;
        } else if (msgType == 10006) {
            /* 通知 */
            o = (AllEventPush) body;
        } else {
            return;
        }
        // The casts above only check the type; the same body object is posted, and it cannot be
        // null here because a null body returned earlier.
        getSender().post(o);
    }
}
