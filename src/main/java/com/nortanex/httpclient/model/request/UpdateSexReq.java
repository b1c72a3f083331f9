package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Changes the signed-in user's sex ("1" male, "2" female, "3" not said).
 */
public class UpdateSexReq extends BaseReq<Void> {
    private final String sex;

    public UpdateSexReq(String sex) {
        this.sex = sex;
    }

    @Override
    protected String path() {
        return "/mytio/user/updateSex.tio_x";
    }
}
