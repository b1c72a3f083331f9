package app.net;

/**
 * Logging of the database queries, read by DaoMaster.newSession: sqlLog logs each query's SQL,
 * statsLog the values bound to it.
 */
public class DaoFlags {
    public static boolean sqlLog;
    public static boolean statsLog;
}
