/*
 * Holds the picture as a File for the avatar update endpoint; the answer carries no data.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Uploads a picture as the signed-in user's avatar.
 */
public class UpdateAvatarReq extends BaseReq<Void> {
    private final File uploadFile;

    public UpdateAvatarReq(String path) {
        // Only wraps the path; the file is not opened here, and nothing checks that it exists.
        this.uploadFile = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/user/updateAvatar.tio_x";
    }
}
