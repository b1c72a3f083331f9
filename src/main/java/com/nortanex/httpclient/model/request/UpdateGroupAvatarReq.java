/*
 * Holds a group id and the new picture as a File for the group avatar endpoint; the answer carries
 * no data.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Uploads a picture as the group's avatar (owner and managers).
 */
public class UpdateGroupAvatarReq extends BaseReq<Void> {
    private final String groupid;
    private final File avatar;

    public UpdateGroupAvatarReq(String groupId, String path) {
        this.groupid = groupId;
        // Wrapping the path neither reads the file nor checks that it exists.
        this.avatar = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyAvatar.tio_x";
    }
}
