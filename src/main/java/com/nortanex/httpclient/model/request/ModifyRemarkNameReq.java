/*
 * Builds a friend's remark step by step: the constructor fixes whose remark it is, and chained
 * setters fill in any of the seven remark fields before the request is sent to the remark
 * endpoint.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The signed-in user's remark of a friend: name, description, real name, phone, e-mail, address
 * and job.
 */
public class ModifyRemarkNameReq extends BaseReq<String> {
    /**
     * Only the uid is final and required; every other field is optional.
     */
    private final String uid;
    /**
     * Each remark field stays null until its setter runs.
     */
    private String remarkname;
    private String remarkdesc;
    private String remarkrealname;
    private String remarkphone;
    private String remarkemail;
    private String remarkaddress;
    private String remarkjob;

    public ModifyRemarkNameReq(String uid) {
        this.uid = uid;
    }

    /**
     * Each setter returns this, so calls chain, for example new
     * ModifyRemarkNameReq(uid).setRemarkName("A").setRemarkJob("B"); calling a setter twice keeps
     * the last value.
     */
    public ModifyRemarkNameReq setRemarkName(String remarkname) {
        this.remarkname = remarkname;
        return this;
    }

    public ModifyRemarkNameReq setRemarkDesc(String remarkdesc) {
        this.remarkdesc = remarkdesc;
        return this;
    }

    public ModifyRemarkNameReq setRemarkRealName(String remarkrealname) {
        this.remarkrealname = remarkrealname;
        return this;
    }

    public ModifyRemarkNameReq setRemarkPhone(String remarkphone) {
        this.remarkphone = remarkphone;
        return this;
    }

    public ModifyRemarkNameReq setRemarkEmail(String remarkemail) {
        this.remarkemail = remarkemail;
        return this;
    }

    public ModifyRemarkNameReq setRemarkAddress(String remarkaddress) {
        this.remarkaddress = remarkaddress;
        return this;
    }

    public ModifyRemarkNameReq setRemarkJob(String remarkjob) {
        this.remarkjob = remarkjob;
        return this;
    }

    @Override
    protected String path() {
        return "/mytio/friend/modifyRemark.tio_x";
    }
}
