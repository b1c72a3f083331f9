package app.net;

/**
 * The same callback as HttpCallback2, under the name some callers use.
 */
public abstract class HttpCallback3<T> extends HttpCallback2<T> {
}
