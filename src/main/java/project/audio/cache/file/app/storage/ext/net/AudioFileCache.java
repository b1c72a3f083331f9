package project.audio.cache.file.app.storage.ext.net;

import com.blankj.utilcode.util.aj;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The voice messages on the phone (cache/audio): the ones recorded here under their own file
 * names, and the downloaded ones under a name made from their url.
 */
public final class AudioFileCache {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AudioFileCache() {
    }

    public static File dir() {
        File dir = new File(aj.a().getCacheDir(), "audio");
        dir.mkdirs();
        return dir;
    }

    /** The recorded (or earlier downloaded) file of this name; null when there is none. */
    public static File getDownloadedFile(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        File file = new File(dir(), name);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /** The file downloaded from this url; null when it is not here yet. */
    public static File getCachedFile(String url) {
        File file = new File(dir(), key(url));
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /** Downloads the url into the cache (blocking: not on the main thread); null on failure. */
    public static File download(String url) {
        File file = new File(dir(), key(url));
        File part = new File(dir(), key(url) + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            part.delete();
            return null;
        }
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
