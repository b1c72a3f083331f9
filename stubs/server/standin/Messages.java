package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in servers: the messages of a chat. Over IM: a private text or card (602 →
 * 603 to both sides), a group text or card (606 → 607 to every member), a page of a private chat's
 * history (604 → 605) or a group's (620 → 621), 20 at a time before a mid, without the history the
 * user deleted with the chat. Over HTTP: recall and
 * delete-for-me (MsgOperReq), edit (MsgEditReq), typing (TypingReq), who read a group message
 * (MsgReadUsersReq), forward (MsgForwardReq), uploads of an image, images with text, a video or a
 * file sent as a message (Upload*Req; the file is served back under /res/upload/, a video with a
 * cover picture; no files to a group that bans them, but from its owner and managers), and saving a
 * sticker (CollectEmotionReq). Changes to a message reach the chat's users as 700 notices with oper
 * 1 (deleted for me), 9 (recalled), 11 (edited, operbizdata {mid, content}), 12 (the peer read the
 * chat) and 56 (typing, operbizdata the action). A chat's link id is as the user sees it: the peer's
 * uid, or minus the group id. Content types: 1 text, 3 file, 5 video, 6 image, 9 card, 18 image+text.
 */
public final class Messages {
    static final int PAGE = 20;
    static final int OPER_DELETE = 1;
    static final int OPER_RECALL = 9;
    static final int OPER_EDIT = 11;
    static final int OPER_READ = 12;
    static final int OPER_TYPING = 56;
    /** Who-read lists only for groups up to this size, and messages up to this age. */
    static final int READ_USERS_MAX_MEMBERS = 100;
    static final int READ_USERS_DAYS = 7;
    private static final Gson GSON = new Gson();
    // uid -> the chat link id the user has open (IM 710)
    private static final Map<Integer, String> OPEN = new ConcurrentHashMap<>();
    // uid -> saved sticker urls
    private static final Map<Integer, List<String>> STICKERS = new ConcurrentHashMap<>();

