package com.nortanex.httpclient.model.response;

/**
 * The answer to an agreed friend request (the new friend's uid; no field of it is read).
 */
public class DealApplyResp {
}
