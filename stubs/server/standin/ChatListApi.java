package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The chat list (SynChatReq / SynAckReq): a user's chats are the private chats with messages and
 * the groups the user is in, minus the removed ones. The first sync of a sign-in is full; later
 * ones carry the rows that are new or changed since the last acknowledged sync. Also the operations
 * on a chat of the list (OperReq) and bringing a chat back (ActChatReq).
 */
final class ChatListApi {

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/chat/syn.tio_x", ChatListApi::syn);
        routes.put("/mytio/chat/synack.tio_x", call -> {
            if (!call.state.chats.ackSync(call.user().id, Integer.parseInt(call.param("synid")))) {
                throw new StandInServer.ApiError(1, "no such sync");
            }
            return null;
        });
        routes.put("/mytio/chat/oper.tio_x", ChatListApi::oper);
        routes.put("/mytio/chat/actchat.tio_x", call -> {
            State.User user = call.user();
            call.state.chats.setFlag(Chats.REMOVED, user.id, call.param("chatlinkid"), false);
            return row(call.state, user.id, call.param("chatlinkid"));
        });
    }

    /**
     * OperReq: complaint (1), pin (2) / no-disturb (3) on (flag 1) or off, delete (4; flag 1: with
     * the history). The user's connections get the change as a 700 (oper, chatlinkid, chatItems).
     */
    private static Object oper(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        Chats chats = call.state.chats;
        String id = call.param("chatlinkid");
        int oper = Integer.parseInt(call.param("oper"));
        int flag = Integer.parseInt(call.param("flag"));
        if (row(call.state, user.id, id) == null) {
            throw new StandInServer.ApiError(1, "会话不存在");
        }
        JsonObject ntf = new JsonObject();
        ntf.addProperty("oper", oper);
        ntf.addProperty("chatlinkid", id);
        if (oper == 2 || oper == 3) {
            chats.setFlag(oper == 2 ? Chats.TOP : Chats.NO_DISTURB, user.id, id, flag == 1);
            JsonObject items = new JsonObject();
            items.addProperty("id", id);
            items.addProperty(oper == 2 ? "topflag" : "nodisturbflag", flag);
            ntf.add("chatItems", items);
        } else if (oper == 4) {
            chats.setFlag(Chats.REMOVED, user.id, id, true);
            chats.read(user.id, id);
            if (flag == 1) {
                chats.clearHistory(user.id, id);
            }
        } else {
            if (oper == 1) {
                call.state.complain(call.params, user.id);
            }
            return null;
        }
        if (ImServer.sendTo(user.id, 700, ntf)) {
            if (oper == 4) {
                chats.forget(user.id, id);
            } else {
                chats.toldOverIm(user.id, id);
            }
        }
        return null;
    }

    /** The owner's row of the chat, or null when the owner has no such chat. */
    static JsonObject row(State state, int owner, String chatLinkId) {
        for (JsonObject row : rows(state, owner)) {
            if (row.get("id").getAsString().equals(chatLinkId)) {
                return row;
            }
        }
        return null;
    }

    private static Object syn(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        Chats chats = call.state.chats;
        boolean full = chats.needsFullSync(user.id, call.token);
        Map<String, String> known = chats.knownRows(user.id);
        Map<String, String> rows = new LinkedHashMap<>();
        JsonArray added = new JsonArray();
        JsonArray updated = new JsonArray();
        for (JsonObject row : rows(call.state, user.id)) {
            String id = row.get("id").getAsString();
            rows.put(id, row.toString());
            if (full || !known.containsKey(id)) {
                added.add(row);
            } else if (!row.toString().equals(known.get(id))) {
                updated.add(row);
            }
        }
        JsonObject synItem = new JsonObject();
        synItem.addProperty("synId", chats.offerSync(user.id, call.token, rows));
        JsonObject data = new JsonObject();
        data.addProperty("fullFlag", full ? 1 : 0);
        data.add("addList", added);
        data.add("updateList", updated);
        data.add("synItem", synItem);
        return data;
    }

    /** The owner's chat-list rows (ChatListBean), as they stand. */
    static List<JsonObject> rows(State state, int owner) {
        Chats chats = state.chats;
        List<JsonObject> rows = new ArrayList<>();
        for (int peer : chats.peers(owner)) {
            String id = chats.linkId(owner, peer);
            List<Chats.Message> history = chats.visible(owner, id, chats.page(owner, peer, 0, 0, Integer.MAX_VALUE));
            State.User user = state.users.get(peer);
            if (!chats.history(owner, peer).isEmpty() && !chats.hasFlag(Chats.REMOVED, owner, id)) {
                rows.add(row(state, owner, id, 1, peer, user.nick, user.avatar, 0, history));
            }
        }
        for (State.Group group : state.groups.values()) {
            String id = Chats.groupLinkId(group.id);
            if (group.members.contains(owner) && !chats.hasFlag(Chats.REMOVED, owner, id)) {
                rows.add(row(state, owner, id, 2, group.id, group.name, group.avatar, group.members.size(),
                        chats.visible(owner, id, chats.page(owner, 0, group.id, 0, Integer.MAX_VALUE))));
            }
        }
        return rows;
    }

    private static JsonObject row(State state, int owner, String id, int chatmode, int bizid, String name,
                                  String avatar, int joinnum, List<Chats.Message> history) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("chatmode", chatmode);
        row.addProperty("uid", owner);
        row.addProperty("bizid", String.valueOf(bizid));
        row.addProperty("name", name);
        row.addProperty("avatar", avatar);
        row.addProperty("joinnum", joinnum);
        row.addProperty("topflag", state.chats.hasFlag(Chats.TOP, owner, id) ? 1 : 2);
        row.addProperty("nodisturbflag", state.chats.hasFlag(Chats.NO_DISTURB, owner, id) ? 1 : 2);
        row.addProperty("notreadcount", state.chats.unread(owner, id));
        if (!history.isEmpty()) {
            Chats.Message last = history.get(history.size() - 1);
            row.addProperty("msgresume", last.content);
            row.addProperty("fromnick", state.users.get(last.from).nick);
            row.addProperty("lastmsgid", String.valueOf(last.mid));
            row.addProperty("lastmsguid", last.from);
            row.addProperty("sendtime", time(last.t));
            row.addProperty("chatuptime", time(last.t));
        }
        return row;
    }

    /** A time as the app's rows carry it. */
    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(t));
    }
}
