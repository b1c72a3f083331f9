package app.net;

public final class Preconditions {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * The value's text for a log line, or ifNull.
     */
    public static String describe(Object value, String ifNull) {
        return value == null ? ifNull : value.toString();
    }
}
