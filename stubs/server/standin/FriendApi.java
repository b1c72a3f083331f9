package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in API server (see {@link StandInServer}). Contacts: the friends part of the
 * mail list (with the caller's remark names, sorted by index letter), finding users by account,
 * phone or id, a user's profile as the caller sees it, friend requests with a greeting (send,
 * list, agree, reject with a reason, delete), deleting a friend, remarks, who of some users is
 * online, and reports about a user or group (kept with their uploaded screenshots). A request
 * status: 1 agreed, 2 waiting, 3 rejected. Start steps: `server apply FROM TO GREETING` (FROM sends
 * TO a request), `server agree LOGIN` and `server reject LOGIN REASON` (LOGIN answers the requests
 * waiting for it).
 */
public final class FriendApi {
    static final String MAIL_LIST = "/mytio/chat/mailList.tio_x";
    static final String[] REMARK_FIELDS = {"remarkname", "remarkdesc", "remarkrealname", "remarkphone",
            "remarkemail", "remarkaddress", "remarkjob"};

    /** A friend request. */
    public static final class Apply {
        public int id;
        public int from;
        public int to;
        public String greet;
        public int status = 2;
        public String refusereason;
        /** The users who deleted it from their list. */
        final Set<Integer> hidden = new HashSet<>();
    }

