package app.net;

import java.util.UUID;

/**
 * A value that makes one submit of a request unique.
 */
public class RequestNonce {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
