package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The server's data, seeded from the seed file: users, friendships, groups, the app config, the
 * agreement/policy pages, files served under /res/, and the sessions (token → user).
 */
public final class State {

    public static final class User {
        public int id;
        public String loginname;
        public String pwd;
        public String nick;
        public String avatar;
        public String sign;
        public int sex;
        public String phone;
        public String email;
        public int msgremindflag = 1;
        /** 1: a member, who may set the greeting of friend requests (greeting). */
        public int member;
        public String greeting;
    }

    public static final class Group {
        public int id;
        public String name;
        public String avatar;
        public int owner;
        public List<Integer> members;
        public String intro;
        public String notice;
        /** The managers (role 3); the owner is role 1, every other member 2. */
        public List<Integer> managers = new ArrayList<>();
        /** The members' nick names in the group. */
        public Map<Integer, String> nicks = new HashMap<>();
        /** The muted members (the seed's). */
        public List<Integer> muted = new ArrayList<>();
        /** The settings by name (see GroupApi); an absent one is at its default. */
        public Map<String, Integer> flags = new HashMap<>();
    }

    /** The seed file's shape; avatars maps a /res/ path to the colour of its generated picture. */
    private static final class Seed {
        List<User> users;
        List<int[]> friends;
        List<Group> groups;
        Map<String, String> config;
        Map<String, String> pages;
        Map<String, String> avatars;
        List<Safety.Question> questions;
        List<BrowserApi.Applet> applets;
        List<BrowserApi.Line> tunnelLines;
        List<MeApi.Background> backgrounds;
        MeApi.Version version;
        List<WalletApi.Wallet> wallets;
        List<ImServer.Line> imLines;
        List<String> inviteCodes;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** The chat backgrounds offered (MeApi), the newest app version, and each user's background of a chat (MeApi.backgroundKey). */
    public final List<MeApi.Background> backgrounds = new ArrayList<>();
    public MeApi.Version version;
    public final Map<String, String> chatBackgrounds = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<Integer, Set<Integer>> friends = new HashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<String, String> config = new LinkedHashMap<>();
    public final Map<String, String> pages = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Chats chats = new Chats();
    public final Safety safety = new Safety();
    // friend requests, and each user's remark of a friend ("owner:uid" -> remark fields)
    public final List<FriendApi.Apply> applies = new ArrayList<>();
    public final Map<String, Map<String, String>> remarks = new HashMap<>();
    // reports (complaints) about users and groups (AddReportsReq), their parameters and reporter
    public final List<Map<String, String>> complaints = new ArrayList<>();
    // client error reports (SysReportReq), their parameters
    public final List<Map<String, String>> reports = java.util.Collections.synchronizedList(new ArrayList<>());
    // applets by code, the code each user entered last, tunnel lines, shop orders by number
    public final Map<String, BrowserApi.Applet> applets = new LinkedHashMap<>();
    public final Map<Integer, String> enteredApplets = new java.util.concurrent.ConcurrentHashMap<>();
    public final List<BrowserApi.Line> tunnelLines = new ArrayList<>();
    public final Map<String, BrowserApi.Order> orders = new LinkedHashMap<>();
    // wallets by uid (WalletApi), and the numbers of their receiving accounts and records
    public final Map<Integer, WalletApi.Wallet> wallets = new java.util.concurrent.ConcurrentHashMap<>();
    final java.util.concurrent.atomic.AtomicInteger walletAccountIds = new java.util.concurrent.atomic.AtomicInteger();
    final java.util.concurrent.atomic.AtomicInteger walletRecordIds = new java.util.concurrent.atomic.AtomicInteger(10000);
    // the IM lines (ImServer) and the invite codes that registering takes when invites are on
    public final List<ImServer.Line> imLines = new ArrayList<>();
    public final Set<String> inviteCodes = new HashSet<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    // tokens whose session a newer sign-in of the same user ended
    private final Set<String> replaced = new HashSet<>();

    static State load(Path seedFile) throws IOException {
        Seed seed = new Gson().fromJson(Files.readString(seedFile), Seed.class);
        State state = new State();
        for (User user : seed.users) {
            state.users.put(user.id, user);
        }
        for (int[] pair : seed.friends) {
            state.friends.computeIfAbsent(pair[0], k -> new HashSet<>()).add(pair[1]);
            state.friends.computeIfAbsent(pair[1], k -> new HashSet<>()).add(pair[0]);
        }
        for (Group group : seed.groups) {
            state.groups.put(group.id, group);
        }
        state.config.putAll(seed.config);
        state.imLines.addAll(seed.imLines);
        if (seed.inviteCodes != null) {
            state.inviteCodes.addAll(seed.inviteCodes);
        }
        state.pages.putAll(seed.pages);
        if (seed.questions != null) {
            state.safety.questions.addAll(seed.questions);
        }
        if (seed.applets != null) {
            seed.applets.forEach(applet -> state.applets.put(applet.code, applet));
            state.tunnelLines.addAll(seed.tunnelLines);
        }
        if (seed.backgrounds != null) {
            MeApi.load(state, seed.backgrounds, seed.version);
        }
        if (seed.wallets != null) {
            WalletApi.load(state, seed.wallets);
        }
        for (Map.Entry<String, String> avatar : seed.avatars.entrySet()) {
            state.files.put(avatar.getKey(), picture(Color.decode(avatar.getValue())));
        }
        return state;
    }

    static byte[] picture(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Keeps a complaint (AddReportsReq, or a chat's OperReq 1): its parameters and the reporter ("from"). */
    public synchronized void complain(Map<String, String> params, int from) {
        Map<String, String> complaint = new LinkedHashMap<>(params);
        complaint.put("from", String.valueOf(from));
        complaints.add(complaint);
        StandInServer.log("complaint " + complaints.size() + " kept: " + complaint);
    }

    public synchronized User userByLogin(String loginname) {
        for (User user : users.values()) {
            if (user.loginname.equals(loginname)) {
                return user;
            }
        }
        return null;
    }

    /** A new session for the user; the user's earlier sessions end (their tokens get 1003). */
    public synchronized String signIn(User user) {
        sessions.entrySet().removeIf(session -> session.getValue() == user.id && replaced.add(session.getKey()));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        ImServer.checkSessions();
        return token;
    }

    /** Ends the user's sessions (their tokens get 1001). */
    public synchronized void signOut(int uid) {
        sessions.values().removeIf(id -> id == uid);
    }

    public synchronized User userOf(String token) throws StandInServer.ApiError {
        Integer uid = sessions.get(token);
        if (uid != null) {
            return users.get(uid);
        }
        if (replaced.contains(token)) {
            throw new StandInServer.ApiError(1003, "账号已在其他设备登录");
        }
        throw new StandInServer.ApiError(1001, "登录已失效，请重新登录");
    }
}
