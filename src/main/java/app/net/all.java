package app.net;

/**
 * SmartRefreshLayout's RefreshLayout under its shortened name (a type only here).
 */
public interface all {
}
