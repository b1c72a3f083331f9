/*
 * Holds connection settings for the IM client: server IP and port, timeout, reconnect and
 * heartbeat intervals, and whether SSL is on. Instances come only from IMConfigBuilder, which
 * starts from defaults, lets each setter overwrite one field, then copies them all into a new
 * IMConfig that exposes them through getters alone.
 */
package com.nortanex.imclient.client;

/**
 * IM 客户端配置类
 */
public class IMConfig {
    private String remoteIp;
    private int remotePort;
    private int timeout;
    private long reconnectInterval;
    private long heartBeatInterval;
    private boolean openSsl;

    /**
     * Private, so the builder is the only way in; no argument is checked, so a null IP or zero
     * port passes through unchanged.
     */
    private IMConfig(String remoteIp, int remotePort, int timeout, long reconnectInterval, long heartBeatInterval, boolean openSsl) {
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.timeout = timeout;
        this.reconnectInterval = reconnectInterval;
        this.heartBeatInterval = heartBeatInterval;
        this.openSsl = openSsl;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getReconnectInterval() {
        return reconnectInterval;
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public boolean isOpenSsl() {
        return openSsl;
    }

    @Override
    public String toString() {
        return "IMConfig{" +
                "remoteIP='" + remoteIp + '\'' +
                ", remotePort=" + remotePort +
                ", timeout=" + timeout +
                ", reconnectInterval=" + reconnectInterval +
                ", heartBeatInterval=" + heartBeatInterval +
                ", openSsl=" + openSsl +
                '}';
    }


    public static class IMConfigBuilder {
        private String remoteIp;
        private int remotePort;
        /**
         * Defaults: timeout 15 * 1000 = 15000, reconnect 3000, heartbeat 60000, SSL on; only IP
         * and port must be supplied.
         */
        private int timeout = 15 * 1000;
        private long reconnectInterval = 3 * 1000;
        private long heartBeatInterval = 60 * 1000;
        private boolean openSsl = true;

        /**
         * IP and port have no defaults and are fixed here, since the builder has no setters for
         * them.
         */
        public IMConfigBuilder(String remoteIp, int remotePort) {
            this.remoteIp = remoteIp;
            this.remotePort = remotePort;
        }

        /**
         * Each setter returns this so calls chain, e.g. new IMConfigBuilder(ip,
         * port).setTimeout(5000).build() keeps reconnect 3000 and heartbeat 60000.
         */
        public IMConfigBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public IMConfigBuilder setReconnectInterval(long reconnectInterval) {
            this.reconnectInterval = reconnectInterval;
            return this;
        }

        public IMConfigBuilder setHeartBeatInterval(long heartBeatInterval) {
            this.heartBeatInterval = heartBeatInterval;
            return this;
        }

        public IMConfigBuilder setOpenSsl(boolean openSsl) {
            this.openSsl = openSsl;
            return this;
        }

        /**
         * Every call returns a fresh IMConfig from the builder's current values, so later setter
         * calls do not change configs already built.
         */
        public IMConfig build() {
            return new IMConfig(remoteIp, remotePort, timeout, reconnectInterval, heartBeatInterval, openSsl);
        }
    }
}
