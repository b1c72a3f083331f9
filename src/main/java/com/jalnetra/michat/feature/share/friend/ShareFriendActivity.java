package com.jalnetra.michat.feature.share.friend;

import android.app.Activity;
import android.content.Intent;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.user.selectfriend.SelectFriendActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;

import app.net.ChatMessageFactory;

/**
 * Recommends a user (uid): the friend picked gets the user's card (the "me" entry that opens it
 * is off unless the server's config turns it on; a friend's actions open it too).
 */
public class ShareFriendActivity extends SelectFriendActivity {

    public static void start(Activity activity, String uid) {
        activity.startActivity(new Intent(activity, ShareFriendActivity.class).putExtra("uid", uid));
    }

    /**
     * Sends the card to the friend picked.
     */
    @Override
    public void returnResult(int id) {
        int uid = Integer.parseInt(getIntent().getStringExtra("uid"));
        ImClient.getInstance().sendPacket(ChatMessageFactory.create(new WxFriendChatReq(id, uid, (byte) 1)));
        TioToast.show(getString(R.string.card_sent));
        finish();
    }
}
