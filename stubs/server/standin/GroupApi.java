package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups: the groups part of the mail list (MailListReq), creating a group, its info and members,
 * renaming, the avatar, group nick names, notice and intro, clearing one's history, leaving,
 * removing members, handing over ownership, dissolving and the settings. Roles: the owner 1, a
 * manager 3, a member 2. The owner may do everything; a manager may change the settings, the
 * avatar, notice and intro and remove plain members while the role flag is open (1); a member
 * none of these. The owner cannot leave (hand the group over first), nor a member while leaving
 * is banned. Members' apps are told of a new, renamed or re-pictured group, and those who left,
 * were removed or saw it dissolved to drop it (see notice).
 */
public final class GroupApi {
    /** Settings: the request path's name, the group's flag it sets, its default, its two values. */
    private static final Object[][] FLAGS = {
            {"modifyApply", "joinmode", 1, 2},
            {"modifyMemberVerify", "verifyflag", 2, 1},
            {"modifyBanP2p", "friendflag", 1, 2},
            {"modifyBanExit", "exitflag", 1, 2},
            {"modifySendUrl", "urlflag", 1, 2},
            {"modifySendFile", "fileflag", 1, 2},
            {"modifyJoinHistory", "historyflag", 1, 2},
            {"modifyMemberList", "memberhidden", 0, 1},
            {"modifyJoinNum", "hidejoinnum", 0, 1},
            {"modifyRoleFlag", "roleflag", 1, 2},
    };
    private static final int PAGE_SIZE = 20;

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/chat/mailList.tio_x", GroupApi::mailList);
        routes.put("/mytio/group/create.tio_x", GroupApi::create);
        routes.put("/mytio/group/info.tio_x", GroupApi::info);
        routes.put("/mytio/group/userList.tio_x", GroupApi::userList);
        // the muted members (the seed's), by the search key
        routes.put("/mytio/group/forbiddenList.tio_x", call -> {
            State.Group group = member(call);
            String key = call.param("searchkey") == null ? "" : call.param("searchkey");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int member : group.muted) {
                if (call.state.users.get(member).nick.contains(key)) {
                    list.add(item(call.state, group, member));
                }
            }
            StandInServer.log("group " + group.id + " muted " + group.muted);
            return Collections.singletonMap("list", list);
        });
        routes.put("/mytio/group/modifyName.tio_x", call -> {
            State.Group group = member(call);
            need(role(group, call.user().id) == 1, "只有群主可以修改群名称");
            group.name = text(call, "name");
            notice(call.state, group, Collections.emptyList());
            return null;
        });
        routes.put("/mytio/group/modifyNotice.tio_x", call -> {
            State.Group group = manager(call);
            group.notice = call.param("notice");
            return null;
        });
        routes.put("/mytio/group/modifyIntro.tio_x", call -> {
            State.Group group = manager(call);
            group.intro = call.param("intro");
            return null;
        });
        routes.put("/mytio/group/modifyAvatar.tio_x", call -> {
            State.Group group = manager(call);
            group.avatar = text(call, "avatar");
            notice(call.state, group, Collections.emptyList());
            return null;
        });
        routes.put("/mytio/group/modifyGroupNick.tio_x", call -> {
            State.Group group = member(call);
            group.nicks.put(call.user().id, text(call, "nick"));
            return null;
        });
        routes.put("/mytio/group/clearRecord.tio_x", call -> {
            State.Group group = member(call);
            call.state.chats.clearHistory(call.user().id, Chats.groupLinkId(group.id));
            return null;
        });
        routes.put("/mytio/group/dissolve.tio_x", call -> {
            State.Group group = member(call);
            need(role(group, call.user().id) == 1, "只有群主可以解散群");
            call.state.groups.remove(group.id);
            notice(call.state, group, new ArrayList<>(group.members));
            return null;
        });
        // the caller's chat background of the group, from an uploaded picture
        routes.put("/mytio/chat/backgroundUpload.tio_x", call -> {
            need("2".equals(call.param("isGroup")), "参数错误");
            State.Group group = call.state.groups.get(Integer.parseInt(text(call, "uid")));
            need(group != null && group.members.contains(call.user().id), "你不在该群里");
            call.state.chatBackgrounds.put(MeApi.backgroundKey(call.user().id, group.id, true), text(call, "img"));
            return call.param("img");
        });
        routes.put("/mytio/group/leave.tio_x", GroupApi::leave);
        routes.put("/mytio/group/kick.tio_x", GroupApi::kick);
        routes.put("/mytio/group/changeOwner.tio_x", GroupApi::changeOwner);
        for (Object[] flag : FLAGS) {
            routes.put("/mytio/group/" + flag[0] + ".tio_x", call -> setFlag(call, flag));
        }
    }

    /** The groups part of the mail list (FriendApi adds the friends part). */
    /**
     * A start-command step: "group LOGIN GROUPID TEXT", the member sends a text to the group (with
     * "#groupVibration#" in it, a call to everyone).
     */
    public static boolean act(State state, String action) {
        String[] words = action.split("\\s+", 4);
        if (!words[0].equals("group") || words.length < 4) {
            return false;
        }
        ImServer.sendGroupText(words[1], Integer.parseInt(words[2]), words[3]);
        return true;
    }

    private static Object mailList(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String type = call.param("type");
        String keyword = call.param("keyword") == null ? "" : call.param("keyword");
        List<Map<String, Object>> groups = new ArrayList<>();
        if (type == null || type.equals("2")) {
            for (State.Group group : call.state.groups.values()) {
                if (group.members.contains(user.id) && group.name.toLowerCase().contains(keyword.toLowerCase())) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("groupid", String.valueOf(group.id));
                    item.put("name", group.name);
                    item.put("avatar", group.avatar);
                    item.put("joinnum", group.members.size());
                    item.put("hidejoinnum", flag(group, "hidejoinnum"));
                    item.put("uid", group.owner);
                    groups.add(item);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group", groups);
        return data;
    }

    /** A new group of the caller (owner) and the given friends (uids, comma separated). */
    private static Object create(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String uids = text(call, "uids");
        State.Group group = new State.Group();
        group.members = new ArrayList<>();
        group.members.add(user.id);
        List<String> names = new ArrayList<>();
        names.add(user.nick);
        for (String uid : uids.split(",")) {
            int id = Integer.parseInt(uid.trim());
            need(call.state.friends.getOrDefault(user.id, new java.util.HashSet<>()).contains(id), "只能邀请好友入群");
            if (!group.members.contains(id)) {
                group.members.add(id);
                names.add(call.state.users.get(id).nick);
            }
        }
        need(group.members.size() >= 2, "请选择好友");
        String name = call.param("name");
        group.name = name == null || name.trim().isEmpty() ? String.join("、", names) : name.trim();
        group.owner = user.id;
        group.avatar = user.avatar;
        synchronized (call.state) {
            group.id = call.state.groups.keySet().stream().max(Integer::compare).orElse(20000) + 1;
            call.state.groups.put(group.id, group);
        }
        notice(call.state, group, Collections.emptyList());
        return String.valueOf(group.id);
    }

    private static Object info(StandInServer.Call call) throws StandInServer.ApiError {
        State.Group group = member(call);
        int uid = call.user().id;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", String.valueOf(group.id));
        info.put("name", group.name);
        info.put("avatar", group.avatar);
        info.put("intro", group.intro);
        info.put("notice", group.notice);
        info.put("uid", group.owner);
        info.put("joinnum", group.members.size());
        for (Object[] flag : FLAGS) {
            info.put((String) flag[1], flag(group, (String) flag[1]));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group", info);
        if ("1".equals(call.param("userflag"))) {
            Map<String, Object> groupUser = new LinkedHashMap<>();
            groupUser.put("uid", uid);
            groupUser.put("grouprole", role(group, uid));
            groupUser.put("groupnick", group.nicks.get(uid));
            groupUser.put("groupbackground", MeApi.chatBackground(call.state, uid, group.id, true));
            data.put("groupuser", groupUser);
        }
        data.put("manges", group.managers);
        return data;
    }

    /** A member as GroupUserListResp.GroupMember reads it. */
    private static Map<String, Object> item(State state, State.Group group, int member) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", group.id + "_" + member);
        item.put("uid", member);
        item.put("nick", state.users.get(member).nick);
        item.put("avatar", state.users.get(member).avatar);
        item.put("grouprole", role(group, member));
        item.put("groupid", String.valueOf(group.id));
        item.put("groupnick", group.nicks.get(member));
        return item;
    }

    /** A page (pageNumber from 1) of the members whose nick or group nick holds searchkey. */
    private static Object userList(StandInServer.Call call) throws StandInServer.ApiError {
        State.Group group = member(call);
        int uid = call.user().id;
        boolean hidden = flag(group, "memberhidden") == 1 && role(group, uid) == 2;
        String key = call.param("searchkey") == null ? "" : call.param("searchkey");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int member : group.members) {
            State.User user = call.state.users.get(member);
            String nick = group.nicks.get(member);
            // with the member list hidden, a plain member sees the owner, the managers and himself
            if (hidden && member != uid && role(group, member) == 2) {
                continue;
            }
            if (user.nick.contains(key) || (nick != null && nick.contains(key))) {
                all.add(item(call.state, group, member));
            }
        }
        String page = call.param("pageNumber");
        int pageNumber = page == null ? 1 : Integer.parseInt(page);
        int totalPage = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("firstPage", pageNumber == 1);
        data.put("lastPage", pageNumber >= totalPage);
        data.put("memberhidden", hidden ? 1 : 0);
        data.put("pageNumber", pageNumber);
        data.put("pageSize", PAGE_SIZE);
        data.put("totalPage", totalPage);
        data.put("totalRow", all.size());
        data.put("list", all.subList(Math.min(all.size(), (pageNumber - 1) * PAGE_SIZE), Math.min(all.size(), pageNumber * PAGE_SIZE)));
        return data;
    }

    private static Object leave(StandInServer.Call call) throws StandInServer.ApiError {
        State.Group group = member(call);
        int uid = call.user().id;
        need(String.valueOf(uid).equals(call.param("uid")), "参数错误");
        need(group.owner != uid, "群主不能退出群聊，请先转让群主");
        need(flag(group, "exitflag") != 2 || role(group, uid) != 2, "本群禁止退群");
        drop(group, uid);
        notice(call.state, group, Collections.singletonList(uid));
        return null;
    }

    private static Object kick(StandInServer.Call call) throws StandInServer.ApiError {
        State.Group group = manager(call);
        int role = role(group, call.user().id);
        List<Integer> kicked = new ArrayList<>();
        for (String uid : text(call, "uids").split(",")) {
            int id = Integer.parseInt(uid.trim());
            need(group.members.contains(id), "该用户不在群里");
            need(role(group, id) != 1 && (role == 1 || role(group, id) == 2), "不能移除群主或管理员");
            kicked.add(id);
        }
        for (int id : kicked) {
            drop(group, id);
        }
        notice(call.state, group, kicked);
        return null;
    }

    private static Object changeOwner(StandInServer.Call call) throws StandInServer.ApiError {
        State.Group group = member(call);
        need(role(group, call.user().id) == 1, "只有群主可以转让群");
        int other = Integer.parseInt(text(call, "otheruid"));
        need(group.members.contains(other) && other != group.owner, "该用户不在群里");
        group.managers.remove(Integer.valueOf(other));
        group.owner = other;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupid", String.valueOf(group.id));
        data.put("uid", other);
        return data;
    }

    private static Object setFlag(StandInServer.Call call, Object[] flag) throws StandInServer.ApiError {
        State.Group group = flag[1].equals("roleflag") ? member(call) : manager(call);
        need(!flag[1].equals("roleflag") || role(group, call.user().id) == 1, "只有群主可以设置");
        int value = Integer.parseInt(text(call, "flag"));
        need(Arrays.asList(flag[2], flag[3]).contains(value), "参数错误");
        group.flags.put((String) flag[1], value);
        return null;
    }

    /** The group of the groupid parameter, of which the caller is a member. */
    private static State.Group member(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        State.Group group = call.state.groups.get(Integer.parseInt(text(call, "groupid")));
        need(group != null && group.members.contains(user.id), "你不在该群里");
        return group;
    }

    /** As member(), for the owner, or a manager while the role flag is open. */
    private static State.Group manager(StandInServer.Call call) throws StandInServer.ApiError {
        State.Group group = member(call);
        int role = role(group, call.user().id);
        need(role == 1 || (role == 3 && flag(group, "roleflag") == 1), "没有权限");
        return group;
    }

    /**
     * The group notices: each online member's app gets the group's chat row as it now stands
     * (750); the apps of those no longer in the group (gone) drop the row (700, oper 4).
     */
    private static void notice(State state, State.Group group, List<Integer> gone) {
        String id = Chats.groupLinkId(group.id);
        for (int member : group.members) {
            JsonObject row = ChatListApi.row(state, member, id);
            JsonObject ntf = new JsonObject();
            ntf.add("chatItems", row);
            if (row != null && ImServer.sendTo(member, 750, ntf)) {
                state.chats.toldOverIm(member, id);
            }
        }
        for (int member : gone) {
            JsonObject ntf = new JsonObject();
            ntf.addProperty("oper", 4);
            ntf.addProperty("chatlinkid", id);
            if (ImServer.sendTo(member, 700, ntf)) {
                state.chats.forget(member, id);
            }
        }
    }

    static int role(State.Group group, int uid) {
        return group.owner == uid ? 1 : group.managers.contains(uid) ? 3 : 2;
    }

    private static int flag(State.Group group, String name) {
        for (Object[] flag : FLAGS) {
            if (flag[1].equals(name)) {
                return group.flags.getOrDefault(name, (Integer) flag[2]);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static void drop(State.Group group, int uid) {
        group.members.remove(Integer.valueOf(uid));
        group.managers.remove(Integer.valueOf(uid));
        group.nicks.remove(uid);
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
