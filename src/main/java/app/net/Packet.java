/*
 * Minimal packet contract: every packet reports a type string.
 */
package app.net;

/**
 * 网络数据包接口。
 */
public interface Packet {
    String getType();
}
