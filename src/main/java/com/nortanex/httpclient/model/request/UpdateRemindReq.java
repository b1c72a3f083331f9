/*
 * Carries the reminder flag as a String for the remind update endpoint; the answer carries no
 * data.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Turns the signed-in user's new-message reminders on ("1") or off ("2").
 */
public class UpdateRemindReq extends BaseReq<Void> {
    private final String remindflag;

    public UpdateRemindReq(String remindflag) {
        this.remindflag = remindflag;
    }

    /**
     * Returns the flag exactly as it was passed to the constructor, for example "1" or "2".
     */
    public String getRemindFlag() {
        return remindflag;
    }

    @Override
    protected String path() {
        return "/mytio/user/updateRemind.tio_x";
    }
}
