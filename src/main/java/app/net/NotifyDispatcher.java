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
    public void dispatchNotify(Packet2 packet) {
        // The command code alone picks the handler. The body is cast to that handler's type, so a
        // mismatched body throws ClassCastException. Unlisted codes are ignored.
        short command = packet.b();
        Log.d("测试command：", "" + command);
        Object object = packet.c();

        //拉取会话列表
        if (command == 600) {
            // Only starts a sync; the body is unused. A second start while one runs is dropped.
            ChatListSync.getInstance().start();
        } else if (command == 777) {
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
        // Every packet is assumed to be a Packet2; any other subtype throws ClassCastException.
        dispatchNotify((Packet2) packet);
    }

    /**
     * Pairing: sent goes to onAckPacket, dropped to onErrorPacket, acknowledged to onPingPacket.
     * All three hooks are empty here.
     */
    @Override
    public void onPacketSent(Packet packet) {
        onAckPacket((Packet2) packet);
    }

    @Override
    public void onPacketDropped(Packet packet) {
        onErrorPacket((Packet2) packet);
    }

    @Override
    public void onPacketAcknowledged(Packet packet) {
        onPingPacket((Packet2) packet);
    }

    public void onAckPacket(Packet2 packet) {
    }

    public void onErrorPacket(Packet2 packet) {
    }

    public void onPingPacket(Packet2 packet) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onError(Exception exception) {
    }
}