    static void register(Map<String, StandInServer.Route> routes) {
        // the groups part stays with the route registered before (GroupApi); the friends part is this one's
        StandInServer.Route groups = routes.get(MAIL_LIST);
        routes.put(MAIL_LIST, call -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = groups == null ? new LinkedHashMap<>() : (Map<String, Object>) groups.handle(call);
            String type = call.param("type");
            data.put("fd", type == null || type.equals("1") ? friends(call) : new ArrayList<>());
            return data;
        });
        routes.put("/mytio/user/search.tio_x", FriendApi::search);
        routes.put("/mytio/user/info.tio_x", FriendApi::info);
        routes.put("/mytio/friend/isFriend.tio_x", call -> {
            State.User user = call.user();
            int uid = uid(call, "uid");
            return uid == user.id || isFriend(call.state, user.id, uid) ? 1 : 0;
        });
        routes.put("/mytio/friend/apply.tio_x", FriendApi::apply);
        routes.put("/mytio/friend/applyList.tio_x", FriendApi::applyList);
        routes.put("/mytio/friend/deal.tio_x", FriendApi::deal);
        routes.put("/mytio/friend/reject.tio_x", call -> {
            Apply apply = waitingFor(call);
            apply.status = 3;
            apply.refusereason = call.param("reason");
            return null;
        });
        routes.put("/mytio/friend/delApply.tio_x", call -> {
            State.User user = call.user();
            Apply apply = applyOf(call);
            need(apply.from == user.id || apply.to == user.id, "申请不存在");
            apply.hidden.add(user.id);
            return null;
        });
        routes.put("/mytio/friend/delete.tio_x", call -> {
            State.User user = call.user();
            int uid = uid(call, "uid");
            need(isFriend(call.state, user.id, uid), "对方不是你的好友");
            synchronized (call.state) {
                call.state.friends.get(user.id).remove(uid);
                call.state.friends.get(uid).remove(user.id);
            }
            return null;
        });
        routes.put("/mytio/friend/modifyRemark.tio_x", call -> {
            State.User user = call.user();
            int uid = uid(call, "uid");
            need(isFriend(call.state, user.id, uid), "对方不是你的好友");
            Map<String, String> remark = remark(call.state, user.id, uid);
            for (String field : REMARK_FIELDS) {
                String value = call.param(field);
                remark.put(field, value == null ? "" : value.trim());
            }
            return null;
        });
        routes.put("/mytio/report/uploadImg.tio_x", call -> {
            call.user();
            String url = text(call, "img");
            need(url.startsWith("/res/upload/"), "没有图片");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", url);
            return data;
        });
        routes.put("/mytio/report/add.tio_x", call -> {
            State.User user = call.user();
            text(call, "content");
            call.state.complain(call.params, user.id);
            return null;
        });
        routes.put("/mytio/user/online.tio_x", call -> {
            call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : text(call, "uids").split(",")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", uid.trim());
                item.put("online", ImServer.isOnline(Integer.parseInt(uid.trim())));
                list.add(item);
            }
            return list;
        });
    }

    /** The caller's friends whose name (remark or nick) holds the keyword (any case), by index letter then name. */
    private static List<Map<String, Object>> friends(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase();
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (call.state) {
            for (int uid : call.state.friends.getOrDefault(user.id, Collections.emptySet())) {
                State.User friend = call.state.users.get(uid);
                String remarkname = remark(call.state, user.id, uid).getOrDefault("remarkname", "");
                String name = remarkname.isEmpty() ? friend.nick : remarkname;
                if (name.toLowerCase().contains(keyword) || friend.nick.toLowerCase().contains(keyword)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uid", friend.id);
                    item.put("nick", friend.nick);
                    item.put("remarkname", remarkname);
                    item.put("avatar", friend.avatar);
                    item.put("chatindex", index(name));
                    friends.add(item);
                }
            }
        }
        friends.sort(Comparator.comparing((Map<String, Object> item) -> "#".equals(item.get("chatindex")) ? "\uffff" : (String) item.get("chatindex"))
                .thenComparing(item -> String.valueOf(item.get("remarkname")).isEmpty() ? (String) item.get("nick") : (String) item.get("remarkname")));
        return friends;
    }

    /** A name's index letter: its first letter A-Z, else "#". */
    static String index(String name) {
        char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /** Other users whose account, phone or id is the keyword (the account also in part). */
    private static Object search(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String keyword = text(call, "keyword").toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User other : call.state.users.values()) {
            if (other.id != user.id && (other.loginname.toLowerCase().contains(keyword)
                    || keyword.equals(other.phone) || keyword.equals(String.valueOf(other.id)))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", other.id);
                item.put("nick", other.nick);
                item.put("avatar", other.avatar);
                item.put("loginname", other.loginname);
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** A user's profile with the caller's remark of them. */
    private static Object info(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        State.User other = call.state.users.get(uid(call, "uid"));
        need(other != null, "用户不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", other.id);
        data.put("nick", other.nick);
        data.put("avatar", other.avatar);
        data.put("sign", other.sign);
        data.put("country", "");
        data.put("city", "");
        data.put("background", MeApi.chatBackground(call.state, user.id, other.id, false));
        Map<String, String> remark = remark(call.state, user.id, other.id);
        for (String field : REMARK_FIELDS) {
            data.put(field, remark.getOrDefault(field, ""));
        }
        return data;
    }

    /** A request to the user (touid) with a greeting. */
    private static Object apply(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        int to = uid(call, "touid");
        need(call.state.users.containsKey(to), "用户不存在");
        need(to != user.id, "不能添加自己为好友");
        need(!isFriend(call.state, user.id, to), "对方已经是你的好友");
        send(call.state, user.id, to, call.param("greet"));
        return null;
    }

    /** A new request, or the sender's waiting one renewed with the greeting. */
    static void send(State state, int from, int to, String greet) {
        synchronized (state) {
            Apply apply = null;
            for (Apply one : state.applies) {
                if (one.from == from && one.to == to && one.status == 2) {
                    apply = one;
                }
            }
            if (apply == null) {
                apply = new Apply();
                apply.id = state.applies.size() + 1;
                apply.from = from;
                apply.to = to;
                state.applies.add(apply);
            }
            apply.greet = greet;
            apply.hidden.clear();
        }
    }

    /** The requests the caller sent (mine) or got, newest first, with the other user's name. */
    private static Object applyList(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (call.state) {
            for (Apply apply : call.state.applies) {
                if ((apply.from == user.id || apply.to == user.id) && !apply.hidden.contains(user.id)) {
                    State.User other = call.state.users.get(apply.from == user.id ? apply.to : apply.from);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", apply.id);
                    item.put("uid", other.id);
                    item.put("nick", other.nick);
                    item.put("avatar", other.avatar);
                    item.put("greet", apply.greet);
                    item.put("refusereason", apply.refusereason);
                    item.put("mine", apply.from == user.id);
                    item.put("status", apply.status);
                    list.add(0, item);
                }
            }
        }
        return list;
    }

    /** Agrees to a waiting request to the caller: both become friends; the remark name is the caller's. */
    private static Object deal(StandInServer.Call call) throws StandInServer.ApiError {
        Apply apply = waitingFor(call);
        agree(call.state, apply, call.param("remarkname"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", apply.from);
        return data;
    }

    static void agree(State state, Apply apply, String remarkname) {
        synchronized (state) {
            apply.status = 1;
            state.friends.computeIfAbsent(apply.to, k -> new HashSet<>()).add(apply.from);
            state.friends.computeIfAbsent(apply.from, k -> new HashSet<>()).add(apply.to);
        }
        if (remarkname != null && !remarkname.trim().isEmpty()) {
            remark(state, apply.to, apply.from).put("remarkname", remarkname.trim());
        }
    }

    /** A start step's action of the other side; false when it is not one of these. */
    public static boolean act(State state, String action) {
        String[] words = action.split("\\s+", 4);
        if (words[0].equals("apply") && words.length >= 3) {
            send(state, state.userByLogin(words[1]).id, state.userByLogin(words[2]).id, words.length > 3 ? words[3] : "");
        } else if ((words[0].equals("agree") || words[0].equals("reject")) && words.length >= 2) {
            int uid = state.userByLogin(words[1]).id;
            String[] parts = action.split("\\s+", 3);
            String reason = parts.length > 2 ? parts[2] : "";
            synchronized (state) {
                for (Apply apply : state.applies) {
                    if (apply.to == uid && apply.status == 2) {
                        if (words[0].equals("agree")) {
                            agree(state, apply, null);
                        } else {
                            apply.status = 3;
                            apply.refusereason = reason;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        StandInServer.log("friends: " + action);
        return true;
    }

    private static Apply applyOf(StandInServer.Call call) throws StandInServer.ApiError {
        int id = uid(call, "applyid");
        synchronized (call.state) {
            for (Apply apply : call.state.applies) {
                if (apply.id == id) {
                    return apply;
                }
            }
        }
        throw new StandInServer.ApiError(1, "申请不存在");
    }

    /** The request of the call, sent to the caller and still waiting. */
    private static Apply waitingFor(StandInServer.Call call) throws StandInServer.ApiError {
        Apply apply = applyOf(call);
        need(apply.to == call.user().id, "申请不存在");
        need(apply.status == 2, "该申请已处理");
        return apply;
    }

    static boolean isFriend(State state, int uid, int other) {
        synchronized (state) {
            return state.friends.getOrDefault(uid, Collections.emptySet()).contains(other);
        }
    }

    /** The owner's remark of the user (its fields by name), created empty. */
    static Map<String, String> remark(State state, int owner, int uid) {
        synchronized (state) {
            return state.remarks.computeIfAbsent(owner + ":" + uid, k -> new LinkedHashMap<>());
        }
    }

    private static int uid(StandInServer.Call call, String name) throws StandInServer.ApiError {
        try {
            return Integer.parseInt(text(call, name));
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(1, "参数错误");
        }
    }

    private static String text(StandInServer.Call call, String name) throws StandInServer.ApiError {
        String value = call.param(name);
        need(value != null && !value.trim().isEmpty(), "参数错误");
        return value.trim();
    }

    private static void need(boolean ok, String msg) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(1, msg);
        }
    }
}
