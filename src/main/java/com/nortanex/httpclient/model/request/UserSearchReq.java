/*
 * Carries one keyword, stored as given, for the user search endpoint and expects a UserSearchResp.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UserSearchResp;

/**
 * Other users found by account, phone or id.
 */
public class UserSearchReq extends BaseReq<UserSearchResp> {
    /**
     * The keyword is not trimmed or checked for empty here.
     */
    private final String keyword;

    public UserSearchReq(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected String path() {
        return "/mytio/user/search.tio_x";
    }
}
