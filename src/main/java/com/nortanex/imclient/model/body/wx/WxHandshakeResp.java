package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 600: the handshake was accepted.
 */
public class WxHandshakeResp {
}
