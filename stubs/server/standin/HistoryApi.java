package standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's own API server: the history search of one chat the caller is
 * in. ChatMsgSearchReq: its texts holding a keyword (any case); ChatMediaListReq: its images,
 * videos and images with text (type "media"), files ("file") or texts with a web address
 * ("link"). Newest first, a page of size messages before the mid (0: from the newest), of the
 * messages the caller has not deleted; nextmid is the oldest of the page.
 */
final class HistoryApi {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final Gson GSON = new Gson();

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/chat/msgSearch.tio_x", call -> {
            String keyword = call.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) {
                throw new StandInServer.ApiError(1, "请输入关键字");
            }
            String lower = keyword.trim().toLowerCase();
            return page(call, message -> message.ct == 1 && message.content.toLowerCase().contains(lower));
        });
        routes.put("/mytio/chat/mediaList.tio_x", call -> {
            String type = call.param("type");
            Predicate<Chats.Message> kind;
            if ("media".equals(type)) {
                kind = message -> message.ct == 5 || message.ct == 6 || message.ct == 18;
            } else if ("file".equals(type)) {
                kind = message -> message.ct == 3;
            } else if ("link".equals(type)) {
                kind = message -> message.ct == 1 && LINK.matcher(message.content).find();
            } else {
                throw new StandInServer.ApiError(1, "参数错误");
            }
            return page(call, kind);
        });
    }

    private static Object page(StandInServer.Call call, Predicate<Chats.Message> match) throws StandInServer.ApiError {
        State.User user = call.user();
        State state = call.state;
        String chatLinkId = call.param("chatlinkid");
        long before = call.param("mid") == null ? 0 : Long.parseLong(call.param("mid"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        boolean group = chatLinkId != null && chatLinkId.startsWith("-");
        int id;
        try {
            id = Math.abs(Integer.parseInt(chatLinkId));
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(1, "参数错误");
        }
        if (group ? !state.groups.containsKey(id) || !state.groups.get(id).members.contains(user.id) : !state.users.containsKey(id)) {
            throw new StandInServer.ApiError(1, "会话不存在");
        }
        List<Chats.Message> seen = state.chats.visible(user.id, chatLinkId,
                group ? state.chats.page(user.id, 0, id, before, Integer.MAX_VALUE) : state.chats.page(user.id, id, 0, before, Integer.MAX_VALUE));
        List<Map<String, Object>> items = new ArrayList<>();
        boolean more = false;
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (match.test(seen.get(i))) {
                if (items.size() == size) {
                    more = true;
                    break;
                }
                items.add(item(state, seen.get(i)));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", items);
        data.put("nextmid", items.isEmpty() ? 0 : Long.parseLong((String) items.get(items.size() - 1).get("mid")));
        data.put("lastPage", !more);
        return data;
    }

    private static Map<String, Object> item(State state, Chats.Message message) {
        State.User from = state.users.get(message.from);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("mid", String.valueOf(message.mid));
        item.put("ct", message.ct);
        item.put("content", message.content);
        item.put("avatar", from.avatar);
        item.put("nick", from.nick);
        item.put("t", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.t)));
        if (message.ct == 6 || message.ct == 5 || message.ct == 18) {
            item.put(message.ct == 6 ? "ic" : message.ct == 5 ? "vc" : "mixc", GSON.fromJson(message.content, Map.class));
        } else if (message.ct == 1) {
            List<String> links = new ArrayList<>();
            Matcher matcher = LINK.matcher(message.content);
            while (matcher.find()) {
                links.add(matcher.group());
            }
            item.put("links", links);
        }
        return item;
    }
}
