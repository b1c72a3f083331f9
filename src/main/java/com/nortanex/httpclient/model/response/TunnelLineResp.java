package com.nortanex.httpclient.model.response;

import java.io.Serializable;

/**
 * One tunnel line: a ws/wss address, its bearer token and its weight in the race.
 */
public class TunnelLineResp implements Serializable {
    public int id;
    public String name;
    public String tunnelUrl;
    public String token;
    public int weight;
}
