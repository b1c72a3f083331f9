package app.net;

/**
 * Whether a new database session keeps loaded rows in its entity cache (read by
 * DaoMaster.newSession).
 */
public class CacheFlags {
    public static boolean enabled;
}
