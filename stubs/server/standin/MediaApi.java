package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in API server (see {@link StandInServer}): media of the chats. A voice message
 * (UploadAudioReq: the recording and its seconds) is sent as content type 4. The media CDN's
 * relay: /ossimg/&lt;path&gt; serves the file that the CDN url https://media.cdn.example/&lt;path&gt;
 * names (see StandInServer.handle). The other side's actions (`server …` steps, see {@link #act}).
 */
public final class MediaApi {
    /** The media CDN's host as the app's relay rewrites it (RelayModeManager). */
    public static final String CDN = "https://media.cdn.example";
    private static final Gson GSON = new Gson();

    private MediaApi() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/upload/audio.tio_x", call -> {
            JsonObject audio = Messages.file(call, "audio");
            audio.addProperty("seconds", Integer.parseInt(call.param("seconds")));
            return Messages.upload(call, 4, audio);
        });
    }

    /**
     * The other side acts (LOGIN a seeded user's login name):
     * <pre>
     *   LOGIN sends voice SECONDS to LOGIN     a voice message of that many seconds
     *   LOGIN sends sticker to LOGIN           an animated sticker (a Lottie animation)
     *   LOGIN sends picture to LOGIN           a picture
 *   LOGIN sends album TEXT to LOGIN        two pictures with a text
     *   LOGIN sends cdn-picture to LOGIN       a picture whose url is on the media CDN
     *   LOGIN sends lost-picture to LOGIN      one on the media CDN that the server does not have
     * </pre>
     */
    public static boolean act(State state, String action) {
        String[] words = action.split("\\s+");
        if (words.length < 5 || !words[1].equals("sends") || !words[words.length - 2].equals("to")) {
            return false;
        }
        State.User from = state.userByLogin(words[0]);
        State.User to = state.userByLogin(words[words.length - 1]);
        JsonObject content = new JsonObject();
        int ct;
        switch (words[2]) {
            case "voice": {
                int seconds = Integer.parseInt(words[3]);
                content = stored(state, "voice.amr", amr(seconds));
                content.addProperty("seconds", seconds);
                ct = 4;
                break;
            }
            case "sticker":
                content.addProperty("type", 1);
                content.addProperty("url", stored(state, "wave.json", sticker()).get("url").getAsString());
                ct = 15;
                break;
            case "album": {
                content.addProperty("text", action.substring(action.indexOf("album ") + 6, action.lastIndexOf(" to ")));
                JsonArray imgs = new JsonArray();
                imgs.add(picture(state, "tea-1.png", new Color(0x4DB6AC)));
                imgs.add(picture(state, "tea-2.png", new Color(0xFFB74D)));
                content.add("imgs", imgs);
                ct = 18;
                break;
            }
            case "picture":
                content = picture(state, "garden.png", new Color(0x9575CD));
                ct = 6;
                break;
            case "cdn-picture":
                content = picture(state, "cdn.png", new Color(0x9575CD));
                content.addProperty("url", CDN + content.get("url").getAsString());
                ct = 6;
                break;
            case "lost-picture":
                content = picture(state, "lost.png", new Color(0x9575CD));
                state.files.remove(content.get("url").getAsString());
                content.addProperty("url", CDN + content.get("url").getAsString());
                ct = 6;
                break;
            default:
                return false;
        }
        Messages.deliver(state.chats.add(from.id, to.id, 0, null, ct, GSON.toJson(content)), null);
        StandInServer.log("media: " + action);
        return true;
    }

    /** A silent AMR-NB recording of that many seconds (50 empty frames a second). */
    public static byte[] amr(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < seconds * 50; i++) {
            out.write(0x7C);
        }
        return out.toByteArray();
    }

    private static byte[] sticker() {
        try {
            return Files.readAllBytes(Paths.get("stubs/server/sticker-wave.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject picture(State state, String name, Color color) {
        try {
            JsonObject img = stored(state, name, State.picture(color));
            img.addProperty("width", 64);
            img.addProperty("height", 64);
            return img;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file kept under /res/upload/ as an upload is. */
    private static JsonObject stored(State state, String name, byte[] bytes) {
        String url = "/res/upload/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "/" + name;
        synchronized (state) {
            state.files.put(url, bytes);
        }
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.addProperty("filename", name);
        file.addProperty("size", bytes.length);
        return file;
    }
}
