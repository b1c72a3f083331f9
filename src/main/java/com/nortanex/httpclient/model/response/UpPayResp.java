package com.nortanex.httpclient.model.response;

/**
 * The answer to an uploaded payment voucher (the recharge it made waits for review).
 */
public class UpPayResp {
}
