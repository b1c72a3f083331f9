/*
 * Receives IM client callbacks and routes each received packet by its command number to the
 * matching notification handler singleton, casting the packet body to that handler's type. Command
 * 600 starts a chat-list sync instead of handling a body. Sent, dropped and acknowledged packets
 * are forwarded to onAckPacket, onErrorPacket and onPingPacket, which, like the connection
 * callbacks, do nothing here; unlisted commands are ignored.
 */
package app.net;

import android.util.Log;

import com.nortanex.imclient.client.ClientListener;
import com.nortanex.imclient.model.body.wx.WxFocusNtf;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupOperNtf;
import com.nortanex.imclient.model.body.wx.WxUserOperNtf;
import com.nortanex.imclient.model.body.wx.WxUserSysNtf;

import java.nio.ByteBuffer;

/**
 * 监听消息
 *
 */
public class NotifyDispatcher implements ClientListener {

    /**
     * command消息分发
     */
    public void dispatchNotify(ImPacket packet) {
        short command = packet.getCommand();
        Log.d("测试command：", "" + command);
        Object object = packet.getBody();

        //拉取会话列表
        if (command == 600) {
            // start() returns at once if a sync is already pending, so repeated 600 commands
            // collapse into one run.
            ChatListSync.getInstance().start();
        } else if (command == 777) {
            // Each cast assumes the command always carries the matching body type; any other body
            // throws ClassCastException out of onPacketReceived.
            FocusNtfHandler.getInstance().handle((WxFocusNtf) object);

        } else if (command == 603) {
            FriendChatNtfHandler.getInstance().handle((WxFriendChatNtf) object);

        } else if (command == 607) {
            GroupChatNtfHandler.getInstance().handle((WxGroupChatNtf) object);

        } else if (command == 700) {
            UserOperNtfHandler.getInstance().handle((WxUserOperNtf) object);

        } else if (command == 750) {
            GroupOperNtfHandler.getInstance().handle((WxGroupOperNtf) object);

        } else if (command == 738) {
            UserSysNtfHandler.getInstance().handle((WxUserSysNtf) object);
        }
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onBytesReceived(ByteBuffer bytes) {

    }

    @Override
    public void onPacketReceived(Packet packet) {
        // Every packet is assumed to be an ImPacket; any other subtype throws ClassCastException.
        dispatchNotify((ImPacket) packet);
    }

    @Override
    public void onPacketSent(Packet packet) {
        onAckPacket((ImPacket) packet);
    }

    @Override
    public void onPacketDropped(Packet packet) {
        onErrorPacket((ImPacket) packet);
    }

    @Override
    public void onPacketAcknowledged(Packet packet) {
        onPingPacket((ImPacket) packet);
    }

    /**
     * Empty hook; subclasses can override it and the two below to act on sent, dropped or
     * acknowledged packets.
     */
    public void onAckPacket(ImPacket packet) {
    }

    public void onErrorPacket(ImPacket packet) {
    }

    public void onPingPacket(ImPacket packet) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onError(Exception exception) {
    }
}
