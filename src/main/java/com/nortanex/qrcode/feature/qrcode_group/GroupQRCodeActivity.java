/*
 * Shows a group's QR code, whose text is "group:" followed by the groupId extra, and fills in the
 * group's name once the server answers.
 */
package com.nortanex.qrcode.feature.qrcode_group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.GroupInfoReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.qrcode.QRCodeUtil;

import app.net.HttpCallback2;

/**
 * A group's QR code (extra "groupId"), under its name: the scanner of the app opens the group.
 */
public class GroupQRCodeActivity extends TioActivity {

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, GroupQRCodeActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("groupId");
        // The code is drawn at once from the id alone, so it appears before the name request
        // returns and whether or not it succeeds.
        QRCodeUtil.showCodePage(this, R.string.group_qrcode, QRCodeUtil.GROUP + groupId, R.string.qrcode_group_hint);
        // Only success is handled here; the name view keeps what the layout gives it until a reply
        // arrives.
        TioHttpClient.request(this, new GroupInfoReq("0", groupId), new HttpCallback2<GroupInfoResp>() {
            @Override
            public void onSuccess(GroupInfoResp info) {
                ((TextView) findViewById(R.id.tv_name)).setText(info.group.name);
            }
        });
    }
}
