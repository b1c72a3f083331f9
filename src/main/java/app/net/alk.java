package app.net;

/**
 * SmartRefreshLayout's RefreshKernel under its shortened name (a type only here).
 */
public interface alk {
}
