package app.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The emoji of the downloaded pack, by code ("[name]"): each with the key of its picture (the url
 * EmojiPackLoader loads and caches), from the server's config.
 */
public class EmojiRegistry {
    private static final EmojiRegistry INSTANCE = new EmojiRegistry();
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static EmojiRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The pack the server's config names ("emoji.pack": a JSON object of code to picture url).
     */
    public void applyConfig(Map<String, String> config) {
        String pack = config.get("emoji.pack");
        if (pack == null || pack.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(pack);
            for (Iterator<String> codes = json.keys(); codes.hasNext(); ) {
                String code = codes.next();
                entries.put(code, new Entry(code, ApiConfig.toFullUrl(json.getString(code))));
            }
        } catch (JSONException broken) {
            // no pack
        }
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
