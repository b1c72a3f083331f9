package app.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The emoji of the downloaded pack, by code ("[name]"): each with the key of its picture (the url
 * EmojiPackLoader loads and caches). Empty until a pack is registered.
 */
public class EmojiRegistry {
    private static final EmojiRegistry INSTANCE = new EmojiRegistry();
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static EmojiRegistry getInstance() {
        return INSTANCE;
    }

    public Entry findEntry(String code) {
        return code == null ? null : entries.get(code);
    }

    public String getImageKey(Entry entry) {
        return entry.imageUrl;
    }

    public static class Entry {
        public final String code;
        public final String imageUrl;

        public Entry(String code, String imageUrl) {
            this.code = code;
            this.imageUrl = imageUrl;
        }
    }
}
