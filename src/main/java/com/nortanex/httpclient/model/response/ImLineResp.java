/*
 * Describes one server line: host, port, SSL flag, weight and backup flag, with helpers that read
 * these numbers. isBackup is true for any non-zero backup, and toString adds the backup field only
 * in that case.
 */
package com.nortanex.httpclient.model.response;

import java.io.Serializable;

public class ImLineResp implements Serializable {
    public int id;
    public String name;
    public String host;
    public int port;
    public int ssl;
    public int weight;
    public int backup;

    public boolean isBackup() {
        return backup != 0;
    }

    public boolean isValid() {
        // A blank host such as " " or a port of 0 or below makes the line invalid.
        return host != null && !host.trim().isEmpty() && port > 0;
    }

    public boolean openSsl() {
        return ssl == 0;
    }

    @Override
    public String toString() {
        return "ImLineResp{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", ssl=" + ssl +
                ", weight=" + weight +
                (backup != 0 ? ", backup=" + backup : "") +
                '}';
    }
}