    private Messages() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        OPEN.clear();
        STICKERS.clear();
        routes.put("/mytio/chat/msgOper.tio_x", Messages::oper);
        routes.put("/mytio/chat/msgEdit.tio_x", Messages::edit);
        routes.put("/mytio/chat/typing.tio_x", call -> {
            typing(call.user(), text(call, "chatlinkid"), text(call, "action"));
            return null;
        });
        routes.put("/mytio/chat/msgReadUsers.tio_x", Messages::readUsers);
        routes.put("/mytio/chat/msgForward.tio_x", Messages::forward);
        routes.put("/mytio/upload/img.tio_x", call -> upload(call, 6, image(call, "img")));
        routes.put("/mytio/upload/imgText.tio_x", Messages::uploadImgText);
        routes.put("/mytio/upload/video.tio_x", call -> upload(call, 5, video(call)));
        routes.put("/mytio/upload/file.tio_x", call -> upload(call, 3, file(call, "file")));
        routes.put("/mytio/emotion/collect.tio_x", call -> {
            State.User user = call.user();
            STICKERS.computeIfAbsent(user.id, k -> Collections.synchronizedList(new ArrayList<>())).add(text(call, "url"));
            return null;
        });
    }

    /** An IM packet of a chat from the signed-in user; false when the command is not one of these. */
    static boolean handle(int uid, short command, JsonObject body) {
        State state = StandInServer.state();
        if (command == 602) {
            State.User to = state.users.get(body.get("touid").getAsInt());
            if (to != null && state.friends.getOrDefault(uid, Collections.emptySet()).contains(to.id)) {
                boolean card = body.has("cardtype");
                deliver(state.chats.add(uid, to.id, 0, null, card ? 9 : 1, card ? card(state, body) : str(body, "content")), null);
            }
        } else if (command == 606) {
            State.Group group = state.groups.get(Math.abs(body.get("g").getAsInt()));
            if (group != null && group.members.contains(uid)) {
                boolean card = body.has("cardtype");
                deliver(state.chats.add(uid, 0, group.id, group.members, card ? 9 : 1, card ? card(state, body) : str(body, "content")), str(body, "at"));
            }
        } else if (command == 604 || command == 620) {
            boolean group = command == 620;
            int peer = Math.abs(body.get(group ? "g" : "touid").getAsInt());
            long before = body.has("startmid") && !body.get("startmid").isJsonNull() ? body.get("startmid").getAsLong() : 0;
            if (group ? state.groups.containsKey(peer) && state.groups.get(peer).members.contains(uid) : state.users.containsKey(peer)) {
                String chatLinkId = group ? Chats.groupLinkId(peer) : String.valueOf(peer);
                List<Chats.Message> page = state.chats.visible(uid, chatLinkId, group ? state.chats.page(uid, 0, peer, before, PAGE + 1) : state.chats.page(uid, peer, 0, before, PAGE + 1));
                JsonObject resp = new JsonObject();
                resp.addProperty(group ? "g" : "touid", peer);
                resp.addProperty("chatlinkid", chatLinkId);
                resp.addProperty("lastpage", page.size() <= PAGE);
                JsonArray data = new JsonArray();
                for (Chats.Message message : page.subList(Math.max(0, page.size() - PAGE), page.size())) {
                    data.add(ntf(state, uid, message, null));
                }
                resp.add("data", data);
                ImServer.sendTo(uid, group ? 621 : 605, resp);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The user opened (oper "1") or left (oper "2") a chat; opening reads it and tells a private peer. */
    static void opened(int uid, JsonObject body) {
        if ("1".equals(str(body, "oper")) && body.has("chatlinkid")) {
            String chatLinkId = str(body, "chatlinkid");
            OPEN.put(uid, chatLinkId);
            if (!chatLinkId.startsWith("-")) {
                tellRead(uid, Integer.parseInt(chatLinkId));
            }
        } else {
            OPEN.remove(uid);
        }
    }

    /** A new message reaches the connections of everyone in its chat; those who have it open read it. */
    static void deliver(Chats.Message message, String at) {
        State state = StandInServer.state();
        List<Integer> owners = message.group != 0 ? state.groups.get(message.group).members : List.of(message.from, message.to);
        for (int owner : new ArrayList<>(owners)) {
            JsonObject ntf = ntf(state, owner, message, at);
            String chatLinkId = ntf.get("chatlinkid").getAsString();
            if (owner != message.from && chatLinkId.equals(OPEN.get(owner))) {
                state.chats.read(owner, chatLinkId);
                if (message.group == 0) {
                    tellRead(owner, message.from);
                }
            }
            if (ImServer.sendTo(owner, message.group != 0 ? 607 : 603, ntf)) {
                state.chats.toldOverIm(owner, chatLinkId);
            }
        }
    }

    /**
     * The user (login name) tells the others of a chat that it is typing (action 1): a friend (login
     * name) or a group (its id).
     */
    public static void typing(String fromLogin, String toLoginOrGroup) {
        State state = StandInServer.state();
        State.User from = state.userByLogin(fromLogin);
        State.User to = state.userByLogin(toLoginOrGroup);
        typing(from, to != null ? String.valueOf(to.id) : Chats.groupLinkId(Integer.parseInt(toLoginOrGroup)), "1");
    }

    /** The user tells the others of the chat that it is typing (action 1..5) or stopped (0). */
    static void typing(State.User from, String chatLinkId, String action) {
        State state = StandInServer.state();
        boolean group = chatLinkId.startsWith("-");
        List<Integer> to = group ? state.groups.get(-Integer.parseInt(chatLinkId)).members : List.of(Integer.parseInt(chatLinkId));
        for (int owner : to) {
            if (owner != from.id) {
                JsonObject ntf = new JsonObject();
                ntf.addProperty("oper", OPER_TYPING);
                ntf.addProperty("chatlinkid", group ? chatLinkId : String.valueOf(from.id));
                ntf.addProperty("uid", from.id);
                ntf.addProperty("operbizdata", action);
                ntf.addProperty("chatmode", group ? 2 : 1);
                ntf.addProperty("actname", from.nick);
                ImServer.sendTo(owner, 700, ntf);
            }
        }
    }

    /** The message as the owner's app gets it: 603 (private) or 607 (group) fields. */
    private static JsonObject ntf(State state, int owner, Chats.Message message, String at) {
        State.User from = state.users.get(message.from);
        JsonObject ntf = new JsonObject();
        ntf.addProperty("mid", message.mid);
        ntf.addProperty("nick", from.nick);
        ntf.addProperty("avatar", from.avatar);
        ntf.addProperty("t", message.t);
        ntf.addProperty("ct", message.ct);
        ntf.addProperty("content", message.content);
        ntf.addProperty("edited", message.edited ? 1 : 0);
        ntf.addProperty("actflag", 1);
        if (message.group != 0) {
            State.Group group = state.groups.get(message.group);
            ntf.addProperty("chatlinkid", Chats.groupLinkId(group.id));
            ntf.addProperty("f", message.from);
            ntf.addProperty("at", at);
            ntf.addProperty("actname", group.name);
            ntf.addProperty("actavatar", group.avatar);
        } else {
            State.User peer = state.users.get(owner == message.from ? message.to : message.from);
            long[] read = state.chats.readUpTo(message.to, String.valueOf(message.from));
            ntf.addProperty("chatlinkid", state.chats.linkId(owner, peer.id));
            ntf.addProperty("uid", message.from);
            ntf.addProperty("readflag", read != null && read[0] >= message.mid ? 1 : 0);
            ntf.addProperty("actname", peer.nick);
            ntf.addProperty("actavatar", peer.avatar);
        }
        return ntf;
    }

    private static void tellRead(int reader, int peer) {
        StandInServer.state().chats.read(reader, String.valueOf(peer));
        JsonObject ntf = new JsonObject();
        ntf.addProperty("oper", OPER_READ);
        ntf.addProperty("chatlinkid", String.valueOf(reader));
        ntf.addProperty("uid", reader);
        ntf.addProperty("chatmode", 1);
        ImServer.sendTo(peer, 700, ntf);
    }

    /** A message operation told to the users of its chat (all of them, or only the caller). */
    private static void tell(State state, Chats.Message message, int oper, String bizData, State.User by, boolean onlyBy) {
        List<Integer> owners = onlyBy ? List.of(by.id) : message.group != 0 ? state.groups.get(message.group).members : List.of(message.from, message.to);
        for (int owner : owners) {
            JsonObject ntf = new JsonObject();
            ntf.addProperty("oper", oper);
            ntf.addProperty("chatlinkid", message.group != 0 ? Chats.groupLinkId(message.group)
                    : state.chats.linkId(owner, owner == message.from ? message.to : message.from));
            ntf.addProperty("uid", by.id);
            ntf.addProperty("operbizdata", bizData);
            ntf.addProperty("chatmode", message.group != 0 ? 2 : 1);
            ntf.addProperty("actname", by.nick);
            ImServer.sendTo(owner, 700, ntf);
        }
    }

    /** MsgOperReq: oper 1 deletes the messages for the caller, 9 recalls them (own ones, or as the group's owner or manager), report keeps a complaint about one. */
    private static Object oper(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String oper = text(call, "oper");
        if (oper.equals("report")) {
            message(call, user, text(call, "mids"));
            call.state.complain(call.params, user.id);
            return null;
        }
        need(oper.equals("1") || oper.equals("9"), "不支持的操作");
        for (String mid : text(call, "mids").split(",")) {
            Chats.Message message = message(call, user, mid);
            if (oper.equals("1")) {
                synchronized (call.state.chats) {
                    message.hiddenFor.add(user.id);
                }
                tell(call.state, message, OPER_DELETE, mid, user, true);
            } else {
                need(message.from == user.id
                        || (message.group != 0 && GroupApi.role(call.state.groups.get(message.group), user.id) != 2), "只能撤回自己的消息");
                message.recalled = true;
                tell(call.state, message, OPER_RECALL, mid, user, false);
            }
        }
        return null;
    }

    /** MsgEditReq: the sender changes the text of a text message. */
    private static Object edit(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        Chats.Message message = message(call, user, text(call, "mid"));
        need(message.from == user.id, "只能编辑自己的消息");
        need(message.ct == 1, "该消息不能编辑");
        message.content = text(call, "content");
        message.edited = true;
        JsonObject biz = new JsonObject();
        biz.addProperty("mid", String.valueOf(message.mid));
        biz.addProperty("content", message.content);
        tell(call.state, message, OPER_EDIT, GSON.toJson(biz), user, false);
        return null;
    }

    /** MsgReadUsersReq: who of the group read the caller's message (read up to it) and who did not. */
    private static Object readUsers(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        State.Group group = call.state.groups.get(Integer.parseInt(text(call, "groupid")));
        need(group != null && group.members.contains(user.id), "你不在该群里");
        Chats.Message message = message(call, user, text(call, "mid"));
        need(message.group == group.id && message.from == user.id, "只能查看自己的消息");
        Map<String, Object> data = new LinkedHashMap<>();
        if (group.members.size() > READ_USERS_MAX_MEMBERS) {
            data.put("enabled", false);
            data.put("reason", "group_too_big");
            data.put("maxmembers", READ_USERS_MAX_MEMBERS);
            return data;
        }
        if (System.currentTimeMillis() - message.t > READ_USERS_DAYS * 24L * 3600 * 1000) {
            data.put("enabled", false);
            data.put("reason", "msg_too_old");
            data.put("expiredays", READ_USERS_DAYS);
            return data;
        }
        List<Map<String, Object>> read = new ArrayList<>();
        List<Map<String, Object>> unread = new ArrayList<>();
        for (int member : group.members) {
            if (member == user.id) {
                continue;
            }
            State.User other = call.state.users.get(member);
            long[] upTo = call.state.chats.readUpTo(member, Chats.groupLinkId(group.id));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", other.id);
            row.put("nick", group.nicks.getOrDefault(other.id, other.nick));
            row.put("avatar", other.avatar);
            if (upTo != null && upTo[0] >= message.mid) {
                row.put("readtime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(upTo[1])));
                read.add(row);
            } else {
                unread.add(row);
            }
        }
        data.put("enabled", true);
        data.put("readcount", read.size());
        data.put("unreadcount", unread.size());
        data.put("readlist", read);
        data.put("unreadlist", unread);
        return data;
    }

    /** MsgForwardReq: the messages (mids) go again from the caller to each chat of tochatlinkids. */
    private static Object forward(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        List<Chats.Message> messages = new ArrayList<>();
        for (String mid : text(call, "mids").split(",")) {
            messages.add(message(call, user, mid));
        }
        for (String target : text(call, "tochatlinkids").split(",")) {
            for (Chats.Message message : messages) {
                send(call, user, target, message.ct, message.content);
            }
        }
        return null;
    }

    /** An upload sent as a message to the chatlinkid; the answer is the new message's mid. */
    static Object upload(StandInServer.Call call, int ct, JsonObject content) throws StandInServer.ApiError {
        String target = text(call, "chatlinkid");
        State.Group group = target.startsWith("-") ? call.state.groups.get(-Integer.parseInt(target)) : null;
        need(ct != 3 || group == null || group.flags.getOrDefault("fileflag", 1) != 2
                || GroupApi.role(group, call.user().id) != 2, "本群禁止发送文件");
        return String.valueOf(send(call, call.user(), text(call, "chatlinkid"), ct, GSON.toJson(content)).mid);
    }

    private static Object uploadImgText(StandInServer.Call call) throws StandInServer.ApiError {
        JsonObject mixed = new JsonObject();
        mixed.addProperty("text", call.param("text"));
        JsonArray imgs = new JsonArray();
        for (int i = 0; call.param("img" + i) != null; i++) {
            imgs.add(image(call, "img" + i));
        }
        need(imgs.size() > 0, "没有图片");
        mixed.add("imgs", imgs);
        return upload(call, 18, mixed);
    }

    /** A new message from the user to a chat (a friend's uid or minus a group id of the user's). */
    private static Chats.Message send(StandInServer.Call call, State.User user, String chatLinkId, int ct, String content) throws StandInServer.ApiError {
        State state = call.state;
        Chats.Message message;
        if (chatLinkId.startsWith("-")) {
            State.Group group = state.groups.get(-Integer.parseInt(chatLinkId));
            need(group != null && group.members.contains(user.id), "你不在该群里");
            message = state.chats.add(user.id, 0, group.id, group.members, ct, content);
        } else {
            State.User to = state.users.get(Integer.parseInt(chatLinkId));
            need(to != null && state.friends.getOrDefault(user.id, Collections.emptySet()).contains(to.id), "对方不是你的好友");
            message = state.chats.add(user.id, to.id, 0, null, ct, content);
        }
        deliver(message, null);
        return message;
    }

    /** A message of a chat the user is in. */
    private static Chats.Message message(StandInServer.Call call, State.User user, String mid) throws StandInServer.ApiError {
        Chats.Message message = call.state.chats.get(Long.parseLong(mid.trim()));
        need(message != null && !message.recalled && (message.group != 0
                ? call.state.groups.get(message.group).members.contains(user.id)
                : message.from == user.id || message.to == user.id), "消息不存在");
        return message;
    }

    private static JsonObject image(StandInServer.Call call, String part) throws StandInServer.ApiError {
        JsonObject img = file(call, part);
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(call.state.files.get(img.get("url").getAsString())));
            need(picture != null, "不是图片");
            img.addProperty("width", picture.getWidth());
            img.addProperty("height", picture.getHeight());
        } catch (IOException e) {
            throw new StandInServer.ApiError(1, "不是图片");
        }
        return img;
    }

    /**
     * A video with its cover picture (coverurl) beside it, as the server makes one from the video's
     * first frame; the stand-in decodes no video, so the cover is a picture of one colour.
     */
    private static JsonObject video(StandInServer.Call call) throws StandInServer.ApiError {
        JsonObject video = file(call, "video");
        String url = video.get("url").getAsString();
        String cover = url.substring(0, url.lastIndexOf('/') + 1) + "cover.png";
        try {
            byte[] picture = State.picture(new java.awt.Color(0x4DB6AC));
            synchronized (call.state) {
                call.state.files.put(cover, picture);
            }
        } catch (IOException e) {
            throw new StandInServer.ApiError(1, "封面生成失败");
        }
        video.addProperty("coverurl", cover);
        return video;
    }

    static JsonObject file(StandInServer.Call call, String part) throws StandInServer.ApiError {
        String url = text(call, part);
        need(url.startsWith("/res/upload/"), "没有文件");
        String filename = call.param(part + ".filename");
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.addProperty("filename", filename);
        file.addProperty("ext", filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "");
        file.addProperty("size", Long.parseLong(call.param(part + ".size")));
        return file;
    }

    /** A card: the user (cardtype 1) or group (2) bizid, with its name and avatar. */
    private static String card(State state, JsonObject body) {
        int type = body.get("cardtype").getAsInt();
        int id = Math.abs(body.get("bizid").getAsInt());
        JsonObject card = new JsonObject();
        card.addProperty("cardtype", type);
        card.addProperty("bizid", id);
        if (type == 2) {
            card.addProperty("bizname", state.groups.get(id).name);
            card.addProperty("bizavatar", state.groups.get(id).avatar);
        } else {
            card.addProperty("bizname", state.users.get(id).nick);
            card.addProperty("bizavatar", state.users.get(id).avatar);
        }
        return GSON.toJson(card);
    }

    private static String str(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static String text(StandInServer.Call call, String name) throws StandInServer.ApiError {
        String value = call.param(name);
        need(value != null && !value.trim().isEmpty(), "参数错误");
        return value;
    }

    private static void need(boolean ok, String msg) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(1, msg);
        }
    }
}
