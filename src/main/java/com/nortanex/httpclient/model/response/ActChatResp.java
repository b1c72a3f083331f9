package com.nortanex.httpclient.model.response;

/**
 * The answer to ActChatReq (the chat's row; no field is read).
 */
public class ActChatResp {
}
