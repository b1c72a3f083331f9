package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in API server: a multipart form (as the app's uploads send it). Text parts
 * become parameters; each file part is stored under /res/upload/ (served back as it is) and its
 * parameter is that path, with "&lt;name&gt;.filename" and "&lt;name&gt;.size" beside it.
 */
final class Uploads {

    private Uploads() {
    }

    static void parse(String contentType, byte[] body, Map<String, String> into, State state) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, marker, 0);
        while (at >= 0) {
            int headersStart = at + marker.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, marker, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename == null) {
                into.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String path = "/res/upload/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "/" + filename;
                synchronized (state) {
                    state.files.put(path, content);
                }
                into.put(name, path);
                into.put(name + ".filename", filename);
                into.put(name + ".size", String.valueOf(content.length));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int start = headers.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
