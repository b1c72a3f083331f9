/*
 * Keeps one two-way table between IM command numbers and body classes, filled once by a static
 * block. create looks up the command for a body's class and wraps both in an ImPacket, and
 * bodyClass gives the class for a received command number. Heartbeats and probes are both command
 * 790 bodies that differ only in their t value.
 */
package app.net;

import com.nortanex.imclient.model.body.AllEventPush;
import com.nortanex.imclient.model.body.HeartbeatProbe;
import com.nortanex.imclient.model.body.MsgTip;
import com.nortanex.imclient.model.body.wx.WxChatItemInfoReq;
import com.nortanex.imclient.model.body.wx.WxChatItemInfoResp;
import com.nortanex.imclient.model.body.wx.WxFocusNtf;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;
import com.nortanex.imclient.model.body.wx.WxFriendErrorNtf;
import com.nortanex.imclient.model.body.wx.WxFriendMsgReq;
import com.nortanex.imclient.model.body.wx.WxFriendMsgResp;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupChatReq;
import com.nortanex.imclient.model.body.wx.WxGroupMsgReq;
import com.nortanex.imclient.model.body.wx.WxGroupMsgResp;
import com.nortanex.imclient.model.body.wx.WxGroupOperNtf;
import com.nortanex.imclient.model.body.wx.WxHandshakeResp;
import com.nortanex.imclient.model.body.wx.WxSessionOperReq;
import com.nortanex.imclient.model.body.wx.WxUpdateTokenReq;
import com.nortanex.imclient.model.body.wx.WxUpdateTokenResp;
import com.nortanex.imclient.model.body.wx.WxUserOperNtf;
import com.nortanex.imclient.model.body.wx.WxUserSysNtf;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds IM packets; holds the command number of every body class.
 */
public final class ChatMessageFactory {
    /**
     * BODIES maps a command to its class and COMMANDS the reverse; command() always writes both,
     * so they stay consistent.
     */
    private static final Map<Short, Class<?>> BODIES = new HashMap<>();
    private static final Map<Class<?>, Short> COMMANDS = new HashMap<>();

    static {
        // client to server
        command(599, TokenHolder.class);
        command(602, WxFriendChatReq.class);
        command(604, WxFriendMsgReq.class);
        command(606, WxGroupChatReq.class);
        command(620, WxGroupMsgReq.class);
        command(708, WxChatItemInfoReq.class);
        command(710, WxSessionOperReq.class);
        command(760, WxUpdateTokenReq.class);
        // server to client
        command(600, WxHandshakeResp.class);
        command(603, WxFriendChatNtf.class);
        command(605, WxFriendMsgResp.class);
        command(607, WxGroupChatNtf.class);
        command(621, WxGroupMsgResp.class);
        command(700, WxUserOperNtf.class);
        command(701, WxFriendErrorNtf.class);
        command(709, WxChatItemInfoResp.class);
        command(738, WxUserSysNtf.class);
        command(750, WxGroupOperNtf.class);
        command(761, WxUpdateTokenResp.class);
        command(777, WxFocusNtf.class);
        // Server-to-client commands outside the 600 to 700 range, registered the same way.
        command(16, MsgTip.class);
        command(10006, AllEventPush.class);
        // both ways
        command(790, HeartbeatProbe.class);
    }

    private ChatMessageFactory() {
    }

    private static void command(int command, Class<?> body) {
        // Registering a command or a class a second time overwrites the earlier entry in that map.
        BODIES.put((short) command, body);
        COMMANDS.put(body, (short) command);
    }

    static Class<?> bodyClass(short command) {
        // Returns null for a command with no registered class, so callers must check before
        // decoding.
        return BODIES.get(command);
    }

    public static ImPacket create(Object body) {
        // A body whose class is not registered gives a null command, and unboxing it to short
        // throws a NullPointerException.
        return create(body, COMMANDS.get(body.getClass()));
    }

    public static ImPacket create(Object body, short command) {
        // Lets a caller choose the command itself, for a body whose class is not in the table.
        return new ImPacket(command, body);
    }

    /**
     * A 790 probe; the server echoes t.
     */
    public static ImPacket createProbe(long t) {
        // For example, createProbe(1234) sends a 790 with t 1234, and the echoed 1234 lets the
        // reply be matched to this probe.
        HeartbeatProbe probe = new HeartbeatProbe();
        probe.t = t;
        return create(probe);
    }

    /**
     * The heartbeat is a 790 with t 0, which ConnMonitor does not count as a probe.
     */
    public static ImPacket createHeartbeat() {
        // t 0 marks a plain heartbeat, so any real probe must use a non-zero t.
        return createProbe(0);
    }
}
