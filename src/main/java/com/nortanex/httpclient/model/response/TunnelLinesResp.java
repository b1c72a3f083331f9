/*
 * Wraps the tunnel lines, each a TunnelLineResp, in one serializable response.
 */
package com.nortanex.httpclient.model.response;

import java.io.Serializable;
import java.util.List;

public class TunnelLinesResp implements Serializable {
    public List<TunnelLineResp> lines;
}
