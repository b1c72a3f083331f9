/*
 * Shares a group card without a layout of its own. On first creation it opens the friend picker.
 * When a result comes back, it sends the group card to the chosen friend over the IM connection,
 * then closes whatever the outcome.
 */
package com.jalnetra.michat.feature.share.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.user.selectfriend.SelectFriendActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;

import app.net.ChatMessageFactory;

/**
 * Shares a group's card: the friend picked (SelectFriendActivity) gets it as a message.
 */
public class ShareGroupActivity extends TioActivity {

    public static void start(Activity activity, String groupId) {
        activity.startActivity(new Intent(activity, ShareGroupActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the picker is already on the stack, so opening
        // it again would show a second picker.
        if (savedInstanceState == null) {
            SelectFriendActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends only for request 1001 with result 1002 and non-null data; a missing extra_uid
        // falls back to 0. Any other result still reaches finish below.
        if (requestCode == 1001 && resultCode == 1002 && data != null) {
            int groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
            // card type 2: a group's card
            ImClient.getInstance().sendPacket(ChatMessageFactory.create(
                    new WxFriendChatReq(data.getIntExtra("extra_uid", 0), groupId, (byte) 2)));
            TioToast.show(R.string.share_group_done);
        }
        finish();
    }
}
