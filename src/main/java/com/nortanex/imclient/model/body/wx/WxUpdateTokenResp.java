package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 761: the token update was accepted.
 */
public class WxUpdateTokenResp {
}
