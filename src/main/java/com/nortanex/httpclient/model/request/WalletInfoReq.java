/*
 * Has no fields of its own; it names the wallet info endpoint and expects a WalletInfoResp.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.WalletInfoResp;

/**
 * The signed-in user's wallet (its balance).
 */
public class WalletInfoReq extends BaseReq<WalletInfoResp> {

    @Override
    protected String path() {
        return "/mytio/wallet/info.tio_x";
    }
}
