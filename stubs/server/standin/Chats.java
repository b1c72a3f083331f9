package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's own IM server (see {@link ImServer}). The messages: each user's chats (a chat link id per user and peer; a group's is minus its id),
 * every message kept for history, each user's unread count per chat, the chats a user set on top
 * (TOP), no-disturb (NO_DISTURB) or removed from the list (REMOVED, until the next message), the
 * history each user deleted, and
 * the chat-list syncs: the rows each user's app has stored (acknowledged syncs and rows told over IM).
 */
public final class Chats {

    public static final class Message {
        public long mid;
        public int from;
        /** The peer user for a private message, else 0. */
        public int to;
        /** The group for a group message, else 0. */
        public int group;
        public int ct;
        public String content;
        public long t;
        public boolean recalled;
        public boolean edited;
        /** The users who deleted the message for themselves. */
        public final java.util.Set<Integer> hiddenFor = new java.util.HashSet<>();
    }

    public static final String TOP = "top";
    public static final String NO_DISTURB = "nodisturb";
    public static final String REMOVED = "removed";

    private long nextMid = 1;
    private int nextSyn = 1;
    // owner -> peer -> chat link id
    private final Map<Integer, Map<Integer, Integer>> links = new HashMap<>();
    // chat key ("p:<low>:<high>" or "g:<group>") -> messages
    private final Map<String, List<Message>> history = new LinkedHashMap<>();
    // owner -> chat link id -> unread
    private final Map<Integer, Map<String, Integer>> unread = new HashMap<>();
    // owner -> chat link id -> {newest mid read, when}
    private final Map<Integer, Map<String, long[]>> readUpTo = new HashMap<>();
    // flag + owner -> chat link ids
    private final Map<String, Set<String>> flags = new HashMap<>();
    // owner -> chat link id -> the row as the owner's app has it ("" for a row told over IM)
    private final Map<Integer, Map<String, String>> known = new HashMap<>();
    // owner + ":" + chat link id -> the last message id the owner deleted the history up to
    private final Map<String, Long> clearedUpTo = new HashMap<>();
    // owner -> the token whose app got a full sync
    private final Map<Integer, String> fullySynced = new HashMap<>();
    // sync id -> {owner, token, rows}
    private final Map<Integer, Object[]> offered = new HashMap<>();

    /** The owner's chat link id for the private chat with peer: the peer's uid, as the app takes it. */
    public synchronized String linkId(int owner, int peer) {
        links.computeIfAbsent(owner, k -> new HashMap<>()).put(peer, peer);
        return String.valueOf(peer);
    }

    public static String groupLinkId(int group) {
        return String.valueOf(-group);
    }

    /** Keeps a new message and counts it unread for everyone in the chat but the sender. */
    public synchronized Message add(int from, int to, int group, List<Integer> members, int ct, String content) {
        Message message = new Message();
        message.mid = nextMid++;
        message.from = from;
        message.to = to;
        message.group = group;
        message.ct = ct;
        message.content = content;
        message.t = System.currentTimeMillis();
        history.computeIfAbsent(key(message), k -> new ArrayList<>()).add(message);
        if (group != 0) {
            for (int member : members) {
                setFlag(REMOVED, member, groupLinkId(group), false);
                if (member != from) {
                    unread.computeIfAbsent(member, k -> new HashMap<>()).merge(groupLinkId(group), 1, Integer::sum);
                }
            }
        } else {
            setFlag(REMOVED, from, linkId(from, to), false);
            setFlag(REMOVED, to, linkId(to, from), false);
            unread.computeIfAbsent(to, k -> new HashMap<>()).merge(linkId(to, from), 1, Integer::sum);
        }
        return message;
    }

    /** The users the owner has a private chat link with. */
    public synchronized List<Integer> peers(int owner) {
        return new ArrayList<>(links.getOrDefault(owner, new HashMap<>()).keySet());
    }

    public synchronized void setFlag(String flag, int owner, String chatLinkId, boolean on) {
        Set<String> ids = flags.computeIfAbsent(flag + owner, k -> new HashSet<>());
        if (on) {
            ids.add(chatLinkId);
        } else {
            ids.remove(chatLinkId);
        }
    }

    public synchronized boolean hasFlag(String flag, int owner, String chatLinkId) {
        return flags.getOrDefault(flag + owner, new HashSet<>()).contains(chatLinkId);
    }

    /** The owner deletes the chat's history so far (for the owner only). */
    public synchronized void clearHistory(int owner, String chatLinkId) {
        clearedUpTo.put(owner + ":" + chatLinkId, nextMid - 1);
    }

    /** The messages of the chat's history the owner has not deleted. */
    public synchronized List<Message> visible(int owner, String chatLinkId, List<Message> history) {
        long cleared = clearedUpTo.getOrDefault(owner + ":" + chatLinkId, 0L);
        List<Message> visible = new ArrayList<>();
        for (Message message : history) {
            if (message.mid > cleared) {
                visible.add(message);
            }
        }
        return visible;
    }

    /** Whether the app signed in with this token has not yet stored a full sync. */
    public synchronized boolean needsFullSync(int owner, String token) {
        return !token.equals(fullySynced.get(owner));
    }

    public synchronized Map<String, String> knownRows(int owner) {
        return new HashMap<>(known.getOrDefault(owner, new HashMap<>()));
    }

    /** A sync of these rows (id -> row) handed to the owner's app; returns its id. */
    public synchronized int offerSync(int owner, String token, Map<String, String> rows) {
        offered.put(nextSyn, new Object[]{owner, token, rows});
        return nextSyn++;
    }

    /** The owner's app stored the sync; false for an unknown one. */
    @SuppressWarnings("unchecked")
    public synchronized boolean ackSync(int owner, int synId) {
        Object[] sync = offered.get(synId);
        if (sync == null || (int) sync[0] != owner) {
            return false;
        }
        offered.remove(synId);
        known.put(owner, new HashMap<>((Map<String, String>) sync[2]));
        fullySynced.put(owner, (String) sync[1]);
        return true;
    }

    /** The owner's app got the chat's row over IM: it has the row, and the next sync sends it whole. */
    public synchronized void toldOverIm(int owner, String chatLinkId) {
        known.computeIfAbsent(owner, k -> new HashMap<>()).put(chatLinkId, "");
    }

    /** The owner's app removed the chat's row. */
    public synchronized void forget(int owner, String chatLinkId) {
        known.getOrDefault(owner, new HashMap<>()).remove(chatLinkId);
    }

    public synchronized List<Message> history(int user, int peer) {
        return new ArrayList<>(history.getOrDefault(key(user, peer, 0), new ArrayList<>()));
    }

    public synchronized List<Message> groupHistory(int group) {
        return new ArrayList<>(history.getOrDefault(key(0, 0, group), new ArrayList<>()));
    }

    public synchronized int unread(int owner, String chatLinkId) {
        return unread.getOrDefault(owner, new HashMap<>()).getOrDefault(chatLinkId, 0);
    }

    /** The owner read the chat (up to its newest message). */
    public synchronized void read(int owner, String chatLinkId) {
        unread.getOrDefault(owner, new HashMap<>()).remove(chatLinkId);
        List<Message> messages = history.get(chatLinkId.startsWith("-")
                ? key(0, 0, Integer.parseInt(chatLinkId.substring(1))) : key(owner, Integer.parseInt(chatLinkId), 0));
        if (messages != null && !messages.isEmpty()) {
            long last = messages.get(messages.size() - 1).mid;
            Map<String, long[]> reads = readUpTo.computeIfAbsent(owner, k -> new HashMap<>());
            long[] read = reads.get(chatLinkId);
            if (read == null || read[0] < last) {
                reads.put(chatLinkId, new long[]{last, System.currentTimeMillis()});
            }
        }
    }

    /** The newest message the owner read in the chat and when: {mid, time}, or null. */
    public synchronized long[] readUpTo(int owner, String chatLinkId) {
        return readUpTo.getOrDefault(owner, new HashMap<>()).get(chatLinkId);
    }

    public synchronized Message get(long mid) {
        for (List<Message> messages : history.values()) {
            for (Message message : messages) {
                if (message.mid == mid) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * A page of the chat as the user sees it (no recalled messages, none the user deleted), oldest
     * first: the size newest before the mid (all when before is 0).
     */
    public synchronized List<Message> page(int user, int peer, int group, long before, int size) {
        List<Message> seen = new ArrayList<>();
        for (Message message : history.getOrDefault(key(user, peer, group), new ArrayList<>())) {
            if (!message.recalled && !message.hiddenFor.contains(user) && (before <= 0 || message.mid < before)) {
                seen.add(message);
            }
        }
        return new ArrayList<>(seen.subList(Math.max(0, seen.size() - size), seen.size()));
    }

    private static String key(Message message) {
        return key(message.from, message.to, message.group);
    }

    private static String key(int a, int b, int group) {
        return group != 0 ? "g:" + group : "p:" + Math.min(a, b) + ":" + Math.max(a, b);
    }
}
