package com.nortanex.httpclient.model.response;

/**
 * The answer to a hand-over (ChangeOwnerReq); its callers read nothing of it.
 */
public class ChangeOwnerResp {
}
