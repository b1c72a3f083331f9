package standin;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's own profile (nick, signature, sex, avatar and "me" background uploads, the
 * greeting of friend requests for members), the chat backgrounds (those offered; the one a user sets for a friend or
 * a group, read back by the user and group info) and the app's newest version for the update
 * check (with the APK served under /res/app/).
 */
public final class MeApi {
    static final int GREETING_MAX = 100;

    /** An offered chat background (a generated picture of the colour). */
    static final class Background {
        String name;
        String color;
        String imageUrl;
    }

    /** The newest app version: its name, what is new, forced or not (1). */
    static final class Version {
        String versionName;
        String content;
        int force;
        String url;
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/user/updateNick.tio_x", MeApi::updateNick);
        routes.put("/mytio/user/updateSign.tio_x", MeApi::updateSign);
        routes.put("/mytio/user/updateSex.tio_x", MeApi::updateSex);
        routes.put("/mytio/user/updateAvatar.tio_x", MeApi::updateAvatar);
        // the uploaded picture (stored by Uploads) becomes the background of the "me" tab
        routes.put("/mytio/user/updateBackImg.tio_x", call -> {
            call.user().backImg = Messages.file(call, "backImg").get("url").getAsString();
            return null;
        });
        routes.put("/mytio/user/friendGreeting.tio_x", MeApi::friendGreeting);
        routes.put("/mytio/user/updateFriendGreeting.tio_x", MeApi::updateFriendGreeting);
        routes.put("/mytio/chat/backgrounds.tio_x", MeApi::backgrounds);
        routes.put("/mytio/chat/background.tio_x", MeApi::setBackground);
        routes.put("/mytio/sys/version.tio_x", MeApi::version);
    }

    /**
     * A `server` step: "release VERSION WHAT IS NEW…" publishes a newer app version. False for
     * other actions.
     */
    public static boolean act(State state, String action) {
        String[] parts = action.split("\\s+", 3);
        if (!"release".equals(parts[0]) || parts.length < 2) {
            return false;
        }
        Version version = new Version();
        version.versionName = parts[1];
        version.content = parts.length > 2 ? parts[2] : "";
        try {
            load(state, new ArrayList<>(), version);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        StandInServer.log("released version " + version.versionName);
        return true;
    }

    /** The seed's backgrounds and a version: their pictures and the APK become files. */
    static void load(State state, List<Background> backgrounds, Version version) throws IOException {
        for (int i = 0; i < backgrounds.size(); i++) {
            Background background = backgrounds.get(i);
            background.imageUrl = "/res/bg/" + (i + 1) + ".png";
            state.files.put(background.imageUrl, State.picture(Color.decode(background.color)));
            state.backgrounds.add(background);
        }
        if (version != null) {
            version.url = "/res/app/gqondy-" + version.versionName + ".apk";
            synchronized (state) {
                state.files.put(version.url, ("stand-in package of version " + version.versionName).getBytes(StandardCharsets.UTF_8));
                state.version = version;
            }
        }
    }

    private static Object updateNick(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String nick = call.param("nick");
        if (nick == null || nick.trim().isEmpty()) {
            throw new StandInServer.ApiError(1, "昵称不能为空");
        }
        synchronized (call.state) {
            user.nick = nick;
        }
        return null;
    }

    private static Object updateSign(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        synchronized (call.state) {
            user.sign = call.param("sign") == null ? "" : call.param("sign");
        }
        return null;
    }

    private static Object updateSex(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String sex = call.param("sex");
        if (!"1".equals(sex) && !"2".equals(sex) && !"3".equals(sex)) {
            throw new StandInServer.ApiError(1, "性别不正确");
        }
        synchronized (call.state) {
            user.sex = Integer.parseInt(sex);
        }
        return null;
    }

    /** The uploaded picture (stored by Uploads) becomes the avatar. */
    private static Object updateAvatar(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        String path = call.param("uploadFile");
        if (path == null || !path.startsWith("/res/")) {
            throw new StandInServer.ApiError(1, "请选择图片");
        }
        synchronized (call.state) {
            user.avatar = path;
        }
        return null;
    }

    private static Object friendGreeting(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("member", user.member);
        data.put("text", user.greeting == null ? "" : user.greeting);
        data.put("maxlen", GREETING_MAX);
        return data;
    }

    private static Object updateFriendGreeting(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        if (user.member != 1) {
            throw new StandInServer.ApiError(1, "仅会员可设置打招呼语");
        }
        String text = call.param("text") == null ? "" : call.param("text");
        if (text.length() > GREETING_MAX) {
            throw new StandInServer.ApiError(1, "打招呼语最多" + GREETING_MAX + "个字");
        }
        synchronized (call.state) {
            user.greeting = text;
        }
        return null;
    }

    private static Object backgrounds(StandInServer.Call call) throws StandInServer.ApiError {
        call.user();
        List<Map<String, String>> list = new ArrayList<>();
        for (Background background : call.state.backgrounds) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("imageUrl", background.imageUrl);
            item.put("imageName", background.name);
            list.add(item);
        }
        return list;
    }

    /** The caller's background of a chat with a friend or (isGroup "2") a group; "" resets it. */
    private static Object setBackground(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        boolean group = "2".equals(call.param("isGroup"));
        int target;
        try {
            target = Integer.parseInt(call.param("uid"));
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(1, "会话不存在");
        }
        synchronized (call.state) {
            if (group) {
                State.Group g = call.state.groups.get(target);
                if (g == null || !g.members.contains(user.id)) {
                    throw new StandInServer.ApiError(1, "你不在该群");
                }
            } else if (!call.state.friends.getOrDefault(user.id, java.util.Collections.emptySet()).contains(target)) {
                throw new StandInServer.ApiError(1, "对方不是你的好友");
            }
        }
        String imageUrl = call.param("imageUrl");
        if (imageUrl == null || imageUrl.isEmpty()) {
            call.state.chatBackgrounds.remove(backgroundKey(user.id, target, group));
        } else {
            call.state.chatBackgrounds.put(backgroundKey(user.id, target, group), imageUrl);
        }
        return null;
    }

    static String backgroundKey(int uid, int target, boolean group) {
        return uid + (group ? "-g" : "-u") + target;
    }

    /** The background the user set for the chat with the friend or group, "" for none. */
    static String chatBackground(State state, int uid, int target, boolean group) {
        return state.chatBackgrounds.getOrDefault(backgroundKey(uid, target, group), "");
    }

    /** updateState 1 with the download when the caller's version is older, else 2. */
    private static Object version(StandInServer.Call call) {
        Version newest = call.state.version;
        Map<String, Object> data = new LinkedHashMap<>();
        if (newest == null || compare(call.param("version"), newest.versionName) >= 0) {
            data.put("updateState", 2);
            return data;
        }
        data.put("updateState", 1);
        data.put("forceUpdate", newest.force);
        data.put("versionName", newest.versionName);
        data.put("content", newest.content);
        data.put("url", newest.url);
        return data;
    }

    /** Compares dotted version names part by part as numbers (a missing or odd part counts 0). */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
